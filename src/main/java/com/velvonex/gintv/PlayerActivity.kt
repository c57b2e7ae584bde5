/*
 * Plays live channels and archived programmes full screen under remote control, with an overlay of
 * categories and channels, a programme guide panel and a favourite toggle. Before the activity
 * starts, the caller hands over a session in memory through the companion's handOver. onCreate
 * copies that session into category, index and the other fields, and finishes at once if none was
 * set. The ExoPlayer exists only between onStart and onStop and is rebuilt on each start with
 * buffer sizes from the saved mode. Channel changes go through tune, which gates adult channels
 * behind a PIN and then calls play. Guide loads and remote favourite updates run on the executor
 * and post their results back to the main thread.
 */
package com.velvonex.gintv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.data.ChannelCategory
import com.velvonex.gintv.data.EpgProgram
import com.velvonex.gintv.data.EpgRepository
import com.velvonex.gintv.data.FavoriteChannelStore
import com.velvonex.gintv.databinding.ActivityPlayerBinding
import com.velvonex.gintv.pairing.PairingRepository
import com.velvonex.gintv.pairing.SecureConfigStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PlayerActivity : Activity() {
    private lateinit var binding: ActivityPlayerBinding
    private lateinit var configStore: SecureConfigStore
    private lateinit var favoriteStore: FavoriteChannelStore
    private lateinit var categoryAdapter: CategoryListAdapter
    private lateinit var channelAdapter: ChannelListAdapter
    private lateinit var epgAdapter: EpgListAdapter
    private val pairingRepository = PairingRepository()
    private val epgRepository = EpgRepository()
    /**
     * A cached pool, so guide loads, favourite syncs and the PIN dialog's work can run at the same
     * time; onDestroy shuts it down.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool(BackgroundThreadFactory("GinTvPlayer"))
    /**
     * Main-thread handler for the delayed hiding of the top info panel and the rewind hint;
     * onDestroy drops every pending callback.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Null before onStart and after onStop; methods that need it return early then.
     */
    private var player: ExoPlayer? = null
    private var categories: List<ChannelCategory> = emptyList()
    /**
     * The category holding the playing channel; it need not be one of categories, which
     * showOverlay allows for.
     */
    private var category = ChannelCategory("", emptyList())
    /**
     * Position of the playing channel within category.channels.
     */
    private var index = 0
    /**
     * When false, play does not save the channel as the last one, as for the one-channel sessions
     * the media library hands over.
     */
    private var remember = true
    private var accessKey = ""
    private var playlistUrl = ""
    private var programs: List<EpgProgram> = emptyList()
    /**
     * The programme being replayed from the archive, or null when live; onStart resumes it and
     * Back returns from it to live.
     */
    private var archiveProgram: EpgProgram? = null

    /**
     * getOrNull turns an out-of-range index into null, which callers treat as nothing to play.
     */
    private val channel: Channel? get() = category.channels.getOrNull(index)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no handed-over session there is nothing to play; binding stays uninitialised, which
        // onStart and onStop check for.
        val session = handedOver ?: return finish()
        categories = session.categories
        category = session.category
        index = session.index
        remember = session.remember
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configStore = SecureConfigStore(this)
        favoriteStore = FavoriteChannelStore(this)
        val configuration = configStore.load()
        // A missing configuration leaves the key and playlist URL empty rather than null.
        accessKey = configuration?.iedemKey.orEmpty()
        playlistUrl = configuration?.getEffectivePlaylistUrl().orEmpty()

        // One scale for both lists, so category and channel rows follow the same font size.
        val scale = configStore.fontSizeScale()
        categoryAdapter = CategoryListAdapter(this, categories, scale)
        channelAdapter = ChannelListAdapter(this, category.channels, favoriteStore, fontSizeScale = scale)
        epgAdapter = EpgListAdapter(this)
        binding.categoryList.adapter = categoryAdapter
        binding.channelList.adapter = channelAdapter
        binding.epgList.adapter = epgAdapter
        binding.playerVersionText.text = getString(R.string.version_format, BuildConfig.VERSION_NAME)
        binding.tvFavoriteAction.setText(R.string.favorite_help)
        binding.epgHeaderTitle.setText(R.string.program_guide)
        // Remote keys are handled in onKeyDown, so the view's own playback controls are turned
        // off.
        binding.playerView.useController = false

        // Clicking a category only changes the channel list shown, passing the playing channel's
        // id so its row can be marked; playback changes only when a channel is clicked.
        binding.categoryList.setOnItemClickListener { _, _, position, _ ->
            categoryAdapter.selectedPosition = position
            channelAdapter.updateChannels(categories[position].channels, channel?.id)
            binding.channelList.requestFocus()
        }
        binding.channelList.setOnItemClickListener { _, _, position, _ ->
            val chosen = categories.getOrNull(categoryAdapter.selectedPosition) ?: return@setOnItemClickListener
            hideOverlays()
            tune(chosen, position)
        }
        binding.epgList.setOnItemClickListener { _, _, position, _ -> epgAdapter.getItem(position)?.let(::playArchive) }
        binding.btnFavoriteAction.setOnClickListener { toggleFavorite() }
        binding.retryButton.setOnClickListener { play() }
        binding.backButton.setOnClickListener { finish() }
        binding.exitButton.setOnClickListener { ExitConfirmDialog.show(this) }
        // If MainActivity is already in the task, the activities above it are cleared and it
        // receives this intent without being recreated, asked to open its settings; the player
        // then finishes.
        binding.settingsButton.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(MainActivity.EXTRA_OPEN_SETTINGS, true))
            finish()
        }
    }

    /**
     * Builds a new player on every start. For example, the large mode gives 30 s minimum, 120 s
     * maximum, 5 s to start and 10 s after a stall. An archive programme kept from before the stop
     * starts again from its beginning, since no position is stored.
     */
    override fun onStart() {
        super.onStart()
        // Skipped when onCreate finished early without a session.
        if (!::binding.isInitialized) return
        val sizes = bufferSizes(configStore.bufferMode())
        val created = ExoPlayer.Builder(this)
            .setLoadControl(DefaultLoadControl.Builder().setBufferDurationsMs(sizes[0], sizes[1], sizes[2], sizes[3]).build())
            .build()
        created.addListener(object : Player.Listener {
            // Any playback error shows the generic stream error over the video.
            override fun onPlayerError(error: PlaybackException) = showError(R.string.stream_error)
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Reaching the ready state hides an error panel left from an earlier failure, for
                // example after the retry button.
                if (playbackState == Player.STATE_READY) binding.errorPanel.visibility = View.GONE
            }
        })
        binding.playerView.player = created
        player = created
        val archived = archiveProgram
        if (archived != null) playArchive(archived) else play()
    }

    /**
     * The player is released whenever the activity is hidden, and onStart creates a new one.
     */
    override fun onStop() {
        player?.release()
        player = null
        if (::binding.isInitialized) binding.playerView.player = null
        super.onStop()
    }

    override fun onDestroy() {
        // Pending hide runnables would otherwise touch views after destruction.
        handler.removeCallbacksAndMessages(null)
        executor.shutdownNow()
        super.onDestroy()
    }

    /** Plays the channel at the given position of the category, behind the PIN for adult channels. */
    private fun tune(target: ChannelCategory, position: Int) {
        // A position past the end of the category is ignored.
        val next = target.channels.getOrNull(position) ?: return
        if (AdultChannelPolicy.isAdult(next) && !AdultChannelPolicy.isUnlocked()) {
            // On success the dialog calls tune again with the same arguments, which then passes
            // the lock check; category and index stay unchanged until that happens.
            AdultPinDialog.show(this, configStore, pairingRepository, executor, onUnlocked = { tune(target, position) })
            return
        }
        category = target
        index = position
        // Cleared here as well as in play, so any channel change leaves the archive.
        archiveProgram = null
        play()
    }

    /**
     * Starts live playback of the current channel; the retry button and Back from an archive
     * programme use it too. Returns quietly when there is no channel or no player.
     */
    private fun play() {
        val current = channel ?: return
        val active = player ?: return
        archiveProgram = null
        binding.archiveTimeText.visibility = View.GONE
        binding.rewindHintPanel.visibility = View.GONE
        binding.errorPanel.visibility = View.GONE
        // Numbering is 1-based: index 2 shows as "3. " before the name.
        binding.channelName.text = "${index + 1}. ${current.name}"
        showTopInfo()
        // The guide is reloaded even when the stream URL is missing, so the panel still fills.
        loadGuide(current)
        if (current.streamUrl.isBlank()) {
            // Stops the previous stream so it does not keep playing behind the error.
            active.stop()
            showError(R.string.missing_stream_url)
            return
        }
        active.setMediaItem(MediaItem.fromUri(current.streamUrl))
        active.prepare()
        active.playWhenReady = true
        // Saved only after a stream was set up, never for a blank URL.
        if (remember) configStore.saveLastChannel(current, playlistUrl)
    }

    /**
     * Swaps the stream for the programme's archive URL but keeps category and index, so Back
     * returns to the same channel live.
     */
    private fun playArchive(program: EpgProgram) {
        val active = player ?: return
        // Only programmes flagged as archived that have a URL can be replayed; other guide clicks
        // do nothing.
        if (!program.archived || program.archiveUrl.isBlank()) return
        hideOverlays()
        archiveProgram = program
        binding.errorPanel.visibility = View.GONE
        // Shows, for example, "⏪ 20:00–21:00 Title" in the HH:mm format.
        binding.archiveTimeText.text =
            "⏪ ${timeFormat.format(Date(program.startMillis))}–${timeFormat.format(Date(program.endMillis))} ${program.title}"
        binding.archiveTimeText.visibility = View.VISIBLE
        binding.rewindHintPanel.visibility = View.VISIBLE
        // The hint goes after five seconds, while the time line stays until live playback resumes.
        handler.postDelayed({ binding.rewindHintPanel.visibility = View.GONE }, INFO_TIMEOUT_MS)
        active.setMediaItem(MediaItem.fromUri(program.archiveUrl))
        active.prepare()
        active.playWhenReady = true
    }

    /** Steps through the category, wrapping around at both ends. */
    private fun switchChannel(delta: Int) {
        // Without this guard an empty category would make floorMod divide by zero.
        if (category.channels.isEmpty()) return
        // floorMod wraps the index: in a five-channel category, index 0 with delta -1 gives 4, and
        // index 4 with +1 gives 0. Going through tune keeps the adult PIN check.
        tune(category, Math.floorMod(index + delta, category.channels.size))
    }

    /**
     * Clears the old guide before fetching, so the previous channel's programmes never show
     * against the new one.
     */
    private fun loadGuide(current: Channel) {
        programs = emptyList()
        epgAdapter.submit(emptyList())
        binding.programTitle.text = ""
        binding.programProgress.progress = 0
        // A locked adult channel gets no guide at all.
        if (AdultChannelPolicy.isAdult(current) && !AdultChannelPolicy.isUnlocked()) return
        // Copied on the main thread, so the background task reads a fixed value.
        val key = accessKey
        executor.execute {
            val loaded = epgRepository.programs(key, current)
            runOnUiThread {
                // Drops the result if the user moved to another channel in the meantime or the
                // activity is gone.
                if (channel != current || isDestroyed) return@runOnUiThread
                programs = loaded
                epgAdapter.submit(loaded)
                updateProgramme()
            }
        }
    }

    /**
     * Shows the programme airing now and its progress in thousandths. A programme from 10:00 to
     * 11:00 gives 15 × 1000 / 60 = 250 at 10:15. The match requires start ≤ now < end, so the
     * divisor is always positive. With nothing airing, the title is empty and progress is 0.
     */
    private fun updateProgramme() {
        val now = System.currentTimeMillis()
        val playing = programs.firstOrNull { now >= it.startMillis && now < it.endMillis }
        binding.programTitle.text = playing?.let { "${timeFormat.format(Date(it.startMillis))} ${it.title}" }.orEmpty()
        binding.programProgress.max = 1000
        // The product is computed in Long and converted to Int only after the division.
        binding.programProgress.progress = playing?.let { ((now - it.startMillis) * 1000 / (it.endMillis - it.startMillis)).toInt() } ?: 0
        // The clock line is refreshed on every call as well.
        binding.clockDate.text = SimpleDateFormat("HH:mm  dd.MM", Locale.getDefault()).format(Date(now))
    }

    private fun showTopInfo() {
        updateProgramme()
        binding.topInfoPanel.visibility = View.VISIBLE
        // A pending hide is cancelled first, so the panel stays five seconds from the latest call,
        // not the first.
        handler.removeCallbacks(hideTopInfo)
        handler.postDelayed(hideTopInfo, INFO_TIMEOUT_MS)
    }

    /**
     * binding is read when the runnable runs, by which time onCreate has set it.
     */
    private val hideTopInfo = Runnable { binding.topInfoPanel.visibility = View.GONE }

    private fun showError(message: Int) {
        binding.errorEmoji.text = "⚠"
        binding.errorText.setText(message)
        binding.errorHint.setText(R.string.error_switch_channel_hint)
        binding.errorPanel.visibility = View.VISIBLE
        // Focus on the retry button lets OK retry at once.
        binding.retryButton.requestFocus()
    }

    private fun showOverlay() {
        // indexOf gives -1 when the playing category is not among categories, as for a single
        // media channel; that falls back to the first row.
        val position = categories.indexOf(category).coerceAtLeast(0)
        categoryAdapter.selectedPosition = position
        // Shows the playing category's channels even if the user browsed another category before.
        channelAdapter.updateChannels(category.channels, channel?.id)
        binding.navigationOverlay.visibility = View.VISIBLE
        binding.playerBottomBar.visibility = View.VISIBLE
        showTopInfo()
        binding.channelList.requestFocus()
        binding.channelList.setSelection(index)
    }

    private fun showGuide() {
        binding.epgPanel.visibility = View.VISIBLE
        binding.epgList.requestFocus()
        val now = System.currentTimeMillis()
        // Selects the first programme not yet over, which is the current or the next one; -1 when
        // all have ended or the guide is empty, which falls back to the top.
        binding.epgList.setSelection(programs.indexOfFirst { now < it.endMillis }.coerceAtLeast(0))
    }

    /**
     * Hides whichever panels are open and reports whether any was, which Back uses to decide
     * whether it still has work to do.
     */
    private fun hideOverlays(): Boolean {
        val shown = listOf(binding.navigationOverlay, binding.playerBottomBar, binding.epgPanel).filter { it.visibility == View.VISIBLE }
        shown.forEach { it.visibility = View.GONE }
        return shown.isNotEmpty()
    }

    private fun toggleFavorite() {
        val current = channel ?: return
        // The toggle returns whether the channel is now a favourite, which picks the toast and the
        // value sent to the server.
        val added = favoriteStore.toggle(current)
        Toast.makeText(this, if (added) R.string.favorite_added else R.string.favorite_removed, Toast.LENGTH_SHORT).show()
        val key = accessKey
        // The remote update runs off the main thread and its failures are swallowed, so the local
        // change stands either way.
        executor.execute { runCatching { favoriteStore.setRemote(key, current, added) } }
        // Redraws the rows so the favourite mark changes at once.
        channelAdapter.notifyDataSetChanged()
    }

    /**
     * Back is checked first and always consumed: it closes open panels, otherwise leaves the
     * archive for live, otherwise finishes. While a panel is open, other keys go to the focused
     * list. Otherwise arrows, channel keys, OK and Menu drive the player.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Read before Back has a chance to close anything.
        val overlayShown = binding.navigationOverlay.visibility == View.VISIBLE || binding.epgPanel.visibility == View.VISIBLE
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when {
                hideOverlays() -> Unit
                archiveProgram != null -> play()
                else -> finish()
            }
            return true
        }
        if (overlayShown) return super.onKeyDown(keyCode, event)
        val active = player
        when (keyCode) {
            // Up steps to the previous channel and Down to the next, both wrapping.
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP -> switchChannel(-1)
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> switchChannel(1)
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> showOverlay()
            KeyEvent.KEYCODE_MENU -> toggleFavorite()
            // In archive mode Left and Right seek 30 s back or forward, never below 0; when live
            // they open the channel overlay or the guide.
            KeyEvent.KEYCODE_DPAD_LEFT ->
                if (archiveProgram != null && active != null) active.seekTo((active.currentPosition - SEEK_MS).coerceAtLeast(0)) else showOverlay()
            KeyEvent.KEYCODE_DPAD_RIGHT ->
                if (archiveProgram != null && active != null) active.seekTo(active.currentPosition + SEEK_MS) else showGuide()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    /**
     * Snapshot passed from handOver to onCreate.
     */
    private class Session(val categories: List<ChannelCategory>, val category: ChannelCategory, val index: Int, val remember: Boolean)

    companion object {
        private const val INFO_TIMEOUT_MS = 5_000L
        private const val SEEK_MS = 30_000L
        /**
         * Static, so it outlives the caller. It is read but never cleared, so each later
         * PlayerActivity reads the same session until handOver runs again.
         */
        private var handedOver: Session? = null

        /** Hands the loaded lists to the next player in memory; remember saves the channel as the last one. */
        fun handOver(categories: List<ChannelCategory>, category: ChannelCategory, index: Int, remember: Boolean = true) {
            handedOver = Session(categories, category, index, remember)
        }

        /** Minimum buffer, maximum buffer, buffer to start and buffer to resume after a stall, in ms. */
        fun bufferSizes(mode: String): IntArray = when (mode) {
            // onStart passes these to setBufferDurationsMs in this order; any mode other than the
            // two named ones, including an unknown one, gets the middle sizes.
            SecureConfigStore.BUFFER_FAST -> intArrayOf(2_000, 15_000, 500, 1_000)
            SecureConfigStore.BUFFER_LARGE -> intArrayOf(30_000, 120_000, 5_000, 10_000)
            else -> intArrayOf(15_000, 50_000, 2_500, 5_000)
        }
    }
}
