/*
 * Drives the technician app under Robolectric through the newcomer study steps, the main screen's
 * bottom tabs, its select_type intent extra, the biometric hint and a custom-scheme link. Before
 * each test, a fresh StubServer starts and its address is set as the obdevel.baseUrl system
 * property. The fixed phone is then registered and permissions are granted, and the server stops
 * after the test. Each test sets server state and then logs in through the SMS-code flow in logIn,
 * so what the server holds when a screen first loads decides what it shows.
 */
package com.obdevel.app.tech.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.login.LoginInputPhoneActivity
import com.obdevel.app.tech.scheme.SchemeActivity
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.view
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.BiometricActivity
import com.obdevel.tech.ui.activity.mine.GreenHandActivity
import com.obdevel.tech.ui.activity.mine.PersonInfoActivity
import com.obdevel.tech.ui.fragment.MineFragment
import com.obdevel.tech.ui.fragment.TimeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** The newcomer check and steps, the main screen's tabs, biometric hint and deep link, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and no accounts
     * or orders carry over.
     */
    private val server = StubServer()
    private val phone = "13800000001"

    @Before
    fun start() {
        System.setProperty("obdevel.baseUrl", server.start())
        // Unlike VersionCheckTest, which leaves appVersion set and expects UpdateApkVersionAct
        // after login, these tests clear it before any login.
        server.appVersion = null
        server.addAccount(phone)
        App.grantPermissions()
    }

    @After
    fun stop() = server.stop()

    /**
     * App.launch starts the app and enterSmsCode logs the phone in; the activity it returns is
     * what App.reach waits from for the next expected screen.
     */
    private fun logIn() = App.enterSmsCode(App.launch(), server, phone)

    /**
     * findViewHolderForAdapterPosition stays null until the list has bound that row, so the wait
     * must come before the forced !! and the click.
     */
    private fun GreenHandActivity.clickStep(position: Int) {
        val list = view<RecyclerView>(R.id.rv_green_hand)
        App.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        App.pause(600)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * App.waitFor signals a timeout with AssertionError; rethrowing with every text on screen
     * makes a failure show what was there instead.
     */
    private fun TechnicianMainActivity.waitForText(text: String) = try {
        App.waitFor { App.texts(window.decorView).any { it.contains(text) } }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$text\" in ${App.texts(window.decorView)}")
    }

    @Test
    fun newcomerStepOpensProfileAndBackOffersLogOut() {
        // With the study unfinished, login lands on GreenHandActivity; step 0 opens
        // PersonInfoActivity, and back on the steps screen raises a CommonDialog whose right
        // button leads to the login screen.
        val steps = App.reach<GreenHandActivity>(logIn())
        steps.clickStep(0)
        App.reach<PersonInfoActivity>(steps)
        steps.onBackPressed()
        // Lets the dialog be shown before dialog() reads it.
        App.idle()
        (steps.dialog() as CommonDialog).requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        App.reach<LoginInputPhoneActivity>(steps)
    }

    @Test
    fun refusedReviewShowsReasonAndReopensProfile() {
        // With this study state the reason text appears, step 0 starts nothing when clicked, and
        // step 1 opens PersonInfoActivity.
        server.setStudy(phone, 1, 2, "照片不清晰")
        val steps = App.reach<GreenHandActivity>(logIn())
        App.waitFor { App.texts(steps.window.decorView).any { it.contains("照片不清晰") } }
        steps.clickStep(0) // done: stays
        App.idle()
        // A null next started activity proves the click on step 0 launched nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
        steps.clickStep(1)
        App.reach<PersonInfoActivity>(steps)
    }

    @Test
    fun mainScreenTabsShowWhatTheServerHolds() {
        // A finished study sends login straight to TechnicianMainActivity instead of
        // GreenHandActivity.
        server.finishStudy(phone)
        server.addOrder(phone, projectName = "肩颈理疗")
        server.addProject(phone, "精油开背")
        // Service time on all seven days from 09:00 to 11:00; the time tab is expected to show
        // 10:30, which lies inside that window.
        server.setServiceTime(phone, "0,1,2,3,4,5,6", "09:00", "11:00")
        App.reach<TechnicianMainActivity>(logIn())
        // The checks run on this second main screen, so they cover a start that skips login.
        val main = App.reach<TechnicianMainActivity>(App.launch()) // a logged-in start
        main.waitForText("肩颈理疗")
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        main.waitForText("精油开背")
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_time)
        main.waitForText("10:30")
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        // Compares the whole text of one view, because waitForText uses contains and a bare "1"
        // would match many other texts on screen.
        App.waitFor { main.view<TextView>(R.id.tv_view_technician_mine_value_2).text.toString() == "1" }
    }

    @Test
    fun selectTypeOpensItsTab() {
        server.finishStudy(phone)
        val main = App.reach<TechnicianMainActivity>(logIn())
        // A tab counts only if its fragment is added and visible, so tabs that stay added while
        // hidden do not pass.
        fun shown(type: Class<*>) = main.supportFragmentManager.fragments.any { type.isInstance(it) && it.isVisible }
        // select_type 5 must bring up MineFragment and 1 must bring up TimeFragment, checked in
        // that order on the same activity.
        for ((selectType, tab) in listOf(5 to MineFragment::class.java, 1 to TimeFragment::class.java)) {
            val intent = Intent(main, TechnicianMainActivity::class.java).putExtra("select_type", selectType)
            // Delivers the intent to the running activity's onNewIntent, so no second main screen
            // is started.
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent)
            App.waitFor { shown(tab) }
        }
    }

    @Test
    fun biometricHintOpensBiometricSettings() {
        server.finishStudy(phone)
        // With authentication reported as possible, the main screen shows its biometric hint
        // dialog after login.
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication()
            .getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true) // a fingerprint is enrolled
        val main = App.reach<TechnicianMainActivity>(logIn())
        App.waitFor { main.dialog() != null }
        // The hint's right button leads to BiometricActivity.
        main.dialog()!!.requireView().findViewById<View>(R.id.btn_dialog_hint_jump_biometric_right).performClick()
        App.reach<BiometricActivity>(main)
    }

    @Test
    fun linkOpensTheWelcomeScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("obdeveltech://app/open?extras=1"))
        // Resolving through the package manager checks that the manifest maps this scheme and path
        // to SchemeActivity before the test relies on it.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(SchemeActivity::class.java.name, target.name)
        // setClassName makes the intent explicit, so App.open starts exactly the resolved
        // activity; nobody is logged in, so SchemeActivity ends at the login screen.
        val scheme = App.open(link.setClassName(target.packageName, target.name))
        App.reach<LoginInputPhoneActivity>(scheme)
    }
}
