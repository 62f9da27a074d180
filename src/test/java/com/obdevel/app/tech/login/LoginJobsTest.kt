/*
 * Runs the log-in jobs through their real screens against a StubServer. The jobs are register by
 * SMS, log in by SMS or password, reset a forgotten password, change it, log in again after tokens
 * expire, and log out. The refusals cover bad phones, an unticked agreement, unknown or registered
 * phones, wrong or expired codes, and wrong or short passwords. Unlike the deposit tests, start
 * neither adds an account nor resets EventBus, so each test adds its own accounts. Helpers chain
 * screens with App.reach, waiting for whatever screen the previous tap opens.
 */
package com.obdevel.app.tech.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.obdevel.app.tech.App
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.app.tech.R
import com.obdevel.app.tech.token.RefreshTokenAct
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.GreenHandActivity
import com.obdevel.tech.ui.activity.mine.SetActivity
import com.obdevel.tech.ui.activity.set.SettingForgetPasswordAct
import com.obdevel.tech.ui.activity.set.SettingPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The log-in jobs through their screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * Each test instance gets a fresh server, so every test sets up its own accounts.
     */
    private val server = StubServer()
    private val phone = "13800000001"
    private val password = "abc12345"

    @Before
    fun start() {
        // Points the app at the server through the obdevel.baseUrl property before any screen is
        // launched.
        System.setProperty("obdevel.baseUrl", server.start())
        server.appVersion = null // no newer version to offer on the main screen
        // Granted up front, because these are the permissions the log-in screens ask for.
        App.grantPermissions()
    }

    @After
    fun stop() = server.stop()

    /** From the phone log-in screen: a finished newcomer reaches the main screen. */
    private fun logInBySms(login: Activity) = App.reach<TechnicianMainActivity>(App.enterSmsCode(login, server, phone))

    /** From the phone log-in screen to the password one, where [pw] is typed and log-in tapped. */
    private fun tryPasswordLogIn(login: Activity, pw: String): Activity {
        login.tap(R.id.btn_login_input_phone_password)
        val screen = App.reach<LoginInputPasswordActivity>(login)
        screen.type(R.id.et_login_input_password_account, phone)
        screen.type(R.id.et_login_input_password, pw)
        screen.tap(R.id.iv_login_input_password_check_pact)
        screen.tap(R.id.btn_login_input_password_login)
        return screen
    }

    /** A finished newcomer logs in by SMS and opens Mine, then its settings. */
    private fun settings(): Activity {
        // finishStudy puts the account past the newcomer steps, so SMS log-in ends on the main
        // screen rather than GreenHandActivity.
        server.finishStudy(phone)
        val main = logInBySms(App.launch())
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.tap(R.id.btn_mine_setting)
        return App.reach<SetActivity>(main)
    }

    /** An account with a password, from its settings to the password screen. */
    private fun passwordScreen(): SettingPasswordActivity {
        // The account gets a password, so the password screen shows the old-password row.
        server.addAccount(phone, password)
        val set = settings()
        set.tap(R.id.btn_set_password)
        // reach takes SettingPasswordActivity from the return type.
        return App.reach(set)
    }

    @Test
    fun registerWithSmsCodeOpensNewcomerSteps() {
        // The register screen opens from the launch screen's register button while no account
        // exists yet.
        val register = App.reach<RegisteredAccountActivity>(App.launch().apply { tap(R.id.btn_login_input_phone_register) })
        register.type(R.id.et_registered_account_phone, phone)
        register.tap(R.id.tv_registered_account_check_pact)
        register.tap(R.id.btn_registered_account_captcha_get)
        // Waits for the server to record a REGISTER code, since replies come back off the main
        // thread.
        App.waitFor { server.lastCaptcha(phone, "REGISTER") != null }
        register.type(R.id.et_registered_account_captcha, server.lastCaptcha(phone, "REGISTER")!!)
        register.tap(R.id.btn_registered_account)
        // Without finishStudy, a new account lands on the newcomer steps.
        App.reach<GreenHandActivity>(register)
    }

    @Test
    fun smsCodeLogInOpensMainScreen() {
        server.addAccount(phone)
        server.finishStudy(phone)
        logInBySms(App.launch())
        assertTrue(LoginResultHelp.isTechLogin())
    }

    @Test
    fun passwordLogInOpensNewcomerSteps() {
        server.addAccount(phone, password)
        // No finishStudy here, so password log-in ends on the newcomer steps rather than the main
        // screen.
        App.reach<GreenHandActivity>(tryPasswordLogIn(App.launch(), password))
    }

    @Test
    fun forgottenPasswordIsSetAgainWithSmsCode() {
        val reset = passwordScreen()
        reset.tap(R.id.btn_setting_password_forget)
        val forget = App.reach<SettingForgetPasswordAct>(reset)
        forget.tap(R.id.btn_setting_forget_password_captcha_get)
        App.waitFor { server.lastCaptcha(phone, "FIND_PASSWORD") != null }
        forget.type(R.id.et_setting_forget_password_captcha, server.lastCaptcha(phone, "FIND_PASSWORD")!!)
        forget.tap(R.id.btn_setting_forget_password_submit)
        val setting = App.reach<SettingPasswordActivity>(forget)
        // Reached through the forgotten-password path, the screen hides the old-password row.
        assertEquals(View.GONE, setting.view<View>(R.id.ll_setting_password_old).visibility)
        setting.type(R.id.et_setting_password_new, "new12345")
        setting.type(R.id.et_setting_password_verify, "new12345")
        setting.tap(R.id.btn_setting_password_save)
        // Saving returns to phone log-in. The new password then logs in to the main screen, since
        // settings() finished the newcomer steps.
        App.reach<TechnicianMainActivity>(tryPasswordLogIn(App.reach<LoginInputPhoneActivity>(setting), "new12345"))
    }

    @Test
    fun changedPasswordNeedsTheOldOneAndMatchingNewOnes() {
        val reset = passwordScreen()
        assertEquals(View.VISIBLE, reset.view<View>(R.id.ll_setting_password_old).visibility)
        reset.type(R.id.et_setting_password_old, password)
        reset.type(R.id.et_setting_password_new, "new12345")
        // Mismatched new and repeat fields are refused even while the old password is right.
        reset.type(R.id.et_setting_password_verify, "new54321")
        reset.tap(R.id.btn_setting_password_save)
        App.toast("两次输入的密码不匹配")
        reset.type(R.id.et_setting_password_old, "old12345")
        reset.type(R.id.et_setting_password_verify, "new12345")
        reset.tap(R.id.btn_setting_password_save)
        App.toast("原密码错误")
        reset.type(R.id.et_setting_password_old, password)
        // With old, new and repeat all correct, saving returns to phone log-in.
        reset.tap(R.id.btn_setting_password_save)
        tryPasswordLogIn(App.reach<LoginInputPhoneActivity>(reset), password)
        // The old password is now refused, which shows the change reached the server.
        App.toast("密码错误")
    }

    @Test
    fun expiredTokenOpensReLogInThenLogsInAgain() {
        server.addAccount(phone)
        server.finishStudy(phone)
        val main = logInBySms(App.launch())
        // Only the server forgets the tokens. The next request, made by opening Mine, is expected
        // to lead to the re-log-in screen.
        server.expireTokens()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        val relogin = App.reach<RefreshTokenAct>(main)
        relogin.tap(R.id.btn_refresh_token_log_back_in)
        // Re-log-in goes back to phone log-in, and a fresh SMS log-in reaches the main screen
        // again.
        logInBySms(App.reach<LoginInputPhoneActivity>(relogin))
    }

    @Test
    fun logOutEndsTheSession() {
        server.addAccount(phone)
        val set = settings()
        set.tap(R.id.btn_set_logout)
        App.reach<LoginInputPhoneActivity>(set)
        assertFalse(LoginResultHelp.isTechLogin())
        // A new launch after log-out settles on phone log-in again.
        assertTrue(App.launch() is LoginInputPhoneActivity)
    }

    @Test
    fun captchaNeedsWellFormedPhoneTickedAgreementAndRegisteredPhone() {
        val login = App.launch()
        val get = login.view<View>(R.id.btn_login_input_phone_captcha_get)
        // An empty phone, a ten-digit one and one starting with 2 all keep the code button
        // disabled.
        for (bad in listOf("", "1380000000", "23800000001")) {
            login.type(R.id.et_login_input_phone, bad)
            assertFalse(bad, get.isEnabled)
        }
        login.type(R.id.et_login_input_phone, phone)
        assertTrue(get.isEnabled)
        login.tap(R.id.btn_login_input_phone_captcha_get)
        // Without the ticked agreement, the tap only shows a toast naming the app.
        assertEquals("请先同意《${login.getString(R.string.app_name)}APP用户协议》", ShadowToast.getTextOfLatestToast())
        login.tap(R.id.btn_login_input_phone_check_pact)
        login.tap(R.id.btn_login_input_phone_captcha_get)
        App.waitFor { login.dialog() is CommonDialog }
        // A phone with no account gets a dialog and no LOGIN code is recorded. The dialog's right
        // button opens registration with the phone already filled in.
        assertNull(server.lastCaptcha(phone, "LOGIN"))
        login.dialog()!!.requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        val register = App.reach<RegisteredAccountActivity>(login)
        assertEquals(phone, register.view<EditText>(R.id.et_registered_account_phone).text.toString())
    }

    @Test
    fun wrongAndExpiredCodesAreRefused() {
        server.addAccount(phone)
        // A zero time-to-live makes every code expire at once, so even the right code is refused
        // as expired.
        server.captchaTtlMillis = 0
        val login = App.launch()
        login.type(R.id.et_login_input_phone, phone)
        login.tap(R.id.btn_login_input_phone_check_pact)
        login.tap(R.id.btn_login_input_phone_captcha_get)
        val captcha = App.reach<LoginInputCaptchaActivity>(login)
        val code = server.lastCaptcha(phone, "LOGIN")!!
        // Types a code sure to differ from the real one: 222222 when the real one is 111111,
        // otherwise 111111.
        captcha.type(R.id.et_login_input_captcha, if (code == "111111") "222222" else "111111")
        // A wrong code is reported as wrong even though it has also expired.
        App.toast("验证码错误")
        captcha.type(R.id.et_login_input_captcha, code)
        App.toast("验证码已过期，请重新获取")
        assertFalse(LoginResultHelp.isTechLogin())
    }

    @Test
    fun registerNeedsTickedAgreementAndNewPhone() {
        server.addAccount(phone)
        val register = App.reach<RegisteredAccountActivity>(App.launch().apply { tap(R.id.btn_login_input_phone_register) })
        register.type(R.id.et_registered_account_phone, phone)
        // The agreement is left unticked here. The code request is refused because the phone is
        // registered, and the register tap is refused for the agreement.
        register.tap(R.id.btn_registered_account_captcha_get)
        App.toast("您的手机号已注册")
        register.type(R.id.et_registered_account_captcha, "123456")
        register.tap(R.id.btn_registered_account)
        assertEquals("请先同意《${register.getString(R.string.app_name)}APP用户协议》", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordLogInRefusesWrongPasswordUnknownPhoneAndShortPassword() {
        server.addAccount(phone, password)
        val screen = tryPasswordLogIn(App.launch(), "abc99999")
        App.toast("密码错误")
        screen.type(R.id.et_login_input_password_account, "13800000002")
        screen.type(R.id.et_login_input_password, password)
        screen.tap(R.id.btn_login_input_password_login)
        App.toast("该手机号未注册")
        screen.type(R.id.et_login_input_password_account, "xiaowang") // a user name, as the field's hint invites
        assertTrue(screen.view<View>(R.id.btn_login_input_password_login).isEnabled)
        // A five-character password disables log-in, while the eight-character one typed before
        // enabled it.
        screen.type(R.id.et_login_input_password, "abc12")
        assertFalse(screen.view<View>(R.id.btn_login_input_password_login).isEnabled)
    }
}
