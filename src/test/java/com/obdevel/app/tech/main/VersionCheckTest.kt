package com.obdevel.app.tech.main

import android.view.View
import android.widget.TextView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.version.UpdateApkVersionAct
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The version check, which the main screen sends after its first location callback. Alone in its class: the AMap
 * location SDK keeps its worker in static state, and in one JVM only the first main screen gets a location callback
 * (surefire starts a JVM per class).
 */
@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    private val server = StubServer()
    private val phone = "13800000001"

    @After
    fun stop() = server.stop()

    @Test
    fun newerVersionIsOfferedUntilIgnoredAndForcedOneCannotBeIgnored() {
        System.setProperty("obdevel.baseUrl", server.start())
        server.addAccount(phone)
        server.finishStudy(phone)
        App.grantPermissions()
        val main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        val update = App.reach<UpdateApkVersionAct>(main)
        assertEquals(server.appVersion!!.versionName, update.view<TextView>(R.id.tv_update_apk_version_top_version).text.toString())
        update.tap(R.id.btn_update_apk_version_ignore)
        assertTrue(update.isFinishing)

        // The main screen asks once, on its first location fix; here it asks again as a later start would.
        main.mAppVersionPresenter!!.httpAppVersion()
        App.waitFor { server.versionChecks == 2 }
        App.pause(600)
        assertTrue(App.follow(main) is TechnicianMainActivity)

        server.appVersion = StubServer.AppVersion(versionCode = 3, versionName = "1.2.0", updateLevel = 1)
        main.mAppVersionPresenter!!.httpAppVersion()
        val forced = App.reach<UpdateApkVersionAct>(main)
        assertEquals(View.GONE, forced.view<View>(R.id.btn_update_apk_version_ignore).visibility)
        forced.onBackPressed()
        assertFalse(forced.isFinishing)

        // With no download link on record, the update button closes the notice and starts nothing it can't open.
        server.appVersion = StubServer.AppVersion(versionCode = 4, versionName = "1.3.0", updateLevel = 1, url = "")
        main.mAppVersionPresenter!!.httpAppVersion()
        val unlinked = App.reach<UpdateApkVersionAct>(forced)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        unlinked.tap(R.id.btn_update_apk_version_update)
        assertTrue(unlinked.isFinishing)
    }
}
