/*
 * Gives the Robolectric tests their shared steps. Global state is reset before each test's Backend
 * starts, accounts and a saved configuration are registered, and MainActivity is launched with its
 * channels loaded. waitUntil polls a condition while letting background threads and the main
 * looper advance, and the other steps rely on it for work that finishes asynchronously.
 */
package com.velvonex.gintv

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.pairing.DeviceConfiguration
import com.velvonex.gintv.pairing.SecureConfigStore
import com.velvonex.gintv.stubs.AppHost
import com.velvonex.gintv.stubs.Backend
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the tests: the stand-ins, a saved configuration, and waiting for the app. */
object Fixtures {
    fun backend(): Backend {
        // The adult unlock is process-wide, so each test starts locked.
        AdultChannelPolicy.lock()
        // FileProvider keeps the folders of the first test's app in a static cache; each test has new ones.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Package installs are refused unless a test allows them.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(false)
        return AppHost.start()
    }

    /**
     * Stores the account under key, replacing any with that key; the type defaults to "ru".
     */
    fun account(backend: Backend, key: String, type: String = "ru", activated: Boolean = true): Backend.Account =
        Backend.Account(key).apply {
            playlistType = type
            this.activated = activated
            backend.accounts[key] = this
        }

    /**
     * Saves a configuration holding only the key and the playlist type.
     */
    fun saveConfiguration(key: String, type: String = "ru") =
        SecureConfigStore(RuntimeEnvironment.getApplication()).save(DeviceConfiguration("", key, "", playlistType = type))

    /** Launches MainActivity with an activated account and waits for its channels. */
    fun loadedMain(backend: Backend, key: String = "key1"): ActivityController<MainActivity> {
        account(backend, key)
        saveConfiguration(key)
        val store = SecureConfigStore(RuntimeEnvironment.getApplication())
        // Registers this device's id and secret with the backend so it knows the device the app
        // reports.
        backend.devices[store.deviceId()] = Backend.Device(store.deviceId(), store.deviceSecret())
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { controller.get().findViewById<android.widget.ListView>(R.id.channelList).adapter.count > 0 }
        return controller
    }

    /**
     * The condition is checked before each wait, so one that already holds returns at once. The
     * real sleep lets background threads run. Idling the looper for 100 ms of clock time runs the
     * callbacks they posted and any delayed ones now due. Past the timeout, check throws
     * IllegalStateException.
     */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    fun <T : View> dialogView(id: Int): T {
        // Throws when no dialog has been shown, which lets a caller poll for a dialog with
        // runCatching.
        val dialog: Dialog = checkNotNull(ShadowDialog.getLatestDialog()) { "no dialog" }
        return dialog.findViewById(id)
    }
}
