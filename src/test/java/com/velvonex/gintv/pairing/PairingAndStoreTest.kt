/*
 * Covers PairingRepository's calls to the Backend fixture and SecureConfigStore's local state:
 * registration checks, server error text, the adult PIN, the pairing session, the device id and
 * secret, the encrypted configuration, font scale and the last channel. failure() turns a thrown
 * exception into its message so server error text can be compared directly. Device reset tests
 * reach the store's private SharedPreferences by reflection, and forgetDevice also deletes the
 * hwid files in shared storage.
 */
package com.velvonex.gintv.pairing

import android.content.SharedPreferences
import android.provider.Settings
import com.velvonex.gintv.Fixtures
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.stubs.Backend
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PairingAndStoreTest {
    private lateinit var backend: Backend
    private val repository = PairingRepository()
    private val store = SecureConfigStore(RuntimeEnvironment.getApplication())

    @Before
    fun startBackend() {
        backend = Fixtures.backend()
    }

    /**
     * Returns null when the block completes without throwing.
     */
    private fun failure(block: () -> Unit): String? = runCatching(block).exceptionOrNull()?.message

    @Test
    fun serverErrorsCarryTheirTextAndOnly401Or404MeanUnregistered() {
        val account = Fixtures.account(backend, "k", activated = false)
        // Unknown keys and inactive accounts both read as unregistered, and the account counts as
        // registered once it is activated.
        assertFalse(repository.registrationExists("nobody"))
        assertFalse(repository.registrationExists("k"))
        account.activated = true
        assertTrue(repository.registrationExists("k"))

        // Server errors surface as exceptions whose message is the server's text.
        assertEquals("Unknown playlist type bogus", failure { repository.setPlaylistType("k", "bogus") })
        assertEquals("Unknown key", failure { repository.setAdultPin("nobody", "1234") })
        assertEquals("ru_cz", repository.setPlaylistType("k", "ru_cz"))
        repository.setAdultPin("k", "4321")
        assertTrue(repository.verifyAdultPin("k", "4321"))
        assertFalse(repository.verifyAdultPin("k", "7777"))
        // A wrong PIN and an unknown key both return false rather than throwing.
        assertFalse(repository.verifyAdultPin("nobody", "4321"))
    }

    @Test
    fun pairingStatusCarriesTheConfigurationOnceTheBrowserSetsIt() {
        val session = repository.createSession(store.deviceId(), store.deviceSecret(), org.json.JSONObject())
        // Until the browser submits the setup, the status is waiting with no configuration.
        assertEquals(PairingStatus("waiting", null), repository.status(session))
        backend.submitSetup(session.code, "k", "test", "2030-01-01", activate = true)
        val configuration = repository.status(session).configuration!!
        assertEquals(listOf("k", "test", "2030-01-01"), listOf(configuration.iedemKey, configuration.playlistType, configuration.paidUntil))
        // A changed poll token is refused with the server's message.
        assertEquals("Invalid poll token", failure { repository.status(session.copy(pollToken = "x")) })
    }

    @Test
    fun eachUnitOfAModelHasItsOwnIdAndEachInstallItsOwnSecret() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        forgetDevice()
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "1f0e2d3c4b5a6978")
        val id = store.deviceId()
        val secret = store.deviceSecret()
        // Clearing only the preferences leaves the id unchanged but yields a new secret.
        preferences().edit().clear().commit()
        assertEquals(id, store.deviceId())
        assertNotEquals(secret, store.deviceSecret())

        forgetDevice()
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "8796a5b4c3d2e1f0")
        // After a full reset, a different ANDROID_ID gives a different device id.
        assertNotEquals(id, store.deviceId())
    }

    private fun preferences() =
        SecureConfigStore::class.java.getDeclaredField("preferences").apply { isAccessible = true }.get(store) as SharedPreferences

    /** Another unit of the same model: nothing saved in the app or in shared storage. */
    private fun forgetDevice() {
        preferences().edit().clear().commit()
        listOf("/sdcard/.gin_hwid", "/storage/emulated/0/.gin_hwid", "/sdcard/Download/.gin_hwid").forEach { File(it).delete() }
    }

    @Test
    fun configurationRoundTripsEncryptedAndRecomputesAShortPin() {
        assertNull(store.load())
        // The two-digit stored PIN is not kept: load recomputes it with computeDevicePin, which
        // gives nine characters.
        store.save(DeviceConfiguration("", "k", "m", devicePin = "12", paidUntil = "2030-01-01", playlistType = "ru"))
        val loaded = store.load()!!
        assertEquals(store.computeDevicePin(), loaded.devicePin)
        assertEquals(9, loaded.devicePin.length)
        assertEquals(listOf("k", "m", "2030-01-01", "ru"), listOf(loaded.iedemKey, loaded.mediaLibraryUrl, loaded.paidUntil, loaded.playlistType))
        // clear removes the saved configuration, so load returns null again.
        store.clear()
        assertNull(store.load())
    }

    @Test
    fun fontScaleFollowsTheModeAndUnknownModesReadAsLarge() {
        // The default is the large scale, 1.30. Small gives 0.85, and an unknown mode reads as
        // large.
        assertEquals(1.30f, store.fontSizeScale())
        store.setFontSizeMode(SecureConfigStore.FONT_SIZE_SMALL)
        assertEquals(0.85f, store.fontSizeScale())
        store.setFontSizeMode("huge")
        assertEquals(1.30f, store.fontSizeScale())
    }

    @Test
    fun adultChannelsAreNotRememberedAsTheLastChannel() {
        store.saveLastChannel(Channel("a", "Новости", "Новости", "http://s/a", null, null), "p")
        // The group marks this channel as adult, so the save is ignored and the first channel
        // stays the last one.
        store.saveLastChannel(Channel("b", "Клуб", "Взрослые 18+", "http://s/b", null, null), "p")
        assertEquals("http://s/a", store.loadLastChannel()?.channel?.streamUrl)
    }
}
