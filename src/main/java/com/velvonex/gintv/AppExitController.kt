/*
 * Shuts the app down. It locks adult channels, finishes the task, then on a worker thread deletes
 * downloaded update APKs and kills the process after a short pause. A volatile flag turns repeat
 * calls into no-ops.
 */
package com.velvonex.gintv

import android.app.Activity
import android.os.Environment
import android.os.Process
import android.os.SystemClock
import com.velvonex.gintv.data.AdultChannelPolicy

object AppExitController {

    private const val PROCESS_EXIT_DELAY_MS = 200L
    private const val UPDATE_FILE_PREFIX = "GIN-TV-update-"

    /**
     * Never reset, because the process is killed; volatile so a call on another thread sees the
     * flag.
     */
    @Volatile
    private var exiting = false

    fun exit(activity: Activity) {
        if (exiting) return
        exiting = true
        AdultChannelPolicy.lock()

        // Each call is wrapped on its own, so one throwing does not stop the other or the process
        // kill.
        runCatching { activity.finishAndRemoveTask() }
        runCatching { activity.finishAffinity() }

        Thread(
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                clearUpdateApks(activity)
                // Gives the finishing activity a moment before the process is killed.
                SystemClock.sleep(PROCESS_EXIT_DELAY_MS)
                Process.killProcess(Process.myPid())
            },
            "AppExitWorker",
        ).start()
    }

    private fun clearUpdateApks(activity: Activity) {
        // Nulls for unavailable volumes are dropped, and an unreadable directory lists as empty. A
        // file such as GIN-TV-update-2.apk matches; delete failures are ignored.
        activity.getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS)
            .filterNotNull()
            .flatMap { downloadDir ->
                downloadDir.listFiles()?.toList().orEmpty()
            }
            .filter { file ->
                file.name.startsWith(UPDATE_FILE_PREFIX) &&
                    file.extension == "apk"
            }
            .forEach { file ->
                runCatching { file.delete() }
            }
    }
}
