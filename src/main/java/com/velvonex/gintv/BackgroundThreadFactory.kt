/*
 * Thread factory whose threads drop themselves to Android background priority before running the
 * task; every thread shares one name.
 */
package com.velvonex.gintv

import android.os.Process
import java.util.concurrent.ThreadFactory

class BackgroundThreadFactory(
    private val name: String,
) : ThreadFactory {
    override fun newThread(r: Runnable): Thread =
        Thread(
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                r.run()
            },
            name,
        )
}
