/*
 * Checks a remote JSON manifest for a newer build, offers it in a confirmation dialog, then
 * downloads the APK and hands it to the system package installer only after its SHA-256 matches
 * the manifest. Network work runs on the single worker thread, and results come back through
 * runOnUiThread only when the context is an Activity. The path runs checkForUpdate, fetchManifest,
 * showUpdateDialog, downloadAndInstall, downloadVerifiedApk and then requestInstall. If install
 * permission is missing, requestInstall opens the settings screen and leaves pendingApk set so
 * that resumePendingInstall can continue later. close stops the worker.
 */
package com.velvonex.gintv.update

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.velvonex.gintv.BuildConfig
import com.velvonex.gintv.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.Executors
import org.json.JSONObject

class UpdateManager(private val context: Context) {
    /**
     * One worker thread runs manifest checks and downloads in order. pendingApk is written on it,
     * and read and cleared on the UI thread.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var pendingApk: File? = null
    /**
     * Runs on the UI thread when the user accepts, before the download is queued.
     */
    var onUpdateAccepted: (() -> Unit)? = null

    /**
     * The manual flag only adds toasts for progress, no update and failure; an automatic check
     * shows nothing unless an update is found.
     */
    fun checkForUpdate(manual: Boolean = false) {
        if (manual) Toast.makeText(context, R.string.checking_updates, Toast.LENGTH_SHORT).show()
        executor.execute {
            runCatching { fetchManifest() }
                .onSuccess { manifest ->
                    (context as? Activity)?.runOnUiThread {
                        // Only a version code above the installed one, which is also sent in the
                        // query, opens the dialog. Otherwise only a manual check reports anything.
                        if (manifest.available && manifest.versionCode > BuildConfig.VERSION_CODE) showUpdateDialog(manifest)
                        else if (manual) Toast.makeText(context, context.getString(R.string.already_latest_version, BuildConfig.VERSION_NAME), Toast.LENGTH_SHORT).show()
                    }
                }
                .onFailure { error ->
                    if (manual) {
                        // The error text is cut to at most 80 characters, and a null message shows
                        // as "error".
                        val message = error.message?.take(80) ?: "error"
                        (context as? Activity)?.runOnUiThread {
                            Toast.makeText(context, context.getString(R.string.update_check_failed, message), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
        }
    }

    /**
     * Does nothing when the context is not an Activity. The dialog cannot be cancelled, so only
     * its two buttons close it, and the update button takes focus when it appears.
     */
    private fun showUpdateDialog(manifest: UpdateManifest) {
        val activity = context as? Activity ?: return
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_update_confirm, null)
        val title = dialogView.findViewById<TextView>(R.id.updateDialogTitle)
        val message = dialogView.findViewById<TextView>(R.id.updateDialogMessage)
        val updateButton = dialogView.findViewById<Button>(R.id.updateBtnNow)
        val laterButton = dialogView.findViewById<Button>(R.id.updateBtnLater)
        title.text = context.getString(R.string.update_available, manifest.versionName)
        message.text = manifest.notes.ifBlank { context.getString(R.string.update_default_notes) }
        val dialog = AlertDialog.Builder(activity).setView(dialogView).setCancelable(false).create()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        updateButton.setOnClickListener { dialog.dismiss(); onUpdateAccepted?.invoke(); downloadAndInstall(manifest) }
        laterButton.setOnClickListener { dialog.dismiss() }
        dialog.setOnShowListener { updateButton.requestFocus() }
        dialog.show()
    }

    /**
     * The toast appears on the calling thread at once, while the download waits behind any check
     * still running on the single worker.
     */
    private fun downloadAndInstall(manifest: UpdateManifest) {
        Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_LONG).show()
        executor.execute {
            runCatching { downloadVerifiedApk(manifest) }
                .onSuccess { apk -> pendingApk = apk; (context as? Activity)?.runOnUiThread { requestInstall(apk) } }
                .onFailure { (context as? Activity)?.runOnUiThread { Toast.makeText(context, R.string.update_failed, Toast.LENGTH_LONG).show() } }
        }
    }

    /**
     * Retries an APK left pending by requestInstall, but only if the file still exists and
     * installs are allowed; below Android 8 there is no per-app permission to check.
     */
    fun resumePendingInstall() {
        val apk = pendingApk
        if (apk != null && apk.exists() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls())) requestInstall(apk)
    }

    private fun requestInstall(apk: File) {
        // From Android 8 the app needs the install-unknown-apps permission; without it the user is
        // sent to that setting and pendingApk is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}")))
            Toast.makeText(context, R.string.allow_updates_hint, Toast.LENGTH_LONG).show()
            return
        }
        // Once the installer opens, no later resume reopens it, so the user can decline the update.
        pendingApk = null
        // The authority must match the app's FileProvider, and the file must lie in a path it
        // exposes or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * Caching is disabled and no-cache headers are sent so an intermediate cache does not serve an
     * old manifest.
     */
    private fun openConnection(url: String, connectTimeout: Int, readTimeout: Int): HttpURLConnection {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        conn.useCaches = false
        conn.setRequestProperty("Cache-Control", "no-cache, no-store")
        conn.setRequestProperty("Pragma", "no-cache")
        return conn
    }
    private fun readBody(conn: HttpURLConnection) = conn.inputStream.bufferedReader().use { it.readText() }

    /**
     * One timestamp is shared by both requests as the t parameter, so each check gets a distinct
     * query string.
     */
    private fun fetchManifest(): UpdateManifest {
        val stamp = System.currentTimeMillis()
        return runCatching {
            val conn = openConnection("$UPDATE_ENDPOINT?versionCode=${BuildConfig.VERSION_CODE}&t=$stamp", 8000, 10000)
            // A non-2xx status fails require, and a missing versionCode, versionName, downloadUrl
            // or sha256 throws, so either falls back. A missing available flag counts as false,
            // missing notes become an empty string, and the hash is lowercased to match the hex
            // built in downloadVerifiedApk.
            try { require(conn.responseCode in 200..299); JSONObject(readBody(conn)).run { UpdateManifest(optBoolean("available", false), getInt("versionCode"), getString("versionName"), getString("downloadUrl"), getString("sha256").lowercase(Locale.ROOT), optString("notes")) } } finally { conn.disconnect() }
        }.getOrElse {
            // Any failure of the API request falls back to the static update file.
            val conn = openConnection("https://cdn.example/apk/update.json?t=$stamp", 8000, 10000)
            // The static file has no available flag, so it is derived from versionCode > BuildConfig.VERSION_CODE.
            try { require(conn.responseCode in 200..299); JSONObject(readBody(conn)).run { val version = getInt("versionCode"); UpdateManifest(version > BuildConfig.VERSION_CODE, version, getString("versionName"), getString("downloadUrl"), getString("sha256").lowercase(Locale.ROOT), optString("notes")) } } finally { conn.disconnect() }
        }
    }

    private fun downloadVerifiedApk(manifest: UpdateManifest): File {
        // Uses the app's cache directory when external storage is unavailable.
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(context.cacheDir, "updates").apply { mkdirs() }
        val target = File(downloadDir, "GIN-TV-update-${manifest.versionCode}.apk")
        // An older file for the same version is removed so the write starts from zero bytes.
        if (target.exists()) target.delete()
        val conn = (URL(manifest.downloadUrl).openConnection() as HttpURLConnection)
        conn.connectTimeout = 10000; conn.readTimeout = 30000; conn.instanceFollowRedirects = true
        val digest = MessageDigest.getInstance("SHA-256")
        try {
            require(conn.responseCode in 200..299)
            // Each chunk is hashed and written in the same pass; a read of 4096 bytes updates the
            // digest and the file with those 4096 bytes, and -1 ends the loop.
            conn.inputStream.use { input -> target.outputStream().use { output -> val buffer = ByteArray(DEFAULT_BUFFER_SIZE); while (true) { val count = input.read(buffer); if (count < 0) break; digest.update(buffer, 0, count); output.write(buffer, 0, count) } } }
        } catch (error: Throwable) { target.delete(); throw error } finally { conn.disconnect() }
        // Each byte becomes two lowercase hex digits, so byte -1 gives "ff" and the full digest is
        // 64 characters.
        if (digest.digest().joinToString("") { "%02x".format(it) } != manifest.sha256) {
            target.delete()
            // Throws IllegalStateException, which makes downloadAndInstall show the failure toast.
            error("APK checksum mismatch")
        }
        return target
    }

    /**
     * Interrupts a running check or download and drops queued ones.
     */
    fun close() = executor.shutdownNow()

    companion object {
        private const val UPDATE_ENDPOINT = "https://api.example/api/tv/v1/app/update"
    }
}
