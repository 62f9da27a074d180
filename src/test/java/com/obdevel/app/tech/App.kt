package com.obdevel.app.tech

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obdevel.app.tech.login.LoginInputCaptchaActivity
import com.obdevel.stubserver.StubServer
import org.greenrobot.eventbus.EventBus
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

    /**
     * Starts [server] as the app's backend, with no newer version on offer and an account for [phone] past the newcomer
     * steps. The process's EventBus is made new: the screens of an earlier test stay subscribed to the old one.
     */
    fun serve(server: StubServer, phone: String): StubServer.Account {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        System.setProperty("obdevel.baseUrl", server.start())
        server.appVersion = null
        grantPermissions()
        return server.addAccount(phone).also { server.finishStudy(phone) }
    }

    /** The permissions that the log-in screens ask for, as granted on the device. */
    fun grantPermissions() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE)

    /** On the phone log-in screen: phone, agreement, code, and the code that [server] sent typed in; returns the code screen. */
    fun enterSmsCode(login: Activity, server: StubServer, phone: String): Activity {
        login.type(R.id.et_login_input_phone, phone)
        login.tap(R.id.btn_login_input_phone_check_pact)
        login.tap(R.id.btn_login_input_phone_captcha_get)
        val captcha = reach<LoginInputCaptchaActivity>(login)
        captcha.type(R.id.et_login_input_captcha, server.lastCaptcha(phone, "LOGIN")!!)
        return captcha
    }

    /** Waits for the toast [text]. */
    fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /** The texts on show in [view] and below it. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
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

fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)
/** The dialog on show over this screen, if any. */
fun Activity.dialog(): DialogFragment? = (this as FragmentActivity).supportFragmentManager.fragments
    .filterIsInstance<DialogFragment>().firstOrNull { it.dialog?.isShowing == true }
fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)
/** A tap, after the app's fast-click guard has passed. */
fun Activity.tap(id: Int) {
    App.pause(600)
    view<View>(id).performClick()
}
/** Waits for a text on show on this screen that contains [text]. */
fun Activity.waitForText(text: String) = try {
    App.waitFor { App.texts(window.decorView).any { it.contains(text) } }
} catch (e: AssertionError) {
    throw AssertionError("no \"$text\" in ${App.texts(window.decorView)}; ${e.message}")
}
/** The view on show in [view] or below it whose text is [text]. */
fun shownText(view: View, text: String): View? = when {
    !view.isShown -> null
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
    else -> null
}
/** Taps the view on show whose text is [text], or the nearest one around it that takes taps. */
fun Activity.tapText(text: String) {
    lateinit var found: View
    try {
        App.waitFor { shownText(window.decorView, text)?.also { found = it } != null }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$text\" in ${App.texts(window.decorView)}")
    }
    App.pause(600)
    var v: View = found
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    v.performClick()
    App.idle()
}
