/*
 * Lets the user filter a media catalogue by type, genre and year and play a result in
 * PlayerActivity. Each filter button opens a list dialog that stores the chosen index and calls
 * load. load fetches cards from MediaCatalogRepository on a single background thread and discards
 * answers overtaken by a newer load. Opening a card resolves its stream providers on the same
 * thread: with none, CinemaLauncher.openOrInstall is called; otherwise the chosen provider becomes
 * a one-channel category handed to the player.
 */
package com.velvonex.gintv.media

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.velvonex.gintv.BackgroundThreadFactory
import com.velvonex.gintv.CinemaLauncher
import com.velvonex.gintv.PlayerActivity
import com.velvonex.gintv.R
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.data.ChannelCategory
import java.time.Year
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The media catalogue: type, genre and year choices over a poster grid; its UI is built in code. */
class MediaLibraryActivity : Activity() {
    private val repository = MediaCatalogRepository()
    /**
     * A single thread, so discover and resolve calls run in the order they were made.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(BackgroundThreadFactory("GinTvMedia"))
    private lateinit var adapter: MediaCardAdapter
    private lateinit var typeButton: Button
    private lateinit var genreButton: Button
    private lateinit var yearButton: Button
    private lateinit var statusText: TextView
    private lateinit var types: List<MediaTypeOption>
    private lateinit var genres: List<MediaGenreOption>
    private lateinit var years: List<String>
    /**
     * Indexes into types, genres and years; index 0 is each list's first option, which for genre
     * and year means no filter.
     */
    private var type = 0
    private var genre = 0
    private var year = 0
    /**
     * Bumped by every load; a result carrying an older number is ignored.
     */
    private var request = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        types = listOf(
            MediaTypeOption(getString(R.string.media_movies), "movie"),
            MediaTypeOption(getString(R.string.media_series), "tv"),
            MediaTypeOption(getString(R.string.media_cartoons), "movie", fixedGenre = "16"),
            MediaTypeOption(getString(R.string.media_tv_shows), "tv"),
        )
        // The leading option has no id and stands for every genre; in each GENRES pair the id
        // comes first and the label second.
        genres = listOf(MediaGenreOption(getString(R.string.media_all_genres))) + GENRES.map { MediaGenreOption(it.second, it.first) }
        // Years run from the current year down to 1970 after the "any year" label, so index 1 is
        // the current year.
        years = listOf(getString(R.string.media_any_year)) + (Year.now().value downTo 1970).map(Int::toString)

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.rgb(11, 17, 24))
            setPadding(24, 16, 24, 16)
        }
        val filters = LinearLayout(this)
        // Choosing a type also resets the genre to the first option.
        typeButton = filterButton { choose(types.map { it.title }) { type = it; genre = 0; load() } }
        genreButton = filterButton { choose(genres.map { it.title }) { genre = it; load() } }
        yearButton = filterButton { choose(years) { year = it; load() } }
        listOf(typeButton, genreButton, yearButton).forEach(filters::addView)
        statusText = TextView(this).apply { setTextColor(Color.rgb(176, 190, 207)); setPadding(8, 8, 8, 8) }
        adapter = MediaCardAdapter(this)
        val grid = GridView(this).apply {
            numColumns = 6
            adapter = this@MediaLibraryActivity.adapter
            setOnItemClickListener { _, _, position, _ -> open(this@MediaLibraryActivity.adapter.getItem(position)) }
            // The cards are focusable themselves, so the grid does not turn OK into an item click.
            setOnKeyListener { _, keyCode, event ->
                val card = selectedItem as? MediaCard
                val confirm = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                // Both OK keys are consumed while a card is selected, on key down and up alike,
                // and the card opens only on key up, so one press opens it once.
                if (confirm && card != null && event.action == KeyEvent.ACTION_UP) open(card)
                confirm && card != null
            }
        }
        root.addView(filters)
        root.addView(statusText)
        // Height 0 with weight 1 lets the grid take all the height left below the filters and the
        // status line.
        root.addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        load()
        // Focus starts on the type button, so the remote begins on the filters.
        typeButton.requestFocus()
    }

    override fun onDestroy() {
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun filterButton(onClick: () -> Unit) = Button(this, null, 0, R.style.Widget_GinTV_Button).apply {
        isFocusable = true
        setOnClickListener { onClick() }
    }

    private fun choose(labels: List<String>, onChosen: (Int) -> Unit) {
        AlertDialog.Builder(this).setItems(labels.toTypedArray()) { _, which -> onChosen(which) }.show()
    }

    /**
     * Relabels the buttons from the indices, empties the grid and starts a fetch. For example,
     * genre 0 and year 0 send an empty genre set and an empty year set.
     */
    private fun load() {
        val option = types[type]
        // setOfNotNull turns the null id of the first genre option into an empty set.
        val selectedGenres = setOfNotNull(genres[genre].id)
        val selectedYears = if (year == 0) emptySet() else setOf(years[year])
        typeButton.text = option.title
        genreButton.text = genres[genre].title
        yearButton.text = years[year]
        statusText.setText(R.string.media_loading)
        statusText.visibility = View.VISIBLE
        adapter.submit(emptyList())
        val current = ++request
        executor.execute {
            val result = runCatching { repository.discover(option, selectedGenres, selectedYears) }
            runOnUiThread {
                // Skips results of an older request and results arriving after destruction.
                if (current != request || isDestroyed) return@runOnUiThread
                result.onSuccess { cards ->
                    adapter.submit(cards)
                    // The empty-catalogue text is set in every case but shown only when no cards
                    // came back.
                    statusText.setText(R.string.media_empty)
                    statusText.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
                }.onFailure { error ->
                    statusText.text = getString(R.string.media_load_failed, error.message)
                }
            }
        }
    }

    private fun open(card: MediaCard) {
        statusText.setText(R.string.media_loading)
        statusText.visibility = View.VISIBLE
        executor.execute {
            val result = runCatching { repository.resolve(card) }
            runOnUiThread {
                if (isDestroyed) return@runOnUiThread
                statusText.visibility = View.GONE
                // A failed resolve counts as no providers, so it leads to the same CinemaLauncher
                // call.
                val providers = result.getOrElse { emptyList() }
                if (providers.isEmpty()) {
                    CinemaLauncher.openOrInstall(this)
                } else {
                    choose(providers.map { it.name }) { play(card, providers[it]) }
                }
            }
        }
    }

    /**
     * Wraps the provider's player URL as a one-channel category whose id joins the card and
     * provider ids; remember = false keeps it from being saved as the last channel.
     */
    private fun play(card: MediaCard, provider: MediaStreamProvider) {
        val channel = Channel("media:${card.id}:${provider.id}", "${card.title} · ${provider.name}", card.mediaType, provider.playerUrl, null, card.posterUrl)
        val category = ChannelCategory(card.title, listOf(channel))
        PlayerActivity.handOver(listOf(category), category, 0, remember = false)
        startActivity(Intent(this, PlayerActivity::class.java))
    }

    companion object {
        /**
         * Pairs of genre id and the label shown in the genre dialog.
         */
        private val GENRES = listOf(
            "28" to "Боевик", "12" to "Приключения", "16" to "Мультфильм", "35" to "Комедия", "80" to "Криминал",
            "18" to "Драма", "10751" to "Семейный", "878" to "Фантастика", "53" to "Триллер", "10765" to "НФ и фэнтези",
        )
    }
}
