// Stand-in for the Android TV host: launches MainActivity under Robolectric on a TV-sized screen with
// the stand-in backend and key store, plays a step script as a remote control and a person would, and
// after each step prints the screen's visible text and saves a PNG under target/apphost/.
//   mvn test -Dtest=AppHost -Dsteps="wait:3000;browser:key1:ru:activate;wait:4000;DPAD_DOWN"
// Steps (separated by ';'): a KeyEvent name without KEYCODE_ (DPAD_DOWN, DPAD_CENTER, BACK, MENU, 1...),
// long:NAME (a held key), click:viewId, longclick:viewId, type:text (into the focused field),
// wait:ms, browser:key:playlistType[:activate] (submits the setup page for the code on screen).
// Another app's screen (system settings, the package installer) covers the app until BACK; on the
// install-sources settings screen DPAD_CENTER turns on "allow from this source".
package com.velvonex.gintv.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Process
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.velvonex.gintv.MainActivity
import com.velvonex.gintv.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppHost.SCREEN)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private var toasts = 0
    private var outside: Intent? = null

    @Test
    fun run() {
        val backend = start()
        stack += Robolectric.buildActivity(MainActivity::class.java).setup()
        settle(1500)
        show(0, "launch")
        System.getProperty("steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty).forEachIndexed { index, step ->
            perform(step, backend)
            if (stack.isEmpty()) return println("== step ${index + 1}: $step: the app has closed")
            show(index + 1, step)
        }
    }

    private fun top(): Activity = stack.last().get()

    private fun perform(step: String, backend: Backend) {
        val argument = step.substringAfter(':', "")
        outside?.let { screen ->
            if (step == "BACK") {
                outside = null
                stack.last().restart().resume()
            } else if (step == "DPAD_CENTER" && screen.action == android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
                shadowOf(top().packageManager).setCanRequestPackageInstalls(true)
                println("settings: installing from this source is allowed")
            }
            return settle(1500)
        }
        when (step.substringBefore(':')) {
            "wait" -> settle(argument.toLong())
            "click" -> view(argument).performClick()
            "longclick" -> view(argument).performLongClick()
            "type" -> (rootViews().last().findFocus() as EditText).append(argument)
            "browser" -> {
                val parts = argument.split(':')
                val code = top().findViewById<TextView>(R.id.pairingCode).text.lines().first().trim()
                val form = "key=${parts[0]}&playlistType=${parts.getOrElse(1) { "free_eu" }}&paidUntil=2027-12-31" +
                    if (parts.getOrNull(2) == "activate") "&activate=on" else ""
                (URL("https://api.tv-service.example/setup/$code").openConnection() as HttpURLConnection).run {
                    requestMethod = "POST"; doOutput = true
                    outputStream.use { it.write(form.toByteArray()) }
                    println("browser: HTTP $responseCode for code $code")
                    disconnect()
                }
            }
            "long" -> press(argument, long = true)
            else -> press(step, long = false)
        }
        settle(1500)
    }

    private fun view(name: String): View {
        val id = top().resources.getIdentifier(name, "id", top().packageName)
        return rootViews().asReversed().firstNotNullOf { it.findViewById<View>(id) }
    }

    /** Sends a key to the top window as the system does, moving the focus when nothing takes it. */
    private fun press(name: String, long: Boolean) {
        val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
        require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key $name" }
        val root = rootViews().last()
        var handled = root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        if (long) {
            val now = android.os.SystemClock.uptimeMillis()
            handled = root.dispatchKeyEvent(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS)) || handled
        }
        handled = root.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code)) || handled
        val direction = mapOf(
            KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN, KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
        )[code]
        if (!handled && direction != null) root.findFocus()?.focusSearch(direction)?.requestFocus(direction)
    }

    /** Runs the main looper for about ms of real and device time, and follows activity changes. */
    private fun settle(ms: Long) {
        var left = ms
        while (left > 0) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            left -= 50
            followActivities()
            if (stack.isEmpty()) return
        }
    }

    /** Does the activity manager's part: starts activities, brings one already running back to the top
     *  (CLEAR_TOP), resumes the one below a finished one, and closes the whole task once the app kills itself. */
    private fun followActivities() {
        val current = stack.last()
        if (ShadowProcess.wasKilled(Process.myPid())) {
            current.pause().stop()
            stack.asReversed().forEach { it.destroy() }
            stack.clear()
            return
        }
        val intent: Intent? = shadowOf(current.get()).nextStartedActivity
        val target = intent?.component?.className
        val running = stack.indexOfLast { it.get().javaClass.name == target }
        when {
            intent == null -> Unit
            target == null || intent.component?.packageName != current.get().packageName -> {
                println("intent: ${intent.action} ${intent.data ?: ""} ${intent.type ?: ""}")
                outside = intent
                current.pause().stop()
            }
            running >= 0 && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 -> {
                current.pause().stop()
                while (stack.size > running + 1) stack.removeLast().destroy()
                stack.last().newIntent(intent).restart().resume()
            }
            else -> {
                current.pause()
                @Suppress("UNCHECKED_CAST")
                stack += Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent).setup()
                current.stop()
            }
        }
        val top = stack.last()
        if (top.get().isFinishing) {
            top.pause().stop().destroy()
            stack.removeLast()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun show(index: Int, step: String) {
        println("== step $index: $step (${outside?.let { "another app: ${it.action}" } ?: top().javaClass.simpleName})")
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount()
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        val roots = rootViews().dropWhile { it != top().window.decorView }
        roots.forEach { root -> printText(root, "") }
        val screen = roots.first()
        val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        roots.forEach { root ->
            val at = IntArray(2).also(root::getLocationOnScreen)
            // A centred window (a dialog) is placed as the window manager would.
            if ((root.layoutParams as? WindowManager.LayoutParams)?.gravity == Gravity.CENTER) {
                at[0] = (screen.width - root.width) / 2
                at[1] = (screen.height - root.height) / 2
            }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        val file = File("target/apphost/step-%02d.png".format(index))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.path}")
    }

    private fun printText(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text.toString().ifEmpty { if (view is EditText) "[${view.hint ?: ""}]" else "" }
            if (text.isNotBlank()) println("$indent${if (view.isFocused) "> " else ""}${text.replace('\n', ' ')}")
        } else if (view.isFocused) {
            println("$indent> [${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printText(view.getChildAt(i), if (view.isSelected || view.isActivated) "$indent  *" else "$indent  ")
    }

    companion object {
        const val SCREEN = "w1280dp-h720dp-land-television-mdpi"

        /** Starts the stand-in backend, key store and decoder, and leaves touch mode as a remote control does. */
        fun start(): Backend {
            AndroidKeyStoreStandIn.install()
            AacDecoderStandIn.install()
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
            return Backend.start()
        }

        /** The window roots (activity, then dialogs and pop-ups), bottom first. */
        @Suppress("UNCHECKED_CAST")
        fun rootViews(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val instance = global.getMethod("getInstance").invoke(null)
            val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
            return views.filter { it.isShown }
        }
    }
}
