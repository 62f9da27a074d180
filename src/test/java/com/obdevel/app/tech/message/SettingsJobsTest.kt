/*
 * Exercises SetActivity's cache size, privacy page and account deletion, along with
 * BiometricActivity's fingerprint switch, SuggestActivity's feedback and RichInputActivity's
 * result. Each test tears Glide down and seeds the server through App.serve, keeping the returned
 * account so fields such as fingerprintState can be set before login. Most tests enter through
 * settings(), which logs in and walks Mine to SetActivity. Outcomes are read from views, toasts
 * and dialogs. They are also read from the BiometricCache SPUtils store and from server records
 * returned by biometric and suggestions.
 */
package com.obdevel.app.tech.message

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.login.LoginInputPhoneActivity
import com.obdevel.app.tech.rich.RichInputActivity
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.app.tech.web.WebActivity
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.biometric
import com.obdevel.stubserver.suggestions
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.AccountLogoutActivity
import com.obdevel.tech.ui.activity.mine.BiometricActivity
import com.obdevel.tech.ui.activity.mine.SetActivity
import com.obdevel.tech.ui.activity.mine.SuggestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import java.io.File
import java.net.URLEncoder

/** Settings (cache, agreements, account deletion), biometric switches, feedback and rich-text input. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val server = StubServer()
    private val phone = "13800000001"
    /**
     * Set in start, before any test body runs, from the account App.serve returns.
     */
    private lateinit var account: StubServer.Account

    @Before
    fun start() {
        Glide.tearDown() // each test has a new Application; Glide keeps the first one's cache directory
        account = App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /**
     * Sets what the shadowed BiometricManager reports about enrolled biometrics; the fingerprint
     * test shows the app reacting differently to true and to false.
     */
    private fun fingerprintEnrolled(enrolled: Boolean) = Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication()
        .getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(enrolled)

    /** Logs in, opens Mine, then its settings. */
    private fun settings(): SetActivity {
        val main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.tap(R.id.btn_mine_setting)
        // App.reach takes SetActivity from the declared return type and waits from the main screen
        // until it is shown.
        return App.reach(main)
    }

    /**
     * Waits for the dialog first, because it may appear only after a request or a layout pass.
     */
    private fun Activity.dialogButton(id: Int) {
        App.waitFor { dialog() != null }
        dialog()!!.requireView().findViewById<View>(id).performClick()
    }

    /**
     * Needs an exact match among the texts in the activity's view tree.
     */
    private fun shows(activity: Activity, text: String) = App.waitFor { App.texts(activity.window.decorView).contains(text) }

    @Test
    fun cacheSizeShowsAndClears() {
        // Writes 2048 bytes into Glide's disk cache folder under cacheDir before settings opens;
        // 2048 / 1024 gives the shown 2.000KB.
        val cache = File(RuntimeEnvironment.getApplication().cacheDir, "image_manager_disk_cache").apply { mkdirs() }
        File(cache, "image.0").writeBytes(ByteArray(2048))
        val set = settings()
        val size = set.view<TextView>(R.id.tv_set_cache_size)
        assertEquals("2.000KB", size.text.toString())
        set.tap(R.id.btn_set_clear_cache)
        // The confirm dialog's right button clears the cache; afterwards the size must read
        // 0.000B.
        set.dialogButton(R.id.btn_dialog_common_right)
        App.toast("清除成功")
        App.waitFor { size.text.toString() == "0.000B" }
    }

    @Test
    fun agreementOpensInWebPage() {
        val set = settings()
        set.tap(R.id.btn_set_privacy_policy)
        val web = App.reach<WebActivity>(set)
        shows(web, "隐私政策")
        // The shadow WebView records the last URL loaded, which proves the agreement page was
        // requested and not only its title shown.
        assertEquals("https://m.vendor.example/agreement/privateTech", shadowOf(web.view<WebView>(R.id.wpv_web)).lastLoadedUrl)
    }

    @Test
    fun accountDeletionNeedsTheRuleTickedAndEndsTheAccount() {
        val set = settings()
        set.tap(R.id.btn_set_account_logout)
        val delete = App.reach<AccountLogoutActivity>(set)
        // Applying before the rule is ticked must be refused with a toast; only after the rule row
        // is tapped does applying open the dialog.
        delete.tap(R.id.btn_account_logout_bottom_operation_apply_logout)
        App.toast("请先同意阅读《重要提示》条例")
        delete.tap(R.id.ll_account_logout_bottom_operate_rule)
        delete.tap(R.id.btn_account_logout_bottom_operation_apply_logout)
        // Here the left button confirms the deletion.
        delete.dialogButton(R.id.btn_dialog_common_left)
        val login = App.reach<LoginInputPhoneActivity>(delete)
        // After deletion the phone counts as unregistered, so asking for a code must bring up a
        // dialog instead of the code screen.
        login.type(R.id.et_login_input_phone, phone)
        login.tap(R.id.btn_login_input_phone_check_pact)
        login.tap(R.id.btn_login_input_phone_captcha_get)
        App.waitFor { login.dialog() != null } // the phone is not registered: offers to register
    }

    @Test
    fun fingerprintSwitchIsSavedToServerAndDevice() {
        // The server account starts with fingerprintState 1, so the switch loads selected and both
        // cache flags read true.
        account.fingerprintState = 1
        fingerprintEnrolled(true)
        val set = settings()
        set.tap(R.id.btn_set_biometric)
        val screen = App.reach<BiometricActivity>(set)
        val switch = screen.view<View>(R.id.iv_fingerprint_state)
        val cache = SPUtils.getInstance("BiometricCache")
        App.waitFor { switch.isSelected }
        assertTrue(cache.getBoolean("user_fingerprint_cache_is_login") && cache.getBoolean("user_fingerprint_cache_is_pay"))
        screen.tap(R.id.iv_fingerprint_state)
        App.waitFor { !switch.isSelected }
        // Switching off must reach the server, which then reports 0 to 0, and must clear both
        // device cache flags.
        assertEquals(0 to 0, server.biometric(phone))
        assertFalse(cache.getBoolean("user_fingerprint_cache_is_login") || cache.getBoolean("user_fingerprint_cache_is_pay"))
        screen.tap(R.id.iv_fingerprint_state) // on needs a passed fingerprint check, and this device has no sensor
        App.toast("无指纹识别设备")
        // With no biometrics reported, tapping the switch offers to go to the system settings
        // instead.
        fingerprintEnrolled(false)
        screen.tap(R.id.iv_fingerprint_state)
        App.waitFor { screen.dialog() != null }
        assertEquals("检测到您还未设置生物密码，是否前往设置",
            screen.dialog()!!.requireView().findViewById<TextView>(R.id.tv_dialog_common_content).text.toString())
        // Neither refusal may change the server record or select the switch.
        assertEquals(0 to 0, server.biometric(phone))
        assertFalse(switch.isSelected)
    }

    @Test
    fun feedbackIsSentWithItsType() {
        val set = settings()
        set.tap(R.id.btn_set_feedback)
        val suggest = App.reach<SuggestActivity>(set)
        // Submitting empty text is refused with a toast before anything is sent.
        suggest.tap(R.id.btn_common_toolbar_right)
        App.toast("请输入反馈内容")
        suggest.tap(R.id.rb_suggest_type_complaint)
        suggest.type(R.id.et_suggest_detail, "订单提醒声音太小")
        suggest.tap(R.id.btn_common_toolbar_right)
        App.toast("提交成功，感谢您的反馈")
        // The complaint radio button is recorded as type 1 alongside the text, and only one
        // suggestion is stored.
        assertEquals(listOf(1 to "订单提醒声音太小"), server.suggestions(phone))
        assertTrue(suggest.isFinishing)
    }

    @Test
    fun richInputHandsBackWhatWasWritten() {
        val set = settings()
        // Opens the rich editor through its ARouter path with request code 1, so the result comes
        // back to SetActivity.
        ARouter.getInstance().build("/app/activity/richInput").withString("title", "服务介绍").withString("content", "<p>旧的介绍</p>")
            .navigation(set, 1)
        val rich = App.reach<RichInputActivity>(set)
        shows(rich, "服务介绍")
        val editor = rich.view<WebView>(R.id.re_rich_input)
        // The editor's page reports its content as a callback link, as it does on each change.
        val html = "<p>肩颈理疗<b>60分钟</b></p>"
        @Suppress("DEPRECATION")
        shadowOf(editor).webViewClient.shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8"))
        rich.tap(R.id.btn_common_toolbar_right)
        // The toolbar's right button returns RESULT_OK with a content extra equal to the last HTML
        // the editor reported.
        assertEquals(Activity.RESULT_OK, shadowOf(rich).resultCode)
        assertEquals(html, shadowOf(rich).resultIntent.getStringExtra("content"))
        assertTrue(rich.isFinishing)
    }
}
