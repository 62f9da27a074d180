package com.obdevel.app.tech.login

import android.Manifest
import android.view.View
import android.widget.EditText
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.mine.GreenHandActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private val server = StubServer()

    @Before
    fun start() {
        System.setProperty("obdevel.baseUrl", server.start())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE)
    }

    @After
    fun stop() = server.stop()

    @Test
    fun registerWithSmsCodeOpensNewcomerSteps() {
        val phone = "13800000001"
        val login = App.launch()
        login.findViewById<View>(R.id.btn_login_input_phone_register).performClick()
        val register = App.follow(login)
        assertTrue(register is RegisteredAccountActivity)
        register.findViewById<EditText>(R.id.et_registered_account_phone).setText(phone)
        register.findViewById<View>(R.id.tv_registered_account_check_pact).performClick()
        register.findViewById<View>(R.id.btn_registered_account_captcha_get).performClick()
        App.waitFor { server.lastCaptcha(phone, "REGISTER") != null }
        register.findViewById<EditText>(R.id.et_registered_account_captcha).setText(server.lastCaptcha(phone, "REGISTER"))
        Thread.sleep(600) // past the fast-click guard
        register.findViewById<View>(R.id.btn_registered_account).performClick()
        App.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        var screen = App.follow(register)
        App.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        screen = App.follow(screen)
        assertTrue(screen.javaClass.name, screen is GreenHandActivity)
    }
}
