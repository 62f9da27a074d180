package com.obdevel.app.tech.profile

import android.app.Activity
import android.widget.TextView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.InputNicknameActivity
import com.obdevel.tech.ui.activity.mine.MyIntroActivity
import com.obdevel.tech.ui.activity.mine.PersonInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The profile screens (info, nickname, intro, photos, certificates, real-person check, city) against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val server = StubServer()
    private val phone = "13800000002"

    @Before
    fun start() {
        System.setProperty("obdevel.baseUrl", server.start())
        server.appVersion = null
        server.addAccount(phone)
        server.finishStudy(phone)
        App.grantPermissions()
    }

    @After
    fun stop() = server.stop()

    /** Logs in, opens the Mine tab and from it the profile. */
    private fun openProfile(): PersonInfoActivity {
        main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        return reopen()
    }

    private lateinit var main: TechnicianMainActivity

    /** Opens the profile from the Mine tab and waits for it to load. */
    private fun reopen(): PersonInfoActivity {
        main.tap(R.id.btn_tech_mine_jump_person_info)
        return App.reach<PersonInfoActivity>(main).also { App.waitFor { it.text(R.id.tv_person_info_phone).isNotEmpty() } }
    }

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** Hands the result of [child], once it has finished, back to [parent] as Android does. */
    private fun <T : Activity> back(child: Activity, parent: T): T {
        App.idle()
        assert(child.isFinishing)
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        App.idle()
        return parent
    }

    @Test
    fun nicknameAndIntroAreSavedAndShownOnReopening() {
        val info = openProfile()
        info.tap(R.id.cl_person_info_nickname)
        val nick = App.reach<InputNicknameActivity>(info)
        nick.type(R.id.et_input_nickname, "  小王师傅 ")
        nick.tap(R.id.btn_input_nickname_finish)
        back(nick, info)
        info.tap(R.id.ll_person_info_intro)
        val intro = App.reach<MyIntroActivity>(info)
        intro.type(R.id.intro_et, "十年推拿经验")
        intro.tap(R.id.btn_common_toolbar_right)
        back(intro, info)
        App.waitFor { server.acc(phone).profile == "十年推拿经验" && server.acc(phone).nickName == "小王师傅" }
        info.finish()
        val again = reopen()
        assertEquals("小王师傅", again.text(R.id.tv_person_info_nickname_value))
        assertEquals("十年推拿经验", again.text(R.id.tv_person_info_intro))
        App.screenshot(again, "person_info")
    }
}
