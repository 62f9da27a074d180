package com.obdevel.app.tech.order

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.requestRefund
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import com.obdevel.tech.ui.activity.order.RefuseOrderActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order list and its operations, order details, refuse, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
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

    private fun main(): TechnicianMainActivity = App.reach(App.enterSmsCode(App.launch(), server, phone))

    private fun Activity.waitForText(text: String) = try {
        App.waitFor { App.texts(window.decorView).any { it == text } }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$text\" in ${App.texts(window.decorView)}")
    }

    private fun shownText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownText(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view on show that reads [text] (after the fast-click guard). */
    private fun Activity.tapText(text: String) {
        waitForText(text)
        App.pause(600)
        shownText(window.decorView, text)!!.performClick()
        App.idle()
    }

    private fun dialogs(fragments: List<Fragment>): List<DialogFragment> = fragments.flatMap {
        listOfNotNull(it as? DialogFragment) + dialogs(it.childFragmentManager.fragments)
    }

    /** The dialog on show, in this screen or one of its fragments. */
    private fun Activity.openDialog(): DialogFragment {
        lateinit var found: DialogFragment
        App.waitFor { dialogs((this as FragmentActivity).supportFragmentManager.fragments)
            .firstOrNull { it.dialog?.isShowing == true }?.also { found = it } != null }
        return found
    }

    private fun Activity.confirmDialog() {
        App.pause(600)
        openDialog().requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        App.idle()
    }

    private fun TechnicianMainActivity.openOrder(position: Int): OrderDetailsActivity {
        val list = view<RecyclerView>(R.id.rv_order_list)
        App.waitFor { list.findViewHolderForAdapterPosition(position)?.itemView?.let { shownText(it, "肩颈理疗") } != null }
        App.pause(600)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return App.reach(this)
    }

    @Test
    fun listAcceptsStartsAndFinishesAnOrder() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        main.waitForText("待接单")
        main.tapText("确认接单")
        main.waitForText("待开始服务")
        main.tapText("开始服务")
        main.confirmDialog() // 已开始计时服务…
        main.waitForText("待完成服务")
        main.tapText("服务完成")
        main.confirmDialog() // 服务完成，请让用户…
        main.waitForText("待用户确认完成")
    }

    @Test
    fun listRefusesAnOrderWithAReason() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        main.tapText("拒绝接单")
        val refuse = App.reach<RefuseOrderActivity>(main)
        refuse.waitForText("肩颈理疗")
        refuse.tap(R.id.btn_refuse_order_submit)
        App.toast("请输入拒绝理由！")
        refuse.type(R.id.et_refuse_order_reason, "时间冲突")
        refuse.tap(R.id.btn_refuse_order_submit)
        App.toast("操作成功")
        main.waitForText("商家拒绝")
    }

    @Test
    fun listAgreesToARefund() {
        val no = server.addOrder(phone, projectName = "肩颈理疗")
        server.requestRefund(phone, no)
        val main = main()
        main.waitForText("退款申请")
        main.tapText("同意退款")
        main.confirmDialog()
        main.waitForText("同意退款")
    }

    @Test
    fun detailsAcceptStartAndFinishAnOrder() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        val details = main.openOrder(0)
        App.screenshot(details, "order_details")
        details.tapText("确认接单")
        details.tapText("开始服务")
        details.tapText("服务完成")
        details.waitForText("待用户确认完成")
    }
}
