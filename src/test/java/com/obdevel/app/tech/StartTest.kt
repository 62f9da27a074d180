/*
 * Checks that launching the app while logged out settles on the phone log-in screen. That screen
 * must show its phone field and three buttons, and a screenshot of it is saved.
 */
package com.obdevel.app.tech

import android.view.View
import com.obdevel.app.tech.login.LoginInputPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start, as Android runs it: the Application, then the launcher screen; its picture goes to target/screenshots/start.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun loggedOutStartOpensPhoneLogin() {
        // App.launch follows every screen the launcher intent starts and returns the last one.
        val screen = App.launch()
        assertTrue(screen.javaClass.name, screen is LoginInputPhoneActivity)
        for (id in intArrayOf(R.id.et_login_input_phone, R.id.btn_login_input_phone_captcha_get, R.id.btn_login_input_phone_password, R.id.btn_login_input_phone_register)) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(id).visibility)
        }
        // A non-empty file shows that the screen drew under native graphics.
        assertTrue(App.screenshot(screen, "start").length() > 0)
    }
}
