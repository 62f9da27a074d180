/*
 * Drives the promotion screens under Robolectric against a StubServer that start() seeds with
 * three projects priced at 20000. Two of them are in catalog 1, the promotion's only catalog, and
 * their ids are kept in oil and foot; the third is in catalog 2. Most tests reach the list through
 * promotions(), which adds the running promotion, logs in and opens it from the Mine tab. The last
 * test logs in before adding it, to show the entries appear only once the server offers them.
 * Screens are checked through their texts, toasts, dialogs and popups.
 */
package com.obdevel.app.tech.promotion

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.obdevel.app.activity.ui.BusinessSubsidyActivity
import com.obdevel.app.activity.ui.attended.MyAttendedActivity
import com.obdevel.app.activity.ui.choose.ChooseAttendedProjectAct
import com.obdevel.app.activity.ui.list.ActivityListAct
import com.obdevel.app.activity.ui.rule.ActivityRuleAct
import com.obdevel.app.activity.ui.sign.SignUpActivity
import com.obdevel.app.activity.ui.sign.SignUpSuccessActivity
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.shownText
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.tapText
import com.obdevel.app.tech.view
import com.obdevel.app.tech.waitForText
import com.obdevel.stubserver.ProjectDetail
import com.obdevel.stubserver.Promotion
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addPromotion
import com.obdevel.stubserver.reviewSignUp
import com.obdevel.stubserver.setProjectDetail
import com.obdevel.stubserver.signUp
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Promotions: the list and its rule, sign up with chosen projects, my entries by tab and exit, the subsidy page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PromotionJobsTest {
    private val server = StubServer()
    private val phone = "13800000003"
    /**
     * Project ids set in start() and used to sign up and review entries directly on the server.
     */
    private var oil = 0
    private var foot = 0

    @Before
    fun start() {
        App.serve(server, phone)
        // Catalog 1 matches the promotion's catalog, so these two can be chosen, while the
        // catalog-2 project must stay out of the choice list.
        oil = project("精油开背", 1, "推拿")
        foot = project("足底按摩", 1, "推拿")
        project("面部护理", 2, "美容")
    }

    @After
    fun stop() = server.stop()

    /**
     * A price of 20000 shows on the sign-up screen as ¥200.00, so prices are held in cents.
     */
    private fun project(name: String, catalog: Int, catalogName: String) = server.addProject(phone, name, price = 20000).also {
        server.setProjectDetail(phone, it, ProjectDetail(catalog, catalogName, 0, "", "", emptyList()))
    }

    /** A running promotion, which opens the Mine tab's 活动专区. */
    private fun addPromotion() = server.addPromotion(Promotion(1, "discount", "特惠专区", "春季特惠",
        "<p>每位技师每类最多报名2个项目</p>", listOf(Promotion.Catalog(1, "推拿", maxNum = 10, limit = 2)), rate = 80))

    /** From the main screen's Mine tab to the promotions list. */
    private fun promotions(): ActivityListAct {
        // Added before login, so the Mine tab's first load already sees it.
        addPromotion()
        val main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.tapText("活动专区")
        return App.reach(main)
    }

    @Test
    fun promotionListShowsZonesAndRule() {
        val list = promotions()
        list.waitForText("春季特惠")
        // Zero of the catalog's maxNum of 10 places are taken.
        list.waitForText("0/10")
        list.waitForText("进行中")
        App.screenshot(list, "promotions")
        list.tap(R.id.btn_list_item_activity_list_question_mark)
        val rule = App.reach<ActivityRuleAct>(list)
        rule.waitForText("特惠专区")
        // The rule HTML is loaded as data, so its text is read from the WebView's last
        // loadDataWithBaseURL call.
        App.waitFor { shadowOf(rule.findViewById<WebView>(R.id.web_activity_rule)).lastLoadDataWithBaseURL?.data?.contains("最多报名2个项目") == true }
    }

    @Test
    fun signUpWithChosenProjects() {
        val list = promotions()
        list.tapText("报名")
        val signUp = App.reach<SignUpActivity>(list)
        // The header joins the zone name shown for the discount type with the promotion's title.
        signUp.waitForText("折扣专区 - 春季特惠")
        signUp.tap(R.id.btn_sign_up_submit)
        // Submitting with nothing chosen is refused with a toast.
        App.toast("请选择参与活动的项目")
        signUp.tap(R.id.ll_view_list_item_sign_up_empty)
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // App.open starts the recorded intent, and request is kept so the result can later be
        // matched to it.
        val choose = App.open(request) as ChooseAttendedProjectAct
        choose.waitForText("足底按摩")
        assertNull(shownText(choose.window.decorView, "面部护理")) // another catalog
        choose.waitForText("160") // 8折 of 200
        choose.tapText("精油开背")
        choose.tapText("足底按摩")
        choose.tapText("确定")
        assertTrue(choose.isFinishing)
        // The chooser's result goes back to signUp under the original request intent, as Android
        // would deliver it.
        shadowOf(signUp).receiveResult(request, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        signUp.waitForText("足底按摩")
        App.screenshot(signUp, "sign_up")
        val struck = signUp.view<TextView>(R.id.tv_list_item_activity_sign_up_price_invalid)
        assertEquals("¥200.00", struck.text.toString())
        // The original price is drawn struck through beside the discounted price: a rate of 80 on
        // ¥200.00 gives ¥160.00.
        assertTrue(struck.paint.isStrikeThruText)
        assertEquals("¥160.00", signUp.view<TextView>(R.id.tv_list_item_activity_sign_up_price_effective).text.toString())
        signUp.tap(R.id.btn_sign_up_submit)
        val success = App.reach<SignUpSuccessActivity>(signUp)
        success.tap(R.id.btn_sign_up_success_continue_to_sign_up) // back to the list, which Android starts again
        assertTrue(success.isFinishing)
        // The list reloads on start, now counting the two places taken.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(list)
        // Two of 10 places are taken, one for each chosen project.
        list.waitForText("2/10")

        list.tapText("报名") // both of this tech's places are taken
        App.toast("您已经参加过活动了")
        list.tapText("我的参与")
        val mine = App.reach<MyAttendedActivity>(list)
        // New entries are listed under the pending-review tab.
        mine.tapText("审核中")
        mine.waitForText("精油开背")
        mine.waitForText("足底按摩")
    }

    @Test
    fun myEntriesByTabExitAndReasons() {
        // Both entries are signed up directly on the server; one passes and one fails with a
        // reason, so they fall under different tabs.
        server.signUp(phone, 1, oil)
        server.signUp(phone, 1, foot)
        server.reviewSignUp(phone, oil, passed = true)
        server.reviewSignUp(phone, foot, passed = false, reason = "图片不清晰")
        val list = promotions()
        list.tapText("我的参与")
        val mine = App.reach<MyAttendedActivity>(list)
        mine.waitForText("精油开背") // 进行中
        App.screenshot(mine, "my_entries")
        mine.tapText("退出活动")
        App.waitFor { mine.dialog() != null }
        val exit = mine.dialog()!!.requireView()
        App.pause(600)
        exit.findViewById<View>(R.id.btn_dialog_exit_activity_submit).performClick()
        // An empty exit reason is refused first, and the dialog stays open.
        App.toast("请输入退出理由")
        exit.findViewById<EditText>(R.id.et_dialog_exit_activity).setText("档期已满")
        exit.findViewById<View>(R.id.btn_dialog_exit_activity_submit).performClick()
        App.toast("退出活动成功")
        // The exited entry leaves the running tab.
        App.waitFor { shownText(mine.window.decorView, "精油开背") == null }

        mine.tapText("已完结")
        // The exited entry now shows under the finished tab, with its exit reason as the reason.
        mine.tapText("查看原因")
        App.waitFor { mine.dialog() != null }
        assertEquals("档期已满", mine.dialog()!!.requireView().findViewById<TextView>(R.id.tv_dialog_look_reason_content).text.toString())
        mine.dialog()!!.requireView().findViewById<View>(R.id.btn_dialog_look_reason).performClick()
        // The dialog must be gone before the next one is looked for, or dialog() could still
        // return this one.
        App.waitFor { mine.dialog() == null }
        mine.tapText("未通过")
        // The entry that failed review is listed under this tab, with the server's reason.
        mine.waitForText("足底按摩")
        mine.tapText("查看原因")
        App.waitFor { mine.dialog() != null }
        assertEquals("图片不清晰", mine.dialog()!!.requireView().findViewById<TextView>(R.id.tv_dialog_look_reason_content).text.toString())
    }

    @Test
    fun mineListsTheEntriesTheServerOpensAndSubsidyRulesPopUpUntilNotToBeReminded() {
        val off = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        off.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        off.waitForText("意见反馈")
        App.pause(1500) // the server's answer on the entries has come
        // With no promotion and no subsidy flag, neither entry is shown.
        assertNull(shownText(off.window.decorView, "活动专区"))
        assertNull(shownText(off.window.decorView, "商家补贴"))

        addPromotion()
        server.subsidyActivity = true
        // This second launch goes straight to the main screen, with no SMS code entered.
        val main = App.reach<TechnicianMainActivity>(App.launch())
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.waitForText("活动专区")
        main.tapText("商家补贴")
        val page = App.reach<BusinessSubsidyActivity>(main)
        App.idle()
        // The subsidy rules appear as a popup window rather than a dialog, so it is read as the
        // application's latest popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(popup.isShowing)
        assertTrue(App.texts(popup.contentView).any { it.startsWith("10元/单") })
        // The not-remind option is ticked before closing, so opening the page again shows no new
        // popup.
        popup.contentView.findViewById<View>(R.id.btn_dialog_business_subsidy_check_not_tips).performClick()
        popup.contentView.findViewById<View>(R.id.btn_dialog_business_subsidy_know).performClick()
        assertFalse(popup.isShowing)
        page.finish()
        main.tapText("商家补贴")
        App.reach<BusinessSubsidyActivity>(main)
        App.idle()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow === popup) // no new one
    }
}
