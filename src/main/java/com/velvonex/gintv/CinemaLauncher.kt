/*
 * Opens the GIN Cinema app or its installer if either is installed. Otherwise it downloads the
 * installer APK on a single background thread, trying a primary URL and then a fallback URL. Back
 * on the UI thread, it passes the file to the system package installer through a FileProvider URI.
 * If the download gives no usable file, it opens a download page in a browser. Every download
 * writes the same file name in one directory.
 */
package com.velvonex.gintv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Запускает установленный GIN-Cinema / Installer, а при отсутствии — скачивает
 * и запускает установщик.
 */
object CinemaLauncher {

    /**
     * Packages are tried in this order: release app, debug app, then installer.
     */
    private const val CINEMA_PACKAGE = "cz.gin.cinema"
    private const val CINEMA_DEBUG_PACKAGE = "cz.gin.cinema.debug"
    private const val INSTALLER_PACKAGE = "cz.gin.cinema.installer"

    private const val INSTALLER_PRIMARY_URL =
        "https://downloads.example/cinema_apk/GIN_Cinema_Installer.apk"
    private const val INSTALLER_FALLBACK_URL =
        "https://downloads.example/cinema_apk/GIN-Cinema.apk"
    private const val WEB_FALLBACK_URL =
        "https://downloads.example/cinema_apk/GIN_Cinema_Installer.apk"

    /**
     * One thread queues repeated taps instead of running them side by side, so two downloads never
     * write the shared output file at once.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun openOrInstall(activity: Activity) {
        val pm = activity.packageManager

        // 1) ищем любой установленный cinema / installer
        val launch = pm.getLaunchIntentForPackage(CINEMA_PACKAGE)
            ?: pm.getLaunchIntentForPackage(CINEMA_DEBUG_PACKAGE)
            ?: pm.getLaunchIntentForPackage(INSTALLER_PACKAGE)

        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(launch)
            return
        }

        // 2) Cinema не установлен — качаем и запускаем установщик
        Toast.makeText(
            activity,
            "GIN Cinema не установлен. Загружаем установщик…",
            Toast.LENGTH_LONG
        ).show()

        // recoverCatching runs the fallback URL only when the primary download throws. If both
        // throw, getOrNull gives null.
        executor.execute {
            val result = runCatching {
                downloadFile(activity, INSTALLER_PRIMARY_URL)
            }.recoverCatching {
                downloadFile(activity, INSTALLER_FALLBACK_URL)
            }.getOrNull()

            activity.runOnUiThread {
                // An existing but zero-length file is treated as a failed download.
                if (result != null && result.exists() && result.length() > 0L) {
                    launchPackageInstall(activity, result)
                } else {
                    Toast.makeText(
                        activity,
                        "Не удалось загрузить файл, открываем страницу загрузки…",
                        Toast.LENGTH_SHORT
                    ).show()
                    // runCatching keeps a missing browser from crashing the app; the error is
                    // ignored.
                    runCatching {
                        activity.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(WEB_FALLBACK_URL))
                        )
                    }
                }
            }
        }
    }

    private fun downloadFile(context: Context, urlString: String): File {
        // getExternalFilesDir can return null when external storage is unavailable, so the app
        // cache directory is used instead.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: context.cacheDir
        if (!dir.exists()) dir.mkdirs()
        val out = File(dir, "GIN_Cinema_Installer.apk")
        // Each attempt removes the copy from a previous run or from the failed primary attempt
        // before writing.
        if (out.exists()) out.delete()

        val connection = URL(urlString).openConnection() as HttpURLConnection
        // The connect limit is 15 s. The 30 s read limit applies to each blocking read, not to the
        // whole download.
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        connection.instanceFollowRedirects = true
        connection.setRequestProperty("User-Agent", "GIN-TV/${BuildConfig.VERSION_NAME} (Linux; Android TV)")

        try {
            // Reading responseCode sends the request. Any status outside 200..299 throws, so the
            // caller falls back to the next URL.
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${connection.responseCode} ${connection.responseMessage}")
            }

            connection.inputStream.use { input ->
                FileOutputStream(out).use { output ->
                    input.copyTo(output)
                }
            }
        } finally {
            // The connection is released even when the status check or the copy throws.
            connection.disconnect()
        }
        return out
    }

    private fun launchPackageInstall(activity: Activity, apk: File) {
        // From API 26 the app needs per-app permission to install unknown sources. Without it the
        // user is sent to that settings screen and the install is not retried; tapping again
        // re-downloads the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pm = activity.packageManager
            if (!pm.canRequestPackageInstalls()) {
                val settingsIntent = Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${activity.packageName}")
                )
                activity.startActivity(settingsIntent)
                Toast.makeText(activity, R.string.allow_updates_hint, Toast.LENGTH_LONG).show()
                return
            }
        }

        val uri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".fileprovider",
            apk
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // Gives the installer read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }
}
