/*
 * Checks MediaCatalogRepository's discover and resolve against the Backend fixture, and how
 * MediaCardAdapter renders the rating badge. Each repository test calls Fixtures.backend() first.
 */
package com.velvonex.gintv.media

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.velvonex.gintv.Fixtures
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MediaRulesTest {
    private val repository = MediaCatalogRepository()

    @Test
    fun discoverSendsTheFixedGenreFirstWithTheChosenOnesAndYears() {
        Fixtures.backend()
        val cartoons = MediaTypeOption("Мультфильмы", "movie", fixedGenre = "16")
        // The type's fixed genre is sent first, followed by the chosen ones. Choosing 35 together
        // with the fixed 16 leaves a single matching title.
        assertEquals(listOf("История игрушек"), repository.discover(cartoons, setOf("35", "16"), emptySet()).map { it.title })
        // A chosen year filters the same type down to one title.
        assertEquals(listOf("Король Лев"), repository.discover(cartoons, emptySet(), setOf("1994")).map { it.title })
        val series = repository.discover(MediaTypeOption("Сериалы", "tv"), emptySet(), emptySet())
        assertEquals("Во все тяжкие", series.first().title)
        // TV results carry their year and the tv media type.
        assertEquals(listOf("2008", "tv"), listOf(series.first().year, series.first().mediaType))
    }

    @Test
    fun resolveSkipsProvidersWithoutUrlAndMakesRelativeUrlsAbsolute() {
        Fixtures.backend()
        val office = MediaCard(2316, "Офис", "tv", "2005", null, 8.6)
        // Providers without a URL are dropped, and a relative URL is joined to the catalog
        // address, so beta alone remains with an absolute URL.
        assertEquals(listOf(MediaStreamProvider("beta", "Beta", "https://tv-catalog.example/player/2316.aac")), repository.resolve(office))
        val toyStory = MediaCard(862, "История игрушек", "movie", "1995", null, 8.0)
        // single() also asserts that exactly one provider resolves.
        assertEquals("Источник 1", repository.resolve(toyStory).single().name)
    }

    @Test
    fun ratingBadgeShowsOneDecimalOrADash() {
        val adapter = MediaCardAdapter(RuntimeEnvironment.getApplication())
        adapter.submit(listOf(MediaCard(1, "A", "movie", "1999", null, 6.84), MediaCard(2, "B", "movie", "", null, 0.0)))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The badge is the second child of each card's LinearLayout.
        fun badge(position: Int) = ((adapter.getView(position, null, parent) as LinearLayout).getChildAt(1) as TextView).text.toString()
        // 6.84 is shown with one decimal, while 0.0 counts as no rating and is shown as a dash.
        assertEquals("IMDb 6.8", badge(0))
        assertEquals("IMDb —", badge(1))
    }
}
