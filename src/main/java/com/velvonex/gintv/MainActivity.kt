/*
 * Drives the TV home screen through four panels: pairing, the channel catalog, an activation
 * prompt and settings, with a status strip above them. At start the saved configuration decides
 * the path. Without one, the device pairs by polling a pairing server until a browser sends a
 * configuration. With one, a worker pool checks device settings and registration, syncs
 * favourites, then downloads and parses the M3U playlist. Each background result returns through
 * runOnUiThread and is dropped once the activity is destroyed, or, for pairing and loading, once
 * its generation counter has moved on. Category and channel highlights drive a guide preview, and
 * opening a channel hands the lists to PlayerActivity.
 */
package com.velvonex.gintv

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.data.ChannelCatalog
import com.velvonex.gintv.data.ChannelCategory
import com.velvonex.gintv.data.EpgRepository
import com.velvonex.gintv.data.FavoriteChannelStore
import com.velvonex.gintv.data.M3uParser
import com.velvonex.gintv.databinding.ActivityMainBinding
import com.velvonex.gintv.databinding.DialogChannelSearchBinding
import com.velvonex.gintv.databinding.DialogSelectPlaylistBinding
import com.velvonex.gintv.databinding.PlaylistDialogItemBinding
import com.velvonex.gintv.media.MediaLibraryActivity
import com.velvonex.gintv.pairing.DeviceConfiguration
import com.velvonex.gintv.pairing.DeviceInfoCollector
import com.velvonex.gintv.pairing.PairingRepository
import com.velvonex.gintv.pairing.PairingSession
import com.velvonex.gintv.pairing.SecureConfigStore
import com.velvonex.gintv.update.UpdateManager
import java.net.HttpURLConnection
import java.net.URL
import java.time.LocalDate
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MainActivity : Activity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var configStore: SecureConfigStore
    private lateinit var favoriteStore: FavoriteChannelStore
    private lateinit var updateManager: UpdateManager
    private lateinit var categoryAdapter: CategoryListAdapter
    private lateinit var channelAdapter: ChannelListAdapter
    private lateinit var epgAdapter: EpgListAdapter
    private val pairingRepository = PairingRepository()
    private val epgRepository = EpgRepository()
    private val m3uParser = M3uParser()
    /**
     * Cached pool, so pairing, loading, guide fetches and remote favourite writes can each get
     * their own thread at the same time; onDestroy shuts it down.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool(BackgroundThreadFactory("GinTvWorker"))
    /**
     * Used only for the delayed pairing polls and retries, so onDestroy can cancel all of them
     * with removeCallbacksAndMessages(null).
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null until paired; loadChannels falls back to pairing while it is null.
     */
    private var configuration: DeviceConfiguration? = null
    /**
     * Three states: null until fetchChannels has asked about registration (it never asks when the
     * key is blank), then the server's answer; settings shows ✔ only for true.
     */
    private var registered: Boolean? = null
    /**
     * allChannels is the flat parsed playlist; categories is what the category list shows,
     * favourites first when there are any, and is also what the player receives.
     */
    private var allChannels: List<Channel> = emptyList()
    private var categories: List<ChannelCategory> = emptyList()
    /**
     * May be a search result that is not in categories; showChannels skips a rebuild when it
     * equals the new category, so callers set it to null to force one.
     */
    private var shownCategory: ChannelCategory? = null
    /**
     * preview() does nothing for the channel already held here, so onResume clears it to force a
     * new guide fetch.
     */
    private var previewChannel: Channel? = null
    /**
     * Each startPairing run captures a value, and its callbacks, polls and retries stop once the
     * counter differs. Example: a run captures 3, loadChannels bumps the counter to 4, and the
     * pending poll for 3 returns at once.
     */
    private var pairingGeneration = 0
    /**
     * Same scheme for playlist loads: two quick reloads capture 1 and 2, and when the first
     * finishes late its result is ignored because the counter is 2.
     */
    private var loadGeneration = 0
    /**
     * Resuming the last watched channel is tried only on the first successful load of this
     * activity instance.
     */
    private var lastChannelChecked = false
    /**
     * Panel restored when settings close; null means the catalog.
     */
    private var panelBeforeSettings: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        configStore = SecureConfigStore(this)
        favoriteStore = FavoriteChannelStore(this)
        updateManager = UpdateManager(this)

        // The scale is read once for the first adapters; later changes reach them through
        // setFontSizeScale or the scale passed on each update.
        val scale = configStore.fontSizeScale()
        categoryAdapter = CategoryListAdapter(this, emptyList(), scale)
        channelAdapter = ChannelListAdapter(this, emptyList(), favoriteStore, fontSizeScale = scale)
        epgAdapter = EpgListAdapter(this)
        binding.categoryList.adapter = categoryAdapter
        binding.channelList.adapter = channelAdapter
        binding.previewEpgList.adapter = epgAdapter
        binding.versionText.text = getString(R.string.version_format, BuildConfig.VERSION_NAME)
        binding.catalogVersionText.text = getString(R.string.catalog_version_format, BuildConfig.VERSION_NAME)
        binding.settingsFooterSignature.text = getString(R.string.footer_signature, BuildConfig.VERSION_NAME)
        bindCatalog()
        bindButtons()

        updateManager.checkForUpdate()
        configuration = configStore.load()
        // With no saved configuration the device pairs first; otherwise the playlist loads
        // straight away.
        if (configuration == null) startPairing() else loadChannels()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Another screen can bring this existing instance forward with this extra to jump into
        // settings.
        if (intent.getBooleanExtra(EXTRA_OPEN_SETTINGS, false)) openSettings()
    }

    override fun onResume() {
        super.onResume()
        updateManager.resumePendingInstall()
        // The player may have changed the favourites or unlocked adult channels.
        if (favoriteStore.favoritesFrom(allChannels) != categories.firstOrNull()?.takeIf(::isFavoritesCategory)?.channels.orEmpty()) {
            // The stored favourites are compared with the first category's channels only when that
            // category is favourites, and with an empty list otherwise. Clearing shownCategory
            // forces the list to redraw. The selection is kept by name because the favourites row
            // may have appeared or vanished and shifted the positions.
            shownCategory = null
            refreshCategories(categories.getOrNull(categoryAdapter.selectedPosition)?.name)
        }
        // Rows are redrawn in every case, so row state changed on another screen shows up.
        channelAdapter.notifyDataSetChanged()
        // Clearing previewChannel first gets past preview()'s same-channel check, so the guide is
        // fetched again, for instance after adult channels were unlocked in the player.
        previewChannel?.let { previewChannel = null; preview(it) }
    }

    override fun onDestroy() {
        // Pending pairing polls and retries are cancelled before the worker threads are
        // interrupted.
        handler.removeCallbacksAndMessages(null)
        updateManager.close()
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun bindCatalog() {
        // Moving the highlight over a category shows its channels at once; clicking a category
        // also sends focus to the channel list.
        binding.categoryList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = showCategory(position)
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.categoryList.setOnItemClickListener { _, _, position, _ ->
            showCategory(position)
            binding.channelList.requestFocus()
        }
        // Highlighting a channel loads its guide into the preview; a click opens it and a long
        // press toggles it as a favourite.
        binding.channelList.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                channelAdapter.getItem(position)?.let(::preview)
            }
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.channelList.setOnItemClickListener { _, _, position, _ -> openChannel(position) }
        binding.channelList.setOnItemLongClickListener { _, _, position, _ ->
            channelAdapter.getItem(position)?.let(::toggleFavorite)
            true
        }
        // MENU toggles the highlighted channel on key-up, and returning true for both down and up
        // stops the list or system from acting on either; other keys fall through to normal list
        // handling.
        binding.channelList.setOnKeyListener { _, keyCode, event ->
            val channel = binding.channelList.selectedItem as? Channel
            if (keyCode == KeyEvent.KEYCODE_MENU && channel != null) {
                if (event.action == KeyEvent.ACTION_UP) toggleFavorite(channel)
                true
            } else if (keyCode in FAVORITE_MOVE_KEYS && channel != null && isFavoritesCategory(shownCategory)) {
                // CH+ and CH− move the highlighted favourite, as ▲ and ▼ do.
                if (event.action == KeyEvent.ACTION_UP) moveFavorite(channel, FAVORITE_MOVE_KEYS.getValue(keyCode))
                true
            } else {
                false
            }
        }
    }

    private fun bindButtons() {
        binding.reloadPlaylistButton.setOnClickListener { loadChannels() }
        binding.reconfigureButton.setOnClickListener {
            // The stored configuration is wiped before pairing again, so a later loadChannels
            // cannot reuse it.
            configStore.clear()
            configuration = null
            startPairing()
        }
        // Pairs again without clearing anything, so a back press on the pairing panel returns to
        // the old configuration.
        binding.browserSettingsButton.setOnClickListener { startPairing() }
        // Checking again on the activation screen reruns the whole load, registration check
        // included.
        binding.noSubCheckButton.setOnClickListener { loadChannels() }
        binding.noSubSettingsButton.setOnClickListener { openSettings() }
        binding.settingsButton.setOnClickListener { openSettings() }
        binding.settingsBackButton.setOnClickListener { closeSettings() }
        binding.channelSearchButton.setOnClickListener { showSearchDialog() }
        binding.playlistInfoCard.setOnClickListener { showPlaylistDialog() }
        binding.checkUpdateButton.setOnClickListener { updateManager.checkForUpdate(manual = true) }
        binding.exitButton.setOnClickListener { ExitConfirmDialog.show(this) }
        binding.openMediaLibraryButton.setOnClickListener { startActivity(Intent(this, MediaLibraryActivity::class.java)) }
        binding.saveAdultPinButton.setOnClickListener { saveAdultPin() }
        binding.familyPinCard.setOnClickListener { showFamilyPinDialog() }
    }

    // Pairing: a code from the pairing server, then polling until the browser sends a configuration.

    private fun startPairing() {
        // A new pairing generation cancels earlier pairing runs, and bumping loadGeneration
        // discards any playlist load still in flight.
        val generation = ++pairingGeneration
        loadGeneration++
        showPanel(binding.pairingPanel)
        binding.pairingCode.text = ""
        setStatus(getString(R.string.creating_code), busy = true)
        executor.execute {
            // Runs from the worker; the status changes from creating to contacting only if no
            // newer pairing run has started.
            runOnUiThread { if (generation == pairingGeneration) setStatus(getString(R.string.contacting_pairing_server), busy = true) }
            // Any exception from createSession becomes a failed Result instead of ending the
            // worker task.
            val result = runCatching {
                pairingRepository.createSession(
                    configStore.deviceId(),
                    configStore.deviceSecret(),
                    DeviceInfoCollector.collect(this, configStore.legacyDeviceId()),
                )
            }
            runOnUiThread {
                if (generation != pairingGeneration || isDestroyed) return@runOnUiThread
                result.onSuccess { session ->
                    binding.pairingCode.text = "${session.code}\n${session.setupUrl}"
                    setStatus(getString(R.string.waiting_for_browser), busy = true)
                    // The first poll runs POLL_INTERVAL_MS (3 s) later, under this run's
                    // generation.
                    handler.postDelayed({ pollPairing(session, generation) }, POLL_INTERVAL_MS)
                }.onFailure { error ->
                    binding.pairingCode.text = getString(R.string.code_unavailable)
                    setStatus(getString(R.string.pairing_failed, error.message ?: getString(R.string.unknown_error)), busy = false)
                    // After a failure a fresh pairing run starts 10 s later, unless a newer run or
                    // a load has taken over by then; the fresh run takes a generation of its own.
                    handler.postDelayed({ if (generation == pairingGeneration) startPairing() }, PAIRING_RETRY_MS)
                }
            }
        }
    }

    private fun pollPairing(session: PairingSession, generation: Int) {
        // A poll posted before a newer pairing run or a load started is dropped here, which ends
        // that polling chain.
        if (generation != pairingGeneration) return
        executor.execute {
            val result = runCatching { pairingRepository.status(session) }
            runOnUiThread {
                if (generation != pairingGeneration || isDestroyed) return@runOnUiThread
                // A failed status call gives null, which shows a retry message and polls again
                // instead of ending pairing.
                val status = result.getOrNull()
                val received = status?.configuration
                if (received != null) {
                    // Bumping the generation first stops any other poll of this session still
                    // queued.
                    pairingGeneration++
                    configStore.save(received)
                    // The configuration is read back from the store so the activity uses what was
                    // saved, and falls back to the received one if the read gives null.
                    configuration = configStore.load() ?: received
                    loadChannels()
                    return@runOnUiThread
                }
                val message = when {
                    status == null -> R.string.pairing_poll_retry
                    // An "opened" status shows browser_connected; any other non-null status
                    // without a configuration keeps the waiting text.
                    status.status == "opened" -> R.string.browser_connected
                    else -> R.string.waiting_for_browser
                }
                setStatus(getString(message), busy = true)
                handler.postDelayed({ pollPairing(session, generation) }, POLL_INTERVAL_MS)
            }
        }
    }

    // Loading: device settings, activation check, favourites, then the playlist itself.

    private sealed class LoadResult {
        /**
         * Unregistered carries the refreshed configuration for the activation screen; Loaded also
         * carries the parsed channels.
         */
        class Unregistered(val configuration: DeviceConfiguration) : LoadResult()
        class Loaded(val configuration: DeviceConfiguration, val channels: List<Channel>) : LoadResult()
    }

    private fun loadChannels() {
        // Without a configuration there is nothing to load, so pairing starts instead.
        val saved = configuration ?: return startPairing()
        val generation = ++loadGeneration
        // Also ends any pairing run, so its pending polls stop.
        pairingGeneration++
        if (binding.noSubscriptionPanel.visibility != View.VISIBLE) showPanel(binding.catalogPanel)
        // The first load after the version code changes adds first_load_hint to the status;
        // showLoaded stores the new version code only after a load succeeds, so the hint returns
        // after a failed load.
        val firstRunOfVersion = configStore.lastVersionCode() != BuildConfig.VERSION_CODE
        val loading = getString(R.string.loading_channels)
        setStatus(if (firstRunOfVersion) "$loading\n${getString(R.string.first_load_hint)}" else loading, busy = true)
        binding.playlistLoadingIndicator.visibility = View.VISIBLE
        executor.execute {
            val result = runCatching { fetchChannels(saved) }
            runOnUiThread {
                if (generation != loadGeneration || isDestroyed) return@runOnUiThread
                binding.playlistLoadingIndicator.visibility = View.GONE
                result.onSuccess { loaded ->
                    when (loaded) {
                        is LoadResult.Unregistered -> showUnregistered(loaded.configuration)
                        is LoadResult.Loaded -> showLoaded(loaded)
                    }
                }.onFailure { error ->
                    setStatus(getString(R.string.playlist_load_failed, error.message ?: getString(R.string.unknown_error)), busy = false)
                    // Focus moves to the reload button so a retry is one press away.
                    binding.reloadPlaylistButton.requestFocus()
                }
            }
        }
    }

    /**
     * Runs on a worker thread. With a non-blank key, the server's device settings replace the
     * saved ones field by field, but a blank PIN or key from the server keeps the old value; if
     * that call fails, the saved configuration is used unchanged.
     */
    private fun fetchChannels(saved: DeviceConfiguration): LoadResult {
        var current = saved
        val key = saved.iedemKey
        if (key.isNotBlank()) {
            runCatching { pairingRepository.deviceSettings(key, configStore.deviceId(), configStore.deviceSecret()) }
                .onSuccess { settings ->
                    current = current.copy(
                        devicePin = settings.devicePin.ifBlank { current.devicePin },
                        paidUntil = settings.paidUntil,
                        subscriptionText = settings.subscriptionText,
                        playlistType = settings.playlistType,
                        iedemKey = settings.iedemKey.ifBlank { key },
                    )
                    configStore.save(current)
                    configStore.setAdultPinConfigured(settings.adultPinConfigured)
                }
            // Unlike the settings call, an exception from the registration check is not caught
            // here, so it fails the whole load and shows the playlist error.
            registered = pairingRepository.registrationExists(current.iedemKey)
            // Registration is checked against the possibly updated key; a false answer skips
            // favourites and the playlist.
            if (registered == false) return LoadResult.Unregistered(current)
            // A favourite sync error is ignored so the playlist still loads.
            runCatching { favoriteStore.sync(current.iedemKey) }
        }
        // A blank key skips every server check and goes straight to the playlist.
        val url = current.getEffectivePlaylistUrl()
        // A blank playlist address throws IllegalArgumentException with the
        // configuration_incomplete text, which loadChannels shows inside its error message.
        require(url.isNotBlank()) { getString(R.string.configuration_incomplete) }
        return LoadResult.Loaded(current, m3uParser.parse(download(url)))
    }

    /**
     * Reads the whole response body into memory as UTF-8 text, waiting at most 15 s to connect and
     * 30 s between reads.
     */
    private fun download(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        return try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            // Any code outside 200–299 throws IllegalStateException with a message such as "HTTP
            // 404", which ends up in the playlist error text.
            check(connection.responseCode in 200..299) { "HTTP ${connection.responseCode}" }
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            // The connection is released whether the read succeeds or throws.
            connection.disconnect()
        }
    }

    /**
     * Both lists are emptied so no stale channels remain behind the activation panel, and the
     * device PIN and device id are written onto that panel.
     */
    private fun showUnregistered(current: DeviceConfiguration) {
        configuration = current
        allChannels = emptyList()
        categories = emptyList()
        categoryAdapter.updateCategories(emptyList())
        channelAdapter.updateChannels(emptyList())
        binding.noSubPinCode.text = current.devicePin
        binding.noSubDetailsText.text = configStore.deviceId()
        setStatus(getString(R.string.activation_required), busy = false)
        showPanel(binding.noSubscriptionPanel)
        binding.noSubCheckButton.requestFocus()
    }

    private fun showLoaded(loaded: LoadResult.Loaded) {
        configuration = loaded.configuration
        // Storing the version code here ends the first-run hint only once a load has succeeded.
        configStore.setLastVersionCode(BuildConfig.VERSION_CODE)
        allChannels = loaded.channels
        // The plural form follows the channel count; the playlist type's label and the count fill
        // in the text.
        binding.playlistInfoText.text = resources.getQuantityString(
            R.plurals.channels_loaded, allChannels.size, playlistLabel(loaded.configuration.playlistType), allChannels.size,
        )
        binding.statusPanel.visibility = View.GONE
        showPanel(binding.catalogPanel)
        // No name to keep, so the first category shows, which is favourites whenever there are
        // any.
        refreshCategories(null)
        binding.channelList.requestFocus()
        // Tried once, and only when the saved channel came from the playlist address now in use.
        // The freshly parsed channel with the same stream URL is preferred. If none matches, the
        // saved channel plays alone in a one-channel category named after its group, at index 0.
        if (!lastChannelChecked) {
            lastChannelChecked = true
            val last = configStore.loadLastChannel()
            if (last != null && last.playlistUrl == loaded.configuration.getEffectivePlaylistUrl()) {
                val channel = allChannels.firstOrNull { it.streamUrl == last.channel.streamUrl } ?: last.channel
                val category = categories.firstOrNull { channel in it.channels } ?: ChannelCategory(channel.group, listOf(channel))
                startPlayer(category, category.channels.indexOf(channel))
            }
        }
    }

    /** Rebuilds the categories, favourites first, and shows the one named keepName (or the first). */
    private fun refreshCategories(keepName: String?) {
        val favorites = favoriteStore.favoritesFrom(allChannels)
        // A favourites category is added in front only when favourites exist, which shifts every
        // other position by one; that is why callers keep the selection by name.
        categories = (if (favorites.isEmpty()) emptyList() else listOf(ChannelCategory(FavoriteChannelStore.FAVORITES_NAME, favorites))) +
            ChannelCatalog.group(allChannels)
        categoryAdapter.updateCategories(categories, configStore.fontSizeScale())
        // A null or unknown name gives -1 from indexOfFirst, raised to 0, so the first category
        // shows.
        val index = categories.indexOfFirst { it.name == keepName }.coerceAtLeast(0)
        binding.categoryList.setSelection(index)
        // Called directly so the channel list updates now; when the selection listener later fires
        // for the same position, showChannels' equality check absorbs it.
        showCategory(index)
    }

    private fun showCategory(position: Int) {
        // An out-of-range position, such as 0 with no categories, does nothing.
        val category = categories.getOrNull(position) ?: return
        categoryAdapter.selectedPosition = position
        showChannels(category, isFavorites = isFavoritesCategory(category))
    }

    /** The favourites category is the first one, under its own name; search results never are. */
    private fun isFavoritesCategory(category: ChannelCategory?) =
        category != null && category === categories.firstOrNull() && category.name == FavoriteChannelStore.FAVORITES_NAME

    private fun showChannels(category: ChannelCategory, isFavorites: Boolean) {
        if (shownCategory == category) return
        shownCategory = category
        // newActiveId marks the previewed channel in the new rows; only the favourites list gets a
        // move callback.
        channelAdapter.updateChannels(
            category.channels,
            newActiveId = previewChannel?.id,
            isFavorites = isFavorites,
            onMove = if (isFavorites) ::moveFavorite else null,
            newFontSizeScale = configStore.fontSizeScale(),
        )
        binding.catalogHelpText.setText(if (isFavorites) R.string.catalog_help_favorites else R.string.catalog_help_general)
        // The highlight stays on the previewed channel where the list still has it, else goes to the first.
        val kept = category.channels.indexOf(previewChannel).coerceAtLeast(0)
        binding.channelList.setSelection(kept)
        // An empty category, such as a search with no matches, clears the preview.
        category.channels.getOrNull(kept)?.let(::preview) ?: clearPreview()
    }

    // Preview: the selected channel's programme guide, fetched off the main thread.

    private fun clearPreview() {
        previewChannel = null
        binding.previewChannelTitle.text = ""
        epgAdapter.submit(emptyList())
        binding.previewEpgEmpty.setText(R.string.select_channel_preview)
        binding.previewEpgEmpty.visibility = View.VISIBLE
    }

    private fun preview(channel: Channel) {
        // Repeated highlight events for the same channel do not fetch its guide again.
        if (previewChannel == channel) return
        previewChannel = channel
        binding.previewChannelTitle.text = channel.name
        // Old programmes are cleared at once so they never show under the new title while the
        // fetch runs.
        epgAdapter.submit(emptyList())
        binding.previewEpgEmpty.visibility = View.VISIBLE
        // A locked adult channel shows a lock notice instead of a guide, and nothing is fetched.
        if (AdultChannelPolicy.isAdult(channel) && !AdultChannelPolicy.isUnlocked()) {
            binding.previewEpgEmpty.setText(R.string.preview_adult_locked)
            return
        }
        val key = configuration?.iedemKey.orEmpty()
        // Fetching needs the key; without one only a notice shows.
        if (key.isBlank()) {
            binding.previewEpgEmpty.setText(R.string.preview_epg_unavailable)
            return
        }
        // Blank while loading: the placeholder stays visible but shows no text.
        binding.previewEpgEmpty.text = ""
        executor.execute {
            val programs = epgRepository.programs(key, channel)
            // The current time is taken on the worker, right after the fetch returns.
            val now = System.currentTimeMillis()
            runOnUiThread {
                // If another channel was previewed meanwhile, this result is dropped so it cannot
                // overwrite that channel's guide.
                if (previewChannel != channel || isDestroyed) return@runOnUiThread
                // Only programmes that have not ended are listed; one ending exactly now is
                // dropped.
                val upcoming = programs.filter { it.endMillis > now }
                epgAdapter.submit(upcoming)
                // The empty-guide message is set in every case but is visible only when no
                // upcoming programme remains.
                binding.previewEpgEmpty.setText(R.string.preview_epg_empty)
                binding.previewEpgEmpty.visibility = if (upcoming.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    // Favourites: toggled locally at once, sent to the server off the main thread.

    private fun toggleFavorite(channel: Channel) {
        // The local change stands even when the server call fails, because that failure is
        // ignored.
        val added = favoriteStore.toggle(channel)
        Toast.makeText(this, if (added) R.string.favorite_added else R.string.favorite_removed, Toast.LENGTH_SHORT).show()
        val key = configuration?.iedemKey.orEmpty()
        executor.execute { runCatching { favoriteStore.setRemote(key, channel, added) } }
        shownCategory = null
        // The selected category is kept by name. If it was favourites and its last channel was
        // just removed, the name is gone and the first category shows.
        refreshCategories(categories.getOrNull(categoryAdapter.selectedPosition)?.name)
    }

    private fun moveFavorite(channel: Channel, delta: Int) {
        // Nothing is redrawn or sent when the store reports that the channel did not move.
        if (!favoriteStore.move(channel, delta)) return
        val key = configuration?.iedemKey.orEmpty()
        executor.execute { runCatching { favoriteStore.reorderRemote(key) } }
        // Previewing the moved channel makes the rebuilt favourites list keep it highlighted at
        // its new position.
        preview(channel)
        shownCategory = null
        refreshCategories(FavoriteChannelStore.FAVORITES_NAME)
    }

    // Watching: adult channels pass the PIN dialog first; the player gets the lists in memory.

    private fun openChannel(position: Int) {
        val category = shownCategory ?: return
        val channel = channelAdapter.getItem(position) ?: return
        // The index comes from the shown category so the player starts on this channel; a channel
        // not found there is ignored.
        val index = category.channels.indexOf(channel).takeIf { it >= 0 } ?: return
        if (AdultChannelPolicy.isAdult(channel) && !AdultChannelPolicy.isUnlocked()) {
            // The category and index are captured now, so the player starts on this channel even
            // if the list changes before the PIN is entered.
            AdultPinDialog.show(this, configStore, pairingRepository, executor, onUnlocked = { startPlayer(category, index) })
        } else {
            startPlayer(category, index)
        }
    }

    private fun startPlayer(category: ChannelCategory, index: Int) {
        // The player receives every category plus the chosen one and the index within it.
        PlayerActivity.handOver(categories, category, index)
        startActivity(Intent(this, PlayerActivity::class.java))
    }

    // Search: a name search over every loaded channel.

    private fun showSearchDialog() {
        val search = DialogChannelSearchBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.Theme_GinTV_Dialog)
        dialog.setContentView(search.root)
        search.searchDialogBtnSearch.setOnClickListener {
            val query = search.searchDialogInput.text.toString().trim()
            // An empty query keeps the dialog open and changes nothing.
            if (query.isEmpty()) return@setOnClickListener
            dialog.dismiss()
            // Case-insensitive substring match on names.
            val matches = allChannels.filter { it.name.contains(query, ignoreCase = true) }
            // The results form a temporary category named after the query; it is not in
            // categories, which lets a back press in onKeyUp return to the selected category.
            showChannels(ChannelCategory(query, matches), isFavorites = false)
            binding.catalogHelpText.text = "${getString(R.string.channel_search_button)}: $query (${matches.size})"
            binding.channelList.requestFocus()
        }
        search.searchDialogBtnClear.setOnClickListener {
            search.searchDialogInput.setText("")
            // Clear restores the selected category in the list but leaves the dialog open.
            showCategory(categoryAdapter.selectedPosition)
        }
        dialog.show()
        search.searchDialogInput.requestFocus()
    }

    // Settings panel.

    private fun openSettings() {
        // Only the three content panels are candidates, so opening settings while settings are
        // showing keeps the earlier panel.
        val shown = listOf(binding.catalogPanel, binding.noSubscriptionPanel, binding.pairingPanel).firstOrNull { it.visibility == View.VISIBLE }
        if (shown != null) panelBeforeSettings = shown
        val current = configuration
        // The spinners are rebound on each opening so they show the values stored now.
        bindSpinner(binding.bufferMode, BUFFER_MODES, configStore.bufferMode()) { configStore.setBufferMode(it) }
        bindSpinner(binding.fontSizeMode, FONT_SIZES, configStore.fontSizeMode()) {
            configStore.setFontSizeMode(it)
            categoryAdapter.setFontSizeScale(configStore.fontSizeScale())
            channelAdapter.setFontSizeScale(configStore.fontSizeScale())
        }
        // Choosing a playlist type sends it to the server and reloads the playlist through
        // changePlaylistType.
        bindSpinner(binding.playlistTypeMode, PLAYLIST_TYPES, current?.playlistType.orEmpty()) { changePlaylistType(it) }
        binding.adultPinStatus.setText(if (configStore.adultPinConfigured()) R.string.adult_pin_custom_status else R.string.adult_pin_default_status)
        binding.familyPinTitle.text = "${getString(R.string.family_pin_title)}: ${current?.devicePin.orEmpty()}"
        binding.deviceHardwareIdText.text = configStore.deviceId()
        // Comes from configStore.computeDevicePin(), while the family PIN line above comes from
        // the configuration.
        binding.permanentDevicePin.text = getString(R.string.permanent_device_pin, configStore.computeDevicePin())
        // Shows ✔ only when the last registration check returned true; null, meaning not checked,
        // shows ✖.
        binding.deviceIdStatusIcon.text = if (registered == true) "✔" else "✖"
        binding.deviceIdStatusLabel.text = if (registered == true) current?.iedemKey.orEmpty() else getString(R.string.activation_required)
        binding.subscriptionStatusText.text = current?.let(::subscriptionStatus).orEmpty()
        showPanel(binding.settingsPanel)
        binding.settingsBackButton.requestFocus()
    }

    private fun closeSettings() {
        // Returns to the remembered panel, or to the catalog when none was recorded.
        showPanel(panelBeforeSettings ?: binding.catalogPanel)
        binding.channelList.requestFocus()
        // With no configuration, closing settings from anywhere but pairing restarts pairing,
        // since nothing else could load.
        if (panelBeforeSettings != binding.pairingPanel && configuration == null) startPairing()
    }

    /**
     * Server text comes first; otherwise a blank paid-until value means an unlimited subscription,
     * and a date is compared with today.
     */
    private fun subscriptionStatus(current: DeviceConfiguration): String {
        if (current.subscriptionText.isNotBlank()) return current.subscriptionText
        if (current.paidUntil.isBlank()) return getString(R.string.subscription_forever)
        // Only the first ten characters are parsed as an ISO yyyy-MM-dd date, so a trailing time
        // part is ignored; a value that cannot be parsed counts as active and is shown as it is.
        val until = runCatching { LocalDate.parse(current.paidUntil.take(10)) }.getOrNull()
        // Expired only when the date is strictly before today, so the last paid day still shows as
        // active.
        return if (until != null && until.isBefore(LocalDate.now())) {
            getString(R.string.subscription_expired_format, current.paidUntil)
        } else {
            getString(R.string.subscription_active_format, current.paidUntil)
        }
    }

    /**
     * Each option pairs a stored value with a label resource; onChosen gets the stored value,
     * never the label.
     */
    private fun bindSpinner(spinner: Spinner, options: List<Pair<String, Int>>, selected: String, onChosen: (String) -> Unit) {
        val adapter = ArrayAdapter(this, R.layout.spinner_item, options.map { getString(it.second) })
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        // The old listener is removed before the adapter and selection change, so rebinding does
        // not report a change.
        spinner.onItemSelectedListener = null
        spinner.adapter = adapter
        var current = selected
        // A stored value that is not among the options selects the first entry; false skips the
        // selection animation.
        spinner.setSelection(options.indexOfFirst { it.first == selected }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val value = options[position].first
                // A selection equal to the last value, such as the one a Spinner reports after its
                // first layout, is ignored.
                if (value != current) {
                    current = value
                    onChosen(value)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    private fun saveAdultPin() {
        val pin = binding.adultPinInput.text.toString().trim()
        // Exactly four digits, nothing else.
        if (!pin.matches(Regex("\\d{4}"))) {
            Toast.makeText(this, R.string.adult_pin_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        val key = configuration?.iedemKey.orEmpty()
        executor.execute {
            val result = runCatching { pairingRepository.setAdultPin(key, pin) }
            runOnUiThread {
                // The PIN is marked as custom and the field cleared only after the server accepts
                // it.
                result.onSuccess {
                    configStore.setAdultPinConfigured(true)
                    binding.adultPinInput.setText("")
                    binding.adultPinStatus.setText(R.string.adult_pin_custom_status)
                    Toast.makeText(this, R.string.adult_pin_saved, Toast.LENGTH_SHORT).show()
                }.onFailure { error ->
                    Toast.makeText(this, getString(R.string.adult_pin_save_failed, error.message), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun showFamilyPinDialog() {
        val input = EditText(this).apply {
            setHint(R.string.family_pin_hint)
            // Numeric keyboard; any hyphens in the text are stripped before saving.
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.family_pin_change_title)
            .setView(input)
            .setPositiveButton(R.string.save_family_pin) { _, _ -> saveFamilyPin(input.text.toString().replace("-", "").trim()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
        input.requestFocus()
    }

    private fun saveFamilyPin(pin: String) {
        val current = configuration ?: return
        // Exactly nine digits are required after hyphens are removed: 123-456-789 becomes
        // 123456789 and passes, while eight digits are refused.
        if (!pin.matches(Regex("\\d{9}"))) {
            Toast.makeText(this, R.string.family_pin_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        executor.execute {
            val result = runCatching {
                // The PIN returned here is the one saved and shown, not the text that was typed.
                pairingRepository.setDevicePin(current.iedemKey, configStore.deviceId(), configStore.deviceSecret(), pin)
            }
            runOnUiThread {
                result.onSuccess { saved ->
                    configuration = current.copy(devicePin = saved).also(configStore::save)
                    binding.familyPinTitle.text = "${getString(R.string.family_pin_title)}: $saved"
                    Toast.makeText(this, R.string.family_pin_saved, Toast.LENGTH_SHORT).show()
                }.onFailure { error ->
                    Toast.makeText(this, getString(R.string.family_pin_save_failed, error.message), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Playlist choice, from the settings spinner or the playlist card.

    private fun showPlaylistDialog() {
        // Without a configuration there is no playlist type to change, so the dialog does not
        // open.
        val current = configuration ?: return
        val select = DialogSelectPlaylistBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.Theme_GinTV_Dialog)
        dialog.setContentView(select.root)
        // Rows come from PLAYLIST_TYPES, with a check mark on the configuration's current type.
        select.playlistDialogList.adapter = object : ArrayAdapter<Pair<String, Int>>(this, R.layout.playlist_dialog_item, PLAYLIST_TYPES) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val row = convertView?.let(PlaylistDialogItemBinding::bind) ?: PlaylistDialogItemBinding.inflate(layoutInflater, parent, false)
                val (type, label) = PLAYLIST_TYPES[position]
                row.playlistItemText.setText(label)
                row.playlistItemCheck.text = if (type == current.playlistType) "✓" else ""
                return row.root
            }
        }
        select.playlistDialogList.setOnItemClickListener { _, _, position, _ ->
            dialog.dismiss()
            changePlaylistType(PLAYLIST_TYPES[position].first)
        }
        select.playlistDialogCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
        select.playlistDialogList.requestFocus()
    }

    private fun changePlaylistType(type: String) {
        val current = configuration ?: return
        setStatus(getString(R.string.playlist_variant_switching), busy = true)
        executor.execute {
            val result = runCatching {
                // With a blank key the type is applied locally only; otherwise the value returned
                // by setPlaylistType is what gets stored.
                if (current.iedemKey.isBlank()) type else pairingRepository.setPlaylistType(current.iedemKey, type)
            }
            runOnUiThread {
                result.onSuccess { confirmed ->
                    configuration = current.copy(playlistType = confirmed).also(configStore::save)
                    // Forces the next category display to rebuild even if an equal category comes
                    // back.
                    shownCategory = null
                    // The reload reads the saved configuration with its new type.
                    loadChannels()
                }.onFailure { error ->
                    setStatus(getString(R.string.playlist_load_failed, error.message ?: getString(R.string.unknown_error)), busy = false)
                }
            }
        }
    }

    /**
     * A type not in PLAYLIST_TYPES shows its raw value.
     */
    private fun playlistLabel(type: String): String =
        PLAYLIST_TYPES.firstOrNull { it.first == type }?.let { getString(it.second) } ?: type

    // Screen state helpers.

    private fun showPanel(panel: View) {
        // Exactly one of the four panels is visible afterwards; the status panel is separate and
        // handled by setStatus and showLoaded.
        listOf(binding.catalogPanel, binding.pairingPanel, binding.noSubscriptionPanel, binding.settingsPanel).forEach {
            it.visibility = if (it == panel) View.VISIBLE else View.GONE
        }
    }

    private fun setStatus(text: String, busy: Boolean) {
        binding.statusPanel.visibility = View.VISIBLE
        binding.statusText.text = text
        binding.progressBar.visibility = if (busy) View.VISIBLE else View.GONE
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back acts on key-up or long press, not key-down; tracking the down event is what
            // lets onKeyLongPress be called.
            event.startTracking()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Holding back asks before exiting.
            ExitConfirmDialog.show(this)
            return true
        }
        return super.onKeyLongPress(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // After a handled long press the key-up arrives canceled, so the short-press action does
        // not run as well.
        if (keyCode != KeyEvent.KEYCODE_BACK || !event.isTracking || event.isCanceled) return super.onKeyUp(keyCode, event)
        // A short back press goes back one level. Settings close; a pairing screen that is not
        // needed gives way to a reload of the saved configuration; a search result returns to the
        // selected category. Otherwise a toast says to hold back.
        when {
            binding.settingsPanel.visibility == View.VISIBLE -> closeSettings()
            binding.pairingPanel.visibility == View.VISIBLE && configuration != null -> loadChannels()
            shownCategory != null && shownCategory != categories.getOrNull(categoryAdapter.selectedPosition) ->
                showCategory(categoryAdapter.selectedPosition)
            else -> Toast.makeText(this, R.string.hold_back_to_exit, Toast.LENGTH_SHORT).show()
        }
        return true
    }

    companion object {
        const val EXTRA_OPEN_SETTINGS = "open_settings"
        /**
         * Pairing polls every 3 s and retries a failed session after 10 s.
         */
        private const val POLL_INTERVAL_MS = 3_000L
        private const val PAIRING_RETRY_MS = 10_000L
        /**
         * CH+ moves a favourite one place up and CH− one place down.
         */
        private val FAVORITE_MOVE_KEYS = mapOf(KeyEvent.KEYCODE_CHANNEL_UP to -1, KeyEvent.KEYCODE_CHANNEL_DOWN to 1)

        /**
         * Each list pairs the value stored by SecureConfigStore with its label, in on-screen
         * order.
         */
        private val BUFFER_MODES = listOf(
            SecureConfigStore.BUFFER_FAST to R.string.buffer_fast,
            SecureConfigStore.BUFFER_STABLE to R.string.buffer_stable,
            SecureConfigStore.BUFFER_LARGE to R.string.buffer_large,
        )
        private val FONT_SIZES = listOf(
            SecureConfigStore.FONT_SIZE_SMALL to R.string.font_size_small,
            SecureConfigStore.FONT_SIZE_DEFAULT to R.string.font_size_default,
            SecureConfigStore.FONT_SIZE_MEDIUM to R.string.font_size_medium,
            SecureConfigStore.FONT_SIZE_LARGE to R.string.font_size_large,
            SecureConfigStore.FONT_SIZE_XLARGE to R.string.font_size_xlarge,
        )
        /**
         * Playlist type values as sent to the server and saved in the configuration, each with its
         * label, used by the settings spinner and the playlist dialog.
         */
        val PLAYLIST_TYPES = listOf(
            "ru" to R.string.playlist_type_ru,
            "ru_cz" to R.string.playlist_type_ru_cz,
            "ru_ua_cz" to R.string.playlist_type_ru_ua_cz,
            "test" to R.string.playlist_type_test,
            "free_eu" to R.string.playlist_type_full,
        )
    }
}
