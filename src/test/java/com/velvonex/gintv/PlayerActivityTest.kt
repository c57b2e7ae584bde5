/*
 * Drives MainActivity and PlayerActivity under Robolectric against a Backend fixture that is
 * rebuilt before each test. The tests cover channel playback, D-pad switching, archive playback
 * from the guide, the adult PIN dialog, relaunching into the last channel and the buffer size
 * table. Navigation follows one path: clicks on the category and channel lists make MainActivity
 * start an activity, player() captures that Intent and builds PlayerActivity from it, and
 * awaitPlaying polls the PlayerView's player until it is ready on the expected stream. Key presses
 * are sent as a down and up pair, as a remote would send them.
 */
package com.velvonex.gintv

import android.content.Intent
import android.view.KeyEvent
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.velvonex.gintv.Fixtures.dialogView
import com.velvonex.gintv.Fixtures.waitUntil
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.pairing.SecureConfigStore
import com.velvonex.gintv.stubs.Backend
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    /**
     * Reassigned from Fixtures.backend() before every test, and tests reach its accounts and
     * requests through it.
     */
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Fixtures.backend()
    }

    /** Chooses a channel on the main screen and starts the player that it asks for. */
    private fun choose(main: MainActivity, category: Int, channel: Int): ActivityController<PlayerActivity> {
        // Positions are list indices, not ids: category 0 and channel 1 picks the second channel
        // of the first category, shown in the player as "2. ...".
        main.findViewById<ListView>(R.id.categoryList).performItemClick(null, category, 0)
        main.findViewById<ListView>(R.id.channelList).performItemClick(null, channel, 0)
        return player(main)
    }

    private fun player(main: MainActivity): ActivityController<PlayerActivity> {
        var intent: Intent? = null
        // nextStartedActivity removes the queued Intent it returns, so the first non-null one is
        // kept in intent. Channel loading can finish later, which is why this polls instead of
        // reading once.
        waitUntil { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        // Fails at once if the main screen started anything other than the player.
        assertEquals(PlayerActivity::class.java.name, intent!!.component?.className)
        // setup() carries the activity through create, start, resume and visible, so the player is
        // already initialised when it is returned.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    private fun PlayerActivity.awaitPlaying(url: String) {
        val player = findViewById<PlayerView>(R.id.playerView).player!!
        // Both conditions must hold together. After a switch the old item may still be ready, and
        // the new item may be set but still buffering.
        waitUntil { player.currentMediaItem?.localConfiguration?.uri.toString() == url && player.playbackState == Player.STATE_READY }
    }

    private fun PlayerActivity.press(keyCode: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    @Test
    fun choosingAChannelPlaysItAndDownSwitchesToTheNext() {
        val main = Fixtures.loadedMain(backend).get()
        val player = choose(main, 0, 1).get()
        player.awaitPlaying("https://cdn.example/streams/russia24.aac")
        assertEquals("2. Россия 24", player.findViewById<TextView>(R.id.channelName).text.toString())
        // The chosen channel is also saved as the last channel, which
        // lastChannelOfTheSamePlaylistPlaysOnLaunch depends on when the app starts again.
        assertEquals("https://cdn.example/streams/russia24.aac", SecureConfigStore(player).loadLastChannel()?.channel?.streamUrl)

        // Down moves to the next channel and Up to the previous one. From the second channel, two
        // Downs go past the third channel and end on the first channel's stream, so the list wraps
        // around at its end.
        player.press(KeyEvent.KEYCODE_DPAD_DOWN)
        player.awaitPlaying("https://cdn.example/streams/rbc.aac")
        player.press(KeyEvent.KEYCODE_DPAD_DOWN)
        player.awaitPlaying("https://cdn.example/streams/perviy.aac")
        player.press(KeyEvent.KEYCODE_DPAD_UP)
        player.awaitPlaying("https://cdn.example/streams/rbc.aac")
    }

    @Test
    fun archivedProgrammePlaysFromTheGuide() {
        val main = Fixtures.loadedMain(backend).get()
        val player = choose(main, 0, 0).get()
        player.awaitPlaying("https://cdn.example/streams/perviy.aac")
        // Right opens the programme guide, whose entries arrive asynchronously, hence the wait on
        // the adapter count.
        player.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val guide = player.findViewById<ListView>(R.id.epgList)
        waitUntil { guide.adapter.count > 0 }

        guide.performItemClick(null, 0, 0)
        // The archive URL carries the programme start in epoch seconds, and the first guide entry
        // starts at local midnight today, so this is the expected path segment.
        val midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()
        player.awaitPlaying("https://cdn.example/archive/perviy/$midnight.aac")
        // The archive time label ends with the chosen programme's title.
        assertTrue(player.findViewById<TextView>(R.id.archiveTimeText).text.endsWith("Доброе утро"))
    }

    @Test
    fun adultChannelAsksForTheDefaultPinThenOnlyTheConfiguredOne() {
        val main = Fixtures.loadedMain(backend).get()
        // Category index 3 holds the adult channel. While no PIN is configured the dialog accepts
        // the default PIN, typed key by key through buttons whose ids are pinKey followed by the
        // digit.
        main.findViewById<ListView>(R.id.categoryList).performItemClick(null, 3, 0)
        main.findViewById<ListView>(R.id.channelList).performItemClick(null, 0, 0)
        "7777".forEach { dialogView<Button>(main.resources.getIdentifier("pinKey$it", "id", main.packageName)).performClick() }
        player(main).get().awaitPlaying("https://cdn.example/streams/nightclub.aac")

        // Relocks the unlock granted by the first entry, then makes both the account and the local
        // store report a configured PIN, so the default no longer opens the channel.
        AdultChannelPolicy.lock()
        backend.accounts["key1"]!!.adultPin = "1234"
        SecureConfigStore(main).setAdultPinConfigured(true)
        main.findViewById<ListView>(R.id.channelList).performItemClick(null, 0, 0)
        "7777".forEach { dialogView<Button>(main.resources.getIdentifier("pinKey$it", "id", main.packageName)).performClick() }
        // A rejected PIN shows a status beginning with a cross mark.
        waitUntil { dialogView<TextView>(R.id.pinStatusText).text.startsWith("❌") }
        // No player was started after the rejected PIN.
        assertNull(shadowOf(main).nextStartedActivity)

        // Digits are typed only after the status has returned to its entry prompt.
        waitUntil { dialogView<TextView>(R.id.pinStatusText).text.startsWith("Введите") }
        "1234".forEach { dialogView<Button>(main.resources.getIdentifier("pinKey$it", "id", main.packageName)).performClick() }
        player(main).get().awaitPlaying("https://cdn.example/streams/nightclub.aac")
    }

    @Test
    fun lastChannelOfTheSamePlaylistPlaysOnLaunch() {
        val first = Fixtures.loadedMain(backend)
        choose(first.get(), 1, 1).get().awaitPlaying("https://cdn.example/streams/domkino.aac")
        // The first main activity is fully torn down, so only persisted data can carry the channel
        // into the next launch.
        first.pause().stop().destroy()

        // Built without loadedMain and without any list click, this main activity still starts the
        // player on its own with the saved stream.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        player(main).get().awaitPlaying("https://cdn.example/streams/domkino.aac")
    }

    @Test
    fun bufferModesMapToGrowingBuffers() {
        val fast = PlayerActivity.bufferSizes(SecureConfigStore.BUFFER_FAST)
        val stable = PlayerActivity.bufferSizes(SecureConfigStore.BUFFER_STABLE)
        val large = PlayerActivity.bufferSizes(SecureConfigStore.BUFFER_LARGE)
        // Indices 0 to 3 are compared one by one, and each value must grow strictly from fast to
        // stable to large.
        assertTrue((0..3).all { fast[it] < stable[it] && stable[it] < large[it] })
        // An unrecognised mode falls back to the stable sizes.
        assertArrayEquals(stable, PlayerActivity.bufferSizes("unknown"))
    }
}
