/*
 * Tests the main screen under Robolectric against the Backend that Fixtures starts. Covered are
 * pairing, activation, channel preview with its guide, favourites and their order, remote focus
 * movement, search, settings, playlist choice, the update download and the exit dialog. Each test
 * starts a fresh backend in startBackend, and most then use Fixtures.loadedMain. They drive views
 * by clicks, key events or selection and wait with waitUntil for background work. Assertions read
 * adapters, views, the saved configuration and the backend's records.
 */
package com.velvonex.gintv

import android.app.AlertDialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.velvonex.gintv.Fixtures.dialogView
import com.velvonex.gintv.Fixtures.waitUntil
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.data.ChannelCategory
import com.velvonex.gintv.data.EpgProgram
import com.velvonex.gintv.data.FavoriteChannelStore
import com.velvonex.gintv.pairing.SecureConfigStore
import com.velvonex.gintv.stubs.AppHost
import com.velvonex.gintv.stubs.Backend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Fixtures.backend()
    }

    /**
     * Names of every category row, in list order.
     */
    private fun MainActivity.categoryNames() =
        (0 until findViewById<ListView>(R.id.categoryList).adapter.count).map { (findViewById<ListView>(R.id.categoryList).adapter.getItem(it) as ChannelCategory).name }

    private fun MainActivity.channelNames() =
        (0 until findViewById<ListView>(R.id.channelList).adapter.count).map { (findViewById<ListView>(R.id.channelList).adapter.getItem(it) as Channel).name }

    /** Highlights each row and presses the key on it, as the remote does. */
    private fun ListView.pressOn(keyCode: Int, vararg positions: Int) = positions.forEach { position ->
        requestFocus()
        setSelection(position)
        // populateItems lays the rows out, so the selection and the keys reach a real row.
        shadowOf(this).populateItems()
        // Down and up are both sent, since a handler may act on either.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    /**
     * Shows the pairing code, completes setup for key1 on the backend and expects that account's
     * categories, channels and saved key.
     */
    @Test
    fun pairingThenLoadsTheAccountsChannels() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val code = activity.findViewById<TextView>(R.id.pairingCode)
        waitUntil { code.text.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pairingPanel).visibility)
        assertTrue(code.text.contains("https://api.tv-service.example/setup/"))

        // The first line of the pairing text is passed to the backend as the setup code.
        backend.submitSetup(code.text.lines().first(), "key1", "ru", "2027-12-31", activate = true)
        waitUntil { activity.findViewById<ListView>(R.id.channelList).adapter.count > 0 }

        assertEquals(listOf("Новости", "Кино", "Детские", "Взрослые 18+"), activity.categoryNames())
        assertEquals(listOf("Первый канал", "Россия 24", "РБК"), activity.channelNames())
        assertEquals("key1", SecureConfigStore(activity).load()?.iedemKey)
        // The playlist summary names the type and the channel count.
        assertEquals("Россия: 7 каналов", activity.findViewById<TextView>(R.id.playlistInfoText).text.toString())
    }

    /**
     * An inactive key shows the activation panel; the check button keeps it up until the backend
     * account is activated.
     */
    @Test
    fun unregisteredKeyShowsTheActivationPanelUntilActivated() {
        val account = Fixtures.account(backend, "key2", activated = false)
        Fixtures.saveConfiguration("key2")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val panel = activity.findViewById<View>(R.id.noSubscriptionPanel)
        waitUntil { panel.visibility == View.VISIBLE }

        // The panel shows the PIN the store computes for this device.
        assertEquals(SecureConfigStore(activity).computeDevicePin(), activity.findViewById<TextView>(R.id.noSubPinCode).text.toString())
        assertEquals(0, activity.findViewById<ListView>(R.id.channelList).adapter.count)
        activity.findViewById<Button>(R.id.noSubCheckButton).performClick()
        // The first check has finished once the favourites request has been made at least twice
        // and the progress bar is gone; the panel must still show.
        waitUntil { backend.requests.count { it.endsWith("GET /api/gin-tv/v1/app/favorites") } >= 2 && activity.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(View.VISIBLE, panel.visibility)

        account.activated = true
        activity.findViewById<Button>(R.id.noSubCheckButton).performClick()
        waitUntil { activity.findViewById<ListView>(R.id.channelList).adapter.count > 0 }
        assertEquals(View.GONE, panel.visibility)
    }

    /**
     * Highlighting a row without clicking fills the preview, but an adult channel shows only the
     * locked message and an empty guide.
     */
    @Test
    fun selectingAChannelPreviewsItsGuideAndAdultOnesStayLocked() {
        val activity = Fixtures.loadedMain(backend).get()
        val list = activity.findViewById<ListView>(R.id.channelList)
        val guide = activity.findViewById<ListView>(R.id.previewEpgList)
        list.requestFocus()
        list.setSelection(1)
        shadowOf(list).populateItems()
        waitUntil { activity.findViewById<TextView>(R.id.previewChannelTitle).text == "Россия 24" && guide.adapter.count > 0 }
        val titles = (0 until guide.adapter.count).map { (guide.adapter.getItem(it) as EpgProgram).title }
        // Every guide entry must be one of the expected titles for that channel.
        assertTrue(titles.all { it.startsWith("Вести") || it in setOf("Интервью", "Мнение", "Документальный фильм", "Репортаж") })

        // Category row 3 is the adult category at this point.
        activity.findViewById<ListView>(R.id.categoryList).performItemClick(null, 3, 0)
        waitUntil { activity.findViewById<TextView>(R.id.previewChannelTitle).text == "Ночной клуб" }
        assertEquals(activity.getString(R.string.preview_adult_locked), activity.findViewById<TextView>(R.id.previewEpgEmpty).text.toString())
        assertEquals(0, guide.adapter.count)
    }

    /**
     * Menu on rows 1 and 2 adds both channels as favourites in that order, puts the favourites
     * category first and sends the list to the backend.
     */
    @Test
    fun menuKeyAddsFavouritesFirstAndArrowsReorderThem() {
        val activity = Fixtures.loadedMain(backend).get()
        val list = activity.findViewById<ListView>(R.id.channelList)
        list.pressOn(KeyEvent.KEYCODE_MENU, 1, 2)
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast())
        assertEquals(FavoriteChannelStore.FAVORITES_NAME, activity.categoryNames().first())
        // The backend receives favourites from background threads, so it is polled.
        waitUntil { backend.accounts["key1"]!!.favorites == listOf("tvg:russia24", "tvg:rbc") }

        activity.findViewById<ListView>(R.id.categoryList).performItemClick(null, 0, 0)
        assertEquals(listOf("Россия 24", "РБК"), activity.channelNames())
        assertEquals(activity.getString(R.string.catalog_help_favorites), activity.findViewById<TextView>(R.id.catalogHelpText).text.toString())
        val row = list.adapter.getView(1, null, list)
        // The move-up control on the second favourite swaps the two, locally and then on the
        // backend.
        row.findViewById<TextView>(R.id.favoriteMoveUp).performClick()
        assertEquals(listOf("РБК", "Россия 24"), activity.channelNames())
        waitUntil { backend.accounts["key1"]!!.favorites == listOf("tvg:rbc", "tvg:russia24") }
    }

    /**
     * Channel Up reorders only inside the favourites category.
     */
    @Test
    fun channelUpMovesTheHighlightedFavouriteOnlyInFavourites() {
        val activity = Fixtures.loadedMain(backend).get()
        val list = activity.findViewById<ListView>(R.id.channelList)
        list.pressOn(KeyEvent.KEYCODE_MENU, 1, 2)
        // Channel Up on row 2 of an ordinary category must leave the favourites' order unchanged.
        list.pressOn(KeyEvent.KEYCODE_CHANNEL_UP, 2)
        assertEquals(listOf("Россия 24", "РБК"), (activity.findViewById<ListView>(R.id.categoryList).adapter.getItem(0) as ChannelCategory).channels.map { it.name })

        activity.findViewById<ListView>(R.id.categoryList).performItemClick(null, 0, 0)
        // Inside favourites, Channel Up on row 1 moves it to the top, and the highlight and the
        // preview follow it.
        list.pressOn(KeyEvent.KEYCODE_CHANNEL_UP, 1)
        assertEquals(listOf("РБК", "Россия 24"), activity.channelNames())
        assertEquals("РБК", (list.selectedItem as Channel).name)
        assertEquals("РБК", activity.findViewById<TextView>(R.id.previewChannelTitle).text.toString())
        waitUntil { backend.accounts["key1"]!!.favorites == listOf("tvg:rbc", "tvg:russia24") }
    }

    /**
     * The preview tracks the highlighted row and, after the screen restarts, picks up favourite
     * and unlock changes made meanwhile.
     */
    @Test
    fun previewFollowsTheHighlightAndCatchesUpWithThePlayerOnReturn() {
        val controller = Fixtures.loadedMain(backend)
        val activity = controller.get()
        val list = activity.findViewById<ListView>(R.id.channelList)
        val title = activity.findViewById<TextView>(R.id.previewChannelTitle)
        list.requestFocus()
        list.setSelection(1)
        shadowOf(list).populateItems()
        waitUntil { title.text == "Россия 24" }
        // Adding the highlighted row as a favourite must keep the highlight and the preview on it.
        list.pressOn(KeyEvent.KEYCODE_MENU, 1)
        shadowOf(list).populateItems()
        assertEquals("Россия 24", (list.selectedItem as Channel).name)
        assertEquals("Россия 24", title.text.toString())

        // The player adds a favourite and unlocks adult channels (the PIN dialog) while the main screen is stopped.
        controller.pause().stop()
        FavoriteChannelStore(activity).toggle(list.adapter.getItem(0) as Channel)
        controller.restart().resume()
        shadowOf(list).populateItems()
        // After the restart, favourites are reloaded from the store with the newly added channel
        // after the earlier one, and the highlight stays on the same channel.
        assertEquals(listOf("Россия 24", "Первый канал"), (activity.findViewById<ListView>(R.id.categoryList).adapter.getItem(0) as ChannelCategory).channels.map { it.name })
        assertEquals("Россия 24", (list.selectedItem as Channel).name)

        // The adult category is now row 4, because the favourites category sits before it.
        activity.findViewById<ListView>(R.id.categoryList).setSelection(4)
        waitUntil { title.text == "Ночной клуб" }
        assertEquals(activity.getString(R.string.preview_adult_locked), activity.findViewById<TextView>(R.id.previewEpgEmpty).text.toString())
        controller.pause().stop()
        // Unlocked while the screen is stopped; on resume the preview must load the adult
        // channel's guide.
        AdultChannelPolicy.unlockForTwoHours()
        controller.restart().resume()
        val guide = activity.findViewById<ListView>(R.id.previewEpgList)
        waitUntil { guide.adapter.count > 0 }
        assertEquals("Ночная программа", (guide.adapter.getItem(0) as EpgProgram).title)
    }

    /**
     * Arrow focus moves between the category and channel lists at the screen size AppHost.SCREEN
     * sets.
     */
    @Test
    @Config(qualifiers = AppHost.SCREEN)
    fun remoteMovesBetweenCategoriesAndChannels() {
        val activity = Fixtures.loadedMain(backend).get()
        val categories = activity.findViewById<ListView>(R.id.categoryList)
        val channels = activity.findViewById<ListView>(R.id.channelList)
        channels.pressOn(KeyEvent.KEYCODE_MENU, 1, 2)
        // Five categories once favourites exist; row counts are awaited because layout follows
        // adapter changes.
        waitUntil { categories.childCount == 5 }
        categories.setSelection(0)
        waitUntil { channels.childCount == 2 }
        channels.setSelection(1)
        shadowOf(channels).populateItems()
        // Right from the categories must land on the channel list, and Left from the channels back
        // on the categories.
        assertEquals(channels, categories.focusSearch(View.FOCUS_RIGHT))

        categories.setSelection(4)
        channels.requestFocus()
        waitUntil { channels.getChildAt(0)?.findViewById<TextView>(R.id.channelName)?.text == "Ночной клуб" }
        assertEquals(categories, channels.focusSearch(View.FOCUS_LEFT))
    }

    /**
     * Checks the focus order around the adult PIN input in settings.
     */
    @Test
    @Config(qualifiers = AppHost.SCREEN)
    fun remoteReachesTheAdultPinRowInSettings() {
        val activity = Fixtures.loadedMain(backend).get()
        activity.findViewById<Button>(R.id.settingsButton).performClick()
        val spinner = activity.findViewById<View>(R.id.playlistTypeMode)
        val input = activity.findViewById<EditText>(R.id.adultPinInput)
        val save = activity.findViewById<View>(R.id.saveAdultPinButton)
        val family = activity.findViewById<View>(R.id.familyPinCard)
        // Waits until layout has given the input a size, since focus search works on view
        // positions.
        waitUntil { input.width > 0 }
        input.setText("12")
        input.setSelection(2)
        // Down from the playlist spinner reaches the PIN input, Right reaches the save button,
        // Down reaches the family PIN card, and Up retraces the path.
        assertEquals(input, spinner.focusSearch(View.FOCUS_DOWN))
        assertEquals(save, input.focusSearch(View.FOCUS_RIGHT))
        assertEquals(family, save.focusSearch(View.FOCUS_DOWN))
        assertEquals(input, family.focusSearch(View.FOCUS_UP))
        assertEquals(spinner, input.focusSearch(View.FOCUS_UP))
    }

    /**
     * Search with an empty query leaves the channel list as it was; a query matches names
     * regardless of case.
     */
    @Test
    fun searchListsMatchingChannelsAndAnEmptyQueryChangesNothing() {
        val activity = Fixtures.loadedMain(backend).get()
        activity.findViewById<Button>(R.id.channelSearchButton).performClick()
        dialogView<Button>(R.id.searchDialogBtnSearch).performClick()
        assertEquals(listOf("Первый канал", "Россия 24", "РБК"), activity.channelNames())

        dialogView<EditText>(R.id.searchDialogInput).setText("КИНО")
        dialogView<Button>(R.id.searchDialogBtnSearch).performClick()
        assertEquals(listOf("Кинохит", "Дом кино"), activity.channelNames())
    }

    @Test
    fun settingsShowTheDeviceAndSaveFontSizeAndAdultPin() {
        val activity = Fixtures.loadedMain(backend).get()
        val store = SecureConfigStore(activity)
        activity.findViewById<Button>(R.id.settingsButton).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.settingsPanel).visibility)
        assertEquals(store.deviceId(), activity.findViewById<TextView>(R.id.deviceHardwareIdText).text.toString())
        assertEquals("✔", activity.findViewById<TextView>(R.id.deviceIdStatusIcon).text.toString())

        // Spinner entry 4 is the extra-large mode; idling the looper runs the selection callback.
        activity.findViewById<Spinner>(R.id.fontSizeMode).setSelection(4)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(SecureConfigStore.FONT_SIZE_XLARGE, store.fontSizeMode())
        val list = activity.findViewById<ListView>(R.id.channelList)
        val name = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.channelName)
        // A newly made row's channel name is 12 sp times 1.5, converted with the scaled density.
        assertEquals(12f * 1.5f * activity.resources.displayMetrics.scaledDensity, name.textSize, 0.01f)

        val pin = activity.findViewById<EditText>(R.id.adultPinInput)
        // A PIN containing a letter is refused with a toast, and four digits are accepted.
        pin.setText("12a4")
        activity.findViewById<Button>(R.id.saveAdultPinButton).performClick()
        assertEquals(activity.getString(R.string.adult_pin_invalid), ShadowToast.getTextOfLatestToast())
        pin.setText("1234")
        activity.findViewById<Button>(R.id.saveAdultPinButton).performClick()
        waitUntil { store.adultPinConfigured() }
        assertEquals("1234", backend.accounts["key1"]!!.adultPin)

        activity.findViewById<View>(R.id.familyPinCard).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("123-456-789")
        // The dashes typed into the family PIN are dropped before it is saved and sent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { store.load()?.devicePin == "123456789" }
        assertEquals("123456789", backend.devices[store.deviceId()]!!.devicePin)
    }

    /**
     * Picking dialog entry 3 switches the playlist type on the backend and locally and reloads
     * that type's channels.
     */
    @Test
    fun choosingAPlaylistReloadsThatTypesChannels() {
        val activity = Fixtures.loadedMain(backend).get()
        activity.findViewById<View>(R.id.playlistInfoCard).performClick()
        val choices = dialogView<ListView>(R.id.playlistDialogList)
        choices.performItemClick(null, 3, 0)
        waitUntil { activity.categoryNames().firstOrNull() == "Тест" }

        assertEquals("test", backend.accounts["key1"]!!.playlistType)
        assertEquals("test", SecureConfigStore(activity).load()?.playlistType)
        assertEquals(listOf("Тестовый канал 1", "Тестовый канал 2"), activity.channelNames())
    }

    /**
     * A published release opens the update dialog; its download is checked and handed to the
     * installer once, and returning from the installer does not repeat it.
     */
    @Test
    fun offeredUpdateIsDownloadedCheckedAndHandedToTheInstaller() {
        backend.releasePublished = true
        val controller = Fixtures.loadedMain(backend)
        val activity = controller.get()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // dialogView throws until a dialog exists, so runCatching turns it into a poll.
        waitUntil { runCatching { dialogView<TextView>(R.id.updateDialogTitle) }.isSuccess }
        assertEquals("Доступна версия v095", dialogView<TextView>(R.id.updateDialogTitle).text.toString())

        dialogView<Button>(R.id.updateBtnNow).performClick()
        var started: Intent? = null
        // The download finishes in the background, so the started intent is polled for.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        // The intent points at the downloaded file through the app's file provider.
        assertEquals("content://com.velvonex.gintv.fileprovider/downloads/GIN-TV-update-95.apk", started!!.data.toString())
        val apk = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "GIN-TV-update-95.apk")
        // The downloaded bytes must equal those of the published package.
        assertTrue(apk.readBytes().contentEquals(File("stubs/backend/data/GIN-TV-v095.apk").readBytes()))

        // Cancelling the installer returns here, and it does not open again.
        controller.pause().stop().restart().resume()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun exitAsksThenFinishesAndRemovesUpdateFiles() {
        val activity = Fixtures.loadedMain(backend).get()
        val stale = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "GIN-TV-update-95.apk")
        // A leftover update file written before exit.
        stale.writeText("old")
        activity.findViewById<Button>(R.id.exitButton).performClick()
        dialogView<Button>(R.id.exitBtnNo).performClick()
        assertFalse(activity.isFinishing)

        activity.findViewById<Button>(R.id.exitButton).performClick()
        dialogView<Button>(R.id.exitBtnYes).performClick()
        assertTrue(activity.isFinishing)
        // The deletion is awaited rather than expected at once.
        waitUntil { !stale.exists() }
    }
}
