/*
 * Exercises FavoriteChannelStore's ordered id list, its sync with an account on the Backend
 * fixture, and EpgRepository's guide parsing and in-memory cache, using Robolectric for the
 * application context. Favourites are stored as ids, so they can outlive the channels in a
 * playlist, and favoritesFrom maps them back to channels in stored order. The guide tests read a
 * channel's programmes once, then check that a repeat call is answered from memoryCache without a
 * new request, and that a cached list survives a refused refresh.
 */
package com.velvonex.gintv.data

import com.velvonex.gintv.Fixtures
import com.velvonex.gintv.stubs.Backend
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FavoriteAndEpgTest {
    private lateinit var backend: Backend
    private val store = FavoriteChannelStore(RuntimeEnvironment.getApplication())
    /**
     * Each channel uses its id as name, stream suffix and tvgId, so guide lookups for
     * channel("perviy") ask for perviy.
     */
    private fun channel(id: String) = Channel(id, id, "G", "http://s/$id", id, null)

    @Before
    fun startBackend() {
        backend = Fixtures.backend()
    }

    @Test
    fun favouritesFollowStoredOrderAndMovesStayInBounds() {
        // toggle adds c, a and gone in that order. gone is not in the channel list below, so
        // favoritesFrom leaves it out but keeps c before a as stored.
        listOf("c", "a", "gone").forEach { store.toggle(channel(it)) }
        assertEquals(listOf("c", "a"), store.favoritesFrom(listOf(channel("a"), channel("b"), channel("c"))).map { it.id })
        // With [c, a, gone] stored, c cannot move up, gone cannot move down, and b is not stored,
        // so each returns false. Moving gone by -2 takes it from index 2 to 0.
        assertFalse(store.move(channel("c"), -1))
        assertFalse(store.move(channel("gone"), 1))
        assertFalse(store.move(channel("b"), 0))
        assertTrue(store.move(channel("gone"), -2))
        assertEquals(listOf("gone", "c", "a"), store.loadIds())
        // toggle on a stored id removes it and returns false.
        assertFalse(store.toggle(channel("c")))
        assertEquals(listOf("gone", "a"), store.loadIds())
    }

    @Test
    fun syncTakesTheServersListOrUploadsLocalOnesWhenItIsEmpty() {
        val account = Fixtures.account(backend, "k")
        listOf("x", "y").forEach { store.toggle(channel(it)) }
        // The account's list starts empty here, so sync uploads x and y and keeps them locally.
        store.sync("k")
        assertEquals(listOf("x", "y"), account.favorites)
        assertEquals(listOf("x", "y"), store.loadIds())

        account.favorites.apply { clear(); addAll(listOf("z", "x")) }
        // Once the server holds a list, it replaces the local one, order included.
        store.sync("k")
        assertEquals(listOf("z", "x"), store.loadIds())
        // An empty key leaves the local list as it was.
        store.sync("")
        assertEquals(listOf("z", "x"), store.loadIds())
    }

    @Test
    fun guideTimesWithOffsetsParseAndACopyIsServedFromCache() {
        Fixtures.account(backend, "k")
        val repository = EpgRepository()
        val programs = repository.programs("k", channel("perviy"))
        val midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The first of the twelve programmes runs for two hours from local midnight, once its
        // offset times resolve to the same instants.
        assertEquals(12, programs.size)
        assertEquals(midnight, programs[0].startMillis)
        assertEquals(midnight + 2 * 3600_000, programs[0].endMillis)
        assertEquals("Доброе утро", programs[0].title)
        // archived is set exactly for the programmes that have already ended at the time of the
        // check.
        assertEquals(programs.filter { it.endMillis <= System.currentTimeMillis() }, programs.filter { it.archived })

        // An unchanged request count around the second call shows the cached copy was returned
        // without a refetch.
        val requests = backend.requests.size
        assertEquals(programs, repository.programs("k", channel("perviy")))
        assertEquals(requests, backend.requests.size)
    }

    @Test
    fun staleGuideIsKeptWhenTheServerRefuses() {
        val repository = EpgRepository()
        val stale = listOf(EpgProgram("Old", 0, 1, false, ""))
        // Reflection plants a stale entry in the private memoryCache under the key the repository
        // uses for channel("perviy"). Its timestamp of 0 makes it as old as possible.
        @Suppress("UNCHECKED_CAST")
        val cache = EpgRepository::class.java.getDeclaredField("memoryCache").apply { isAccessible = true }.get(repository)
            as ConcurrentHashMap<String, Pair<Long, List<EpgProgram>>>
        cache["perviy|perviy|perviy"] = 0L to stale
        // An unknown key and an empty key both fail to refresh, so the stale list is returned. For
        // rbc nothing is cached, and the result is an empty list.
        assertEquals(stale, repository.programs("unknown-key", channel("perviy")))
        assertEquals(stale, repository.programs("", channel("perviy")))
        assertEquals(emptyList<EpgProgram>(), repository.programs("unknown-key", channel("rbc")))
    }
}
