/*
 * Drives the security-deposit screens end to end against a StubServer. Quitting moves the deposit
 * to the wallet, or is refused while an order is unsettled. Paying by WeChat or Alipay ends unpaid
 * because neither app is present. Wallet pay succeeds once the balance covers the 500.00 amount.
 * The details screen filters entries by date range. Each test logs a fresh account in by SMS and
 * opens the deposit screen through a simulated notification tap. It then waits for the loading
 * spinners to close before acting.
 */
package com.obdevel.app.tech.deposit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.push.JPushMsgReceiver
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.view
import com.obdevel.app.tech.waitForText
import com.obdevel.app.tech.wxapi.WXPayEntryActivity
import com.obdevel.baselib.ui.view.LoadingView
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addOrderIncome
import com.obdevel.stubserver.paidBond
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.SecurityMoneyActivity
import com.obdevel.tech.ui.activity.mine.SecurityMoneyDetailsActivity
import com.obdevel.tech.ui.activity.pay.ConfirmOrderPayActivity
import com.obdevel.tech.ui.activity.pay.PayResultActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The security deposit: its state, quit, pay (never paid by WeChat or Alipay here), details, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DepositJobsTest {
    /**
     * JUnit makes one instance per test method, so each test gets its own server and no account
     * state carries over.
     */
    private val server = StubServer()
    private val phone = "13800000031"

    @Before
    fun start() {
        // Starts the server, resets EventBus and grants permissions. It also adds the account past
        // the newcomer steps, so every log-in reaches the main screen.
        App.serve(server, phone)
    }

    /**
     * Runs even when a test fails, so the server is always stopped.
     */
    @After
    fun stop() = server.stop()

    /** The deposit screen as a tap on its push notification opens it (the Mine tab lists no deposit entry). */
    private fun deposit(): SecurityMoneyActivity {
        // Waits for the main screen before the notification is opened, so the deposit screen
        // starts on top of it.
        val main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        // The extras carry link techBond; the deposit screen is then expected to open from the
        // main one.
        JPushMsgReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(),
            NotificationMessage().apply { notificationExtras = """{"link":"techBond","data":"","dataType":"1"}""" })
        val deposit = App.reach<SecurityMoneyActivity>(main)
        // Waits until the amount text ends with 元 before waiting on the spinners.
        App.waitFor { deposit.view<TextView>(R.id.tv_security_money_money).text.endsWith("元") }
        deposit.settled()
        return deposit
    }

    /** Waits until no request's loading spinner shows (the deposit screen asks for its amounts one after the other). */
    private fun Activity.settled() {
        // The short pause lets the next request's spinner appear first, so a gap between two
        // requests is not taken as settled.
        App.pause(300)
        // Only spinners owned by this activity count, so a dialog left over another screen does
        // not block the wait.
        App.waitFor { ShadowDialog.getShownDialogs().none { it is LoadingView && it.ownerActivity == this && it.isShowing } }
    }

    /** Taps the button [id] of the dialog on show over this screen. */
    private fun Activity.tapDialog(id: Int) {
        // Dialog fragments get their views after a pass of the looper, so the button is waited for
        // before the guard pause.
        App.waitFor { dialog()?.view?.findViewById<View>(id) != null }
        App.pause(600)
        dialog()!!.requireView().findViewById<View>(id).performClick()
        App.idle()
    }

    private fun RecyclerView.click(position: Int) {
        // A holder exists only once the row at that adapter position is laid out.
        App.waitFor { findViewHolderForAdapterPosition(position) != null }
        App.pause(600)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun quitMovesTheDepositToTheWallet() {
        // The asserts below read the paid deposit as 50000 and the screen shows 500.00元, so
        // amounts are kept in hundredths.
        server.paidBond(phone)
        val deposit = deposit()
        deposit.waitForText("500.00元")
        deposit.waitForText("申请退出")
        deposit.tap(R.id.btn_security_money_apply)
        deposit.settled()
        deposit.tapDialog(R.id.btn_dialog_common_right) // 确定退出
        // Waits for the follow-up dialog with 我知道了 before checking the account.
        App.waitFor { deposit.dialog()?.view?.let { App.texts(it).contains("我知道了") } == true }
        // Quitting moves the whole 50000 from deposit to wallet, and the screen then reads 0.00元.
        assertEquals(0, server.acc(phone).bondAmount)
        assertEquals(50000, server.acc(phone).walletAmount)
        deposit.waitForText("0.00元")
        deposit.waitForText("缴纳保证金")
        deposit.tapDialog(R.id.btn_dialog_common_right) // 我知道了: the newcomer check, then the main screen
        App.reach<TechnicianMainActivity>(deposit)
    }

    @Test
    fun quitIsRefusedWhileAnOrderIsUnsettled() {
        server.paidBond(phone)
        // An order in state 2 counts as unsettled here. The quit notice must then mention 尚未结算,
        // and the deposit stays at 50000.
        server.addOrder(phone, state = 2)
        val deposit = deposit()
        deposit.waitForText("申请退出")
        deposit.tap(R.id.btn_security_money_apply)
        App.waitFor { deposit.dialog()?.view?.let { v -> App.texts(v).any { it.contains("尚未结算") } } == true }
        assertEquals(50000, server.acc(phone).bondAmount)
        // The app goes to the background while the notice counts down; it closes itself there without a crash.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(deposit)
        // 5.5 seconds outlasts the notice's countdown, after which no dialog is left.
        App.pause(5500)
        assertNull(deposit.dialog())
    }

    @Test
    fun paymentByWeChatEndsUnpaidAndItsReplyIsHandled() {
        val deposit = deposit()
        deposit.waitForText("缴纳保证金")
        App.screenshot(deposit, "deposit")
        deposit.tap(R.id.btn_security_money_apply)
        deposit.tapDialog(R.id.btn_pay_security_money)
        val pay = App.reach<ConfirmOrderPayActivity>(deposit)
        // A new account's wallet is empty, so the balance line reads 0.00元.
        pay.waitForText("当前账户余额：0.00元")
        pay.settled()
        val methods = pay.view<RecyclerView>(R.id.rv_confirm_order_pay)
        methods.click(2) // 微信支付: no WeChat here
        pay.tap(R.id.btn_confirm_order_pay_confirm_pay)
        App.toast("您当前未安装微信")
        // A pay reply, as WeChat sends one (here: cancelled), goes through WXPayEntryActivity to the pay screen.
        val reply = Bundle().also { PayResp().apply { errCode = -2; prepayId = "wx1" }.toBundle(it) }
        val content = "weixin://sendresp"
        // The content, version and package extras are the same three values passed to the call
        // whose result fills _mmessage_checksum. They must change together.
        App.open(Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity::class.java).putExtras(reply)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 638067200).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 638067200, "com.tencent.mm")))
        // The result screen is reached from the pay screen, not from the entry activity opened
        // above.
        val result = App.reach<PayResultActivity>(pay)
        result.waitForText(result.getString(R.string.pay_failure_label))
        App.screenshot(result, "deposit-pay-result")
        result.onBackPressed() // not paid: the pay screens close, back to the deposit screen
        // isFinishing confirms that the back press closed the result screen.
        App.waitFor { result.isFinishing }
        // A cancelled payment leaves the deposit at 0.
        assertEquals(0, server.acc(phone).bondAmount)
    }

    @Test
    fun paymentByAlipayEndsUnpaid() {
        val deposit = deposit()
        deposit.tap(R.id.btn_security_money_apply)
        deposit.tapDialog(R.id.btn_pay_security_money)
        val pay = App.reach<ConfirmOrderPayActivity>(deposit)
        pay.waitForText("当前账户余额：0.00元")
        pay.settled()
        pay.view<RecyclerView>(R.id.rv_confirm_order_pay).click(1) // 支付宝支付: no Alipay here
        pay.tap(R.id.btn_confirm_order_pay_confirm_pay)
        // Without Alipay the flow still ends on the result screen with the failure label.
        val result = App.reach<PayResultActivity>(pay)
        result.waitForText(result.getString(R.string.pay_failure_label))
        assertEquals(0, server.acc(phone).bondAmount)
    }

    @Test
    fun walletPaysTheDepositWhenTheBalanceCovers() {
        // 30000 of order income puts 300.00 in the wallet, short of the 50000 deposit.
        server.addOrderIncome(phone, 30000)
        val deposit = deposit()
        deposit.waitForText("缴纳保证金")
        deposit.tap(R.id.btn_security_money_apply)
        deposit.tapDialog(R.id.btn_pay_security_money)
        val pay = App.reach<ConfirmOrderPayActivity>(deposit)
        pay.waitForText("余额不足，请选择其他支付方式")
        pay.settled()
        pay.view<RecyclerView>(R.id.rv_confirm_order_pay).click(0) // 余额支付
        pay.tap(R.id.btn_confirm_order_pay_confirm_pay)
        // The first wallet attempt is refused because 30000 < 50000.
        App.toast("钱包余额不足")
        pay.settled()
        // A second 30000 makes 60000. Paying 50000 leaves 10000 in the wallet, as asserted below.
        server.addOrderIncome(phone, 30000)
        pay.tap(R.id.btn_confirm_order_pay_confirm_pay)
        val result = App.reach<PayResultActivity>(pay)
        result.waitForText("实付￥500.00元")
        assertEquals(50000, server.acc(phone).bondAmount)
        assertEquals(10000, server.acc(phone).walletAmount)
    }

    @Test
    fun detailsListTheDepositsEntriesByDateRange() {
        server.paidBond(phone)
        val deposit = deposit()
        deposit.waitForText("申请退出")
        // clickText, unlike tap, does not pause itself, so the fast-click guard is waited out
        // here.
        App.pause(600)
        clickText(deposit, "明细")
        val details = App.reach<SecurityMoneyDetailsActivity>(deposit)
        // The paid deposit shows as a +500.00元 entry within the default 近一个月 range.
        details.waitForText("+500.00元")
        details.waitForText("近一个月")
        details.tap(R.id.btn_security_money_details_time)
        App.waitFor { details.dialog() != null }
        details.dialog()!!.requireView().findViewById<RecyclerView>(R.id.rv_dialog_choose_security_money_date).click(1) // 近三月
        details.tapDialog(R.id.btn_dialog_choose_security_money_date_confirm)
        details.waitForText("近三月")
        details.waitForText("+500.00元")
        details.tap(R.id.btn_security_money_details_time)
        App.waitFor { details.dialog() != null }
        val dialog = details.dialog()!!.requireView()
        dialog.findViewById<View>(R.id.tv_dialog_choose_security_money_date_start).performClick() // a range of its own
        // After a custom range is chosen, the start and end texts are joined with " - ". Once
        // confirmed, that string is expected as the screen's label.
        val range = listOf(R.id.tv_dialog_choose_security_money_date_start, R.id.tv_dialog_choose_security_money_date_end)
            .joinToString(" - ") { dialog.findViewById<TextView>(it).text }
        details.tapDialog(R.id.btn_dialog_choose_security_money_date_confirm)
        details.waitForText(range)
        App.screenshot(details, "deposit-details")
    }

    /**
     * Finds the first TextView anywhere under the decor view whose text equals text, shown or not.
     * It clicks that view directly, without pausing or walking up to a clickable parent as tapText
     * does.
     */
    private fun clickText(activity: Activity, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Throws a NullPointerException when no such text exists.
        find(activity.window.decorView)!!.performClick()
    }
}
