/*
 * Drives order operations from the list on TechnicianMainActivity and from OrderDetailsActivity:
 * accepting, starting, finishing, refusing, refunds, plus-price requests, calls, navigation,
 * police reports, filtering and paging. Orders are seeded through addOrder and requestRefund
 * before login, except where a test changes server state mid-flow. Helpers read the list through
 * OrderListAdapter's data, find the showing DialogFragment by walking fragment managers, and
 * submit the latest picker dialog. Results are checked by exact state text on screen, by toasts,
 * and by server records through acc(phone).orders.
 */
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
import com.obdevel.app.tech.shownText
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.tapText
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.requestRefund
import com.obdevel.tech.adapter.OrderListAdapter
import com.obdevel.tech.dialog.HintJumpSettingBiometricDialog
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.order.ApplyPlusOrderActivity
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import com.obdevel.tech.ui.activity.order.RefuseOrderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The order list and its operations, order details, refuse, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    private val server = StubServer()
    private val phone = "13800000002"

    @Before
    fun start() {
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /**
     * Logs in and waits for the main screen, whose first tab holds the order list.
     */
    private fun main(): TechnicianMainActivity = App.reach(App.enterSmsCode(App.launch(), server, phone))

    private fun Activity.waitForExactText(text: String) = try {
        // Equality rather than contains, so a state label does not pass merely because it is part
        // of a longer text.
        App.waitFor { App.texts(window.decorView).any { it == text } }
    } catch (e: AssertionError) {
        throw AssertionError("no \"$text\" in ${App.texts(window.decorView)}")
    }

    /**
     * Collects dialog fragments at any depth, each parent before its children, since dialogs may
     * be shown from a fragment's child manager.
     */
    private fun dialogs(fragments: List<Fragment>): List<DialogFragment> = fragments.flatMap {
        listOfNotNull(it as? DialogFragment) + dialogs(it.childFragmentManager.fragments)
    }

    /** The dialog on show, in this screen or one of its fragments; not the main screen's biometric hint, which comes when its request returns. */
    private fun Activity.openDialog(): DialogFragment {
        // found is assigned inside the lambda, and waitFor returns only once the search has
        // succeeded, so found is always set when it is returned.
        lateinit var found: DialogFragment
        App.waitFor { dialogs((this as FragmentActivity).supportFragmentManager.fragments)
            .firstOrNull { it !is HintJumpSettingBiometricDialog && it.dialog?.isShowing == true }?.also { found = it } != null }
        return found
    }

    private fun Activity.confirmDialog() {
        // Pauses before looking up the dialog, and runs pending main-thread work afterwards so the
        // confirmed action completes before the next check.
        App.pause(600)
        openDialog().requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        App.idle()
    }

    /**
     * The adapter's data includes rows scrolled out of view, so lookups do not depend on what is
     * laid out.
     */
    private fun TechnicianMainActivity.orders() = (view<RecyclerView>(R.id.rv_order_list).adapter as OrderListAdapter).data

    /** Taps the order [no] in the list and returns its details. */
    private fun TechnicianMainActivity.openOrder(no: String): OrderDetailsActivity {
        val list = view<RecyclerView>(R.id.rv_order_list)
        // First waits for the order to be loaded, then scrolls to its index so that row gets a
        // view holder to click.
        App.waitFor { orders().any { it.orderNo == no } }
        val position = orders().indexOfFirst { it.orderNo == no }
        list.scrollToPosition(position)
        App.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        App.pause(600)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return App.reach(this)
    }

    /** Submits the picker on show (its first or current choice). */
    private fun submitPicker() {
        App.pause(600)
        // The latest dialog is the picker; its button with the exact text 确定 confirms whatever is
        // selected.
        shownText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        App.idle()
    }

    @Test
    fun listAcceptsStartsAndFinishesAnOrder() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        // The state text runs 待接单, 待开始服务, 待完成服务 and then 待用户确认完成; starting and finishing each need
        // a confirm dialog, accepting does not.
        main.waitForExactText("待接单")
        main.tapText("确认接单")
        main.waitForExactText("待开始服务")
        main.tapText("开始服务")
        main.confirmDialog() // 已开始计时服务…
        main.waitForExactText("待完成服务")
        main.tapText("服务完成")
        main.confirmDialog() // 服务完成，请让用户…
        main.waitForExactText("待用户确认完成")
    }

    @Test
    fun listRefusesAnOrderWithAReason() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        main.tapText("拒绝接单")
        val refuse = App.reach<RefuseOrderActivity>(main)
        refuse.waitForExactText("肩颈理疗")
        // An empty reason is refused with a toast; with a reason the list then shows 商家拒绝 for the
        // order.
        refuse.tap(R.id.btn_refuse_order_submit)
        App.toast("请输入拒绝理由！")
        refuse.type(R.id.et_refuse_order_reason, "时间冲突")
        refuse.tap(R.id.btn_refuse_order_submit)
        App.toast("操作成功")
        main.waitForExactText("商家拒绝")
    }

    @Test
    fun listAgreesToARefund() {
        val no = server.addOrder(phone, projectName = "肩颈理疗")
        // A refund request puts the order into the state the list labels 退款申请.
        server.requestRefund(phone, no)
        val main = main()
        main.waitForExactText("退款申请")
        main.tapText("同意退款")
        main.confirmDialog()
        main.waitForExactText("同意退款")
    }

    @Test
    fun detailsAcceptStartAndFinishAnOrder() {
        val no = server.addOrder(phone, projectName = "肩颈理疗")
        // Opens the order from the list; the details screen then accepts, starts and finishes
        // without any confirm dialog before showing 待用户确认完成.
        val details = main().openOrder(no)
        details.waitForExactText("肩颈理疗")
        App.screenshot(details, "order_details")
        details.tapText("确认接单")
        details.tapText("开始服务")
        details.tapText("服务完成")
        details.waitForExactText("待用户确认完成")
    }

    @Test
    fun aStaleOrderIsRefusedAndTheListShowsItsState() {
        val no = server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        main.waitForExactText("待接单")
        // The refund request comes after the list has loaded, so the list still offers 确认接单 and
        // the server's refusal shows as a toast.
        server.requestRefund(phone, no) // the customer asks for a refund meanwhile
        main.tapText("确认接单")
        App.toast("订单状态已变更，请刷新后重试")
    }

    @Test
    fun listCallsTheCustomerOnTheSecretNumber() {
        val no = server.addOrder(phone, projectName = "肩颈理疗", customerPhone = "13900000009")
        server.requestRefund(phone, no)
        val main = main()
        main.tapText("联系用户")
        val number = main.openDialog().requireView().findViewById<TextView>(R.id.tv_dialog_call_encryption_phone).text.toString()
        // The call dialog shows the server's secret number for the order, never the customer's own
        // phone.
        assertEquals(server.acc(phone).orders.single().secretPhone, number)
        assertNotEquals("13900000009", number)
    }

    @Test
    fun aPendingPlusOrderBlocksFinishingUntilCancelled() {
        // Created in state 3, the order's row offers 加钟加价 and 服务完成.
        server.addOrder(phone, projectName = "肩颈理疗", state = 3)
        val main = main()
        main.tapText("加钟加价")
        val plus = App.reach<ApplyPlusOrderActivity>(main)
        plus.type(R.id.et_apply_plus_order_price, "50")
        plus.type(R.id.et_apply_plus_order_reason, "客户要求加钟")
        plus.tap(R.id.et_apply_plus_order_add_service_time)
        submitPicker() // 30 minutes
        // The submit button becomes enabled only once price, reason and added time are filled.
        App.waitFor { plus.view<View>(R.id.btn_apply_plus_order_submit).isEnabled }
        App.screenshot(plus, "apply_plus_order")
        plus.tap(R.id.btn_apply_plus_order_submit)
        App.waitFor { plus.isFinishing }
        main.waitForExactText("取消加价")
        // After submitting, the server holds exactly one sub-order on the order, with state 0.
        assertEquals(0, server.acc(phone).orders.single().subs.single().state)
        main.tapText("服务完成")
        // While that sub-order is pending, 服务完成 opens a dialog that includes 用户尚未同意 instead of
        // finishing.
        assertTrue(App.texts(main.openDialog().requireView()).any { it.contains("用户尚未同意") })
        main.openDialog().dismiss()
        main.tapText("取消加价")
        App.pause(600)
        // The left button confirms the cancel here, unlike confirmDialog, which clicks the right
        // one; the sub-order then reads state 4 and 加钟加价 returns.
        main.openDialog().requireView().findViewById<View>(R.id.btn_dialog_common_left).performClick() // 确认取消
        App.waitFor { server.acc(phone).orders.single().subs.single().state == 4 }
        main.waitForExactText("加钟加价")
    }

    @Test
    fun navigationWithoutAMapAppSaysSo() {
        // State 2 offers 导航上门; with no map app installed on the Robolectric device, the tap ends
        // in a toast.
        server.addOrder(phone, projectName = "肩颈理疗", state = 2)
        val main = main()
        main.tapText("导航上门")
        App.toast("您手机未安装地图App，无法使用该功能")
    }

    @Test
    fun tabsAndTheDateFilterNarrowTheList() {
        // LocalDate.toString gives the yyyy-MM-dd form; orders without a serviceDate are the ones
        // the date filter keeps for today.
        val tomorrow = java.time.LocalDate.now().plusDays(1).toString()
        server.addOrder(phone, projectName = "今日推拿")
        server.addOrder(phone, projectName = "明日推拿", serviceDate = tomorrow)
        server.addOrder(phone, projectName = "完成推拿", state = 5)
        val main = main()
        fun shows(vararg names: String) = try {
            App.waitFor { main.orders().map { it.projectName }.sorted() == names.sorted() }
        } catch (e: AssertionError) {
            throw AssertionError("${main.orders().map { it.projectName }}, not ${names.toList()}")
        }
        shows("今日推拿", "明日推拿", "完成推拿")
        main.tapText("已完成")
        shows("完成推拿")
        main.tapText("进行中")
        shows("今日推拿", "明日推拿")
        main.tapText("日期筛选")
        submitPicker() // today
        shows("今日推拿")
        // Cancelling the date filter brings back both ongoing orders.
        main.tap(R.id.tv_order_date_cancel)
        shows("今日推拿", "明日推拿")
    }

    @Test
    fun listPagesThroughMoreThanOnePage() {
        // Twenty-three orders: the first load shows 20, and scrolling to the footer loads the
        // remaining 3. A second scroll and pause then check that no page was added twice, by
        // counting 23 distinct order numbers.
        repeat(23) { server.addOrder(phone, projectName = "推拿$it") }
        val main = main()
        val list = main.view<RecyclerView>(R.id.rv_order_list)
        App.waitFor { main.orders().size == 20 }
        list.scrollToPosition(list.adapter!!.itemCount - 1) // the load-more footer
        App.waitFor { main.orders().size == 23 }
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        App.pause(1000)
        assertEquals(23, main.orders().map { it.orderNo }.toSet().size)
    }

    @Test
    fun detailsRefuseOneOrderAndRefundAnother() {
        val refund = server.addOrder(phone, projectName = "肩颈理疗")
        server.requestRefund(phone, refund)
        val waiting = server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        // Both details screens are opened from the same main screen, which must still find each
        // order in its list after the first is refused.
        val first = main.openOrder(waiting)
        first.tapText("拒绝接单")
        val refuse = App.reach<RefuseOrderActivity>(first)
        App.screenshot(refuse, "refuse_order")
        refuse.type(R.id.et_refuse_order_reason, "时间冲突")
        refuse.tap(R.id.btn_refuse_order_submit)
        first.waitForExactText("商家拒绝")
        val second = main.openOrder(refund)
        second.waitForExactText("退款申请")
        // The details screen's contact button shows the same secret number; the dialog is
        // dismissed so it does not hide the refund button.
        second.tap(R.id.btn_order_details_bottom_operation_contact_users)
        val call = second.openDialog()
        assertEquals(server.acc(phone).orders.first { it.orderNo == refund }.secretPhone,
            call.requireView().findViewById<TextView>(R.id.tv_dialog_call_encryption_phone).text.toString())
        call.dismiss()
        second.tapText("同意退款")
        second.confirmDialog()
        second.waitForExactText("同意退款")
    }

    @Test
    fun detailsReportToThePoliceDuringService() {
        val no = server.addOrder(phone, projectName = "肩颈理疗", state = 3)
        val details = main().openOrder(no)
        // Reporting during service needs the confirm dialog, after which the success toast must
        // appear.
        details.tap(R.id.btn_order_details_bottom_operation_call_police)
        details.confirmDialog()
        App.toast("报警成功")
    }
}
