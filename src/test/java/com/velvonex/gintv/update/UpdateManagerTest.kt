package com.velvonex.gintv.update

import android.app.Activity
import android.os.Environment
import android.widget.Button
import com.velvonex.gintv.Fixtures
import com.velvonex.gintv.Fixtures.dialogView
import com.velvonex.gintv.Fixtures.waitUntil
import com.velvonex.gintv.R
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    @Test
    fun manifestOfTheInstalledVersionOpensNoDialog() {
        Fixtures.backend()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UpdateManager(activity).checkForUpdate(manual = true)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.already_latest_version, "v094") }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun downloadWithAnotherChecksumIsDeleted() {
        Fixtures.backend().releasePublished = true
        val release = File("stubs/backend/data/GIN-TV-v095.apk")
        val original = release.readBytes()
        try {
            // One extra byte makes the served APK differ from a digest taken of the original file,
            // so the download must fail its checksum check.
            release.writeBytes(original + 1)
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            UpdateManager(activity).checkForUpdate()
            waitUntil { runCatching { dialogView<Button>(R.id.updateBtnNow) }.isSuccess }
            dialogView<Button>(R.id.updateBtnNow).performClick()
            waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.update_failed) }
            assertFalse(File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "GIN-TV-update-95.apk").exists())
        } finally {
            // This runs even when a wait or assertion fails, so later tests read the unaltered
            // file.
            release.writeBytes(original)
        }
    }
}
