package com.obdevel.app.tech

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Test helper: starts the app as the launcher does, follows the screens it opens, waits for replies, takes pictures. */
object App {
    /** The launcher's intent, as a tap on the app's icon sends it; returns the screen the start settles on. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Each test has a new Application but ARouter initialises once a process and would start screens on the first one.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(open(intent))
    }

    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup().get()

    /** Opens each screen the current one starts, until none is started. */
    fun follow(from: Activity): Activity {
        var current = from
        while (true) {
            idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return current
            current = open(next)
        }
    }

    /** Follows the screens that [from] and the server's replies open until one is a [T]. */
    inline fun <reified T : Activity> reach(from: Activity): T {
        var current = from
        try {
            waitFor { current = follow(current); current is T }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}; on ${current.javaClass.simpleName}, not ${T::class.java.simpleName}")
        }
        return current as T
    }

    /** Lets [millis] pass, on the clock and for the threads (past the app's fast-click guard, for one). */
    fun pause(millis: Long) {
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock going on with real time, until [done] holds (server replies arrive on OkHttp's threads). */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            pause(20)
            if (done()) return
        }
        throw AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast())
    }

    fun screenshot(activity: Activity, name: String): File {
        idle()
        val root = activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
