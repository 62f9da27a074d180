/*
 * Walks the wallet flows through the UI: withdrawal, the account flow and its bill details, adding
 * and deleting bank cards, and income statistics. Each test checks both the screens and the
 * StubServer's account afterwards. Every test first seeds an ID-card holder in setup, and may add
 * income, cards or orders before logging in. The wallet is reached by firing the JPush
 * opened-notification callback with a techWallet link. Screens started for a result hand it back
 * through returnTo, which gives the finished child's result to the caller's shadow. Amounts are
 * seeded in hundredths and shown with two decimals, so 50000 appears as "500.00".
 */
package com.obdevel.app.tech.wallet

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.NotificationMessage
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.push.JPushMsgReceiver
import com.obdevel.app.tech.scan.BankCardScanActivity
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.app.tech.waitForText
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addBankCard
import com.obdevel.stubserver.addOrderIncome
import com.obdevel.stubserver.deductWallet
import com.obdevel.stubserver.setIdCard
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.bank.AddBankCardAct
import com.obdevel.tech.ui.activity.bank.AddBankCardVerificationAct
import com.obdevel.tech.ui.activity.bank.BankCardManagerAct
import com.obdevel.tech.ui.activity.bank.BankListActivity
import com.obdevel.tech.ui.activity.mine.AccountFlowActivity
import com.obdevel.tech.ui.activity.mine.BillDetailsActivity
import com.obdevel.tech.ui.activity.mine.IncomeStatisticsActivity
import com.obdevel.tech.ui.activity.wallet.MyWalletActivity
import com.obdevel.tech.ui.activity.wallet.WithdrawActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Wallet, withdrawal, account flow and bill, income statistics, bank cards, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletJobsTest {
    private val server = StubServer()
    private val phone = "13800000021"
    /**
     * Default card for these tests. Its last four digits show up as 尾号0128 on the withdraw screen.
     */
    private val card = "6222021234567890128"

    @Before
    fun start() {
        App.serve(server, phone)
        // This name later appears masked as 张** on the add-card screen.
        server.setIdCard(phone, "张三丰", "110101199003070011")
    }

    @After
    fun stop() = server.stop()

    private fun main() = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))

    /** The wallet as a tap on its push notification opens it (the Mine tab lists no wallet entry). */
    private fun wallet(): MyWalletActivity {
        val main = main()
        // Calls onNotifyMessageOpened directly instead of sending an intent. The link in the
        // extras JSON names the screen to open.
        JPushMsgReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(),
            NotificationMessage().apply { notificationExtras = """{"link":"techWallet","data":"","dataType":"1"}""" })
        return App.reach(main)
    }

    /**
     * Waits until the row at the position is laid out, then clicks either the whole row or, when
     * an id is given, the view with that id inside it.
     */
    private fun RecyclerView.click(position: Int, id: Int? = null) {
        App.waitFor { findViewHolderForAdapterPosition(position) != null }
        App.pause(600)
        val item = findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == null) item else item.findViewById<View>(id)).performClick()
    }

    /** Hands the result [child] finished with to [caller], as Android does on return. */
    private fun returnTo(caller: Activity, child: Activity) {
        // Waits for the child to finish, then passes its request intent, result code and result
        // intent to the caller's shadow. It idles afterwards so the caller's handling lands before
        // the next step.
        App.waitFor { child.isFinishing }
        shadowOf(caller).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        App.idle()
    }

    private fun balance(wallet: MyWalletActivity) = wallet.view<TextView>(R.id.tv_my_wallet_balance_money).text.toString()

    @Test
    fun withdrawalLowersTheBalanceAndShowsInTheFlow() {
        server.addOrderIncome(phone, 50000)
        server.addBankCard(phone, card)
        val wallet = wallet()
        App.waitFor { balance(wallet) == "500.00" }
        wallet.tap(R.id.btn_my_wallet_withdraw)
        val withdraw = App.reach<WithdrawActivity>(wallet)
        withdraw.waitForText("工商银行(尾号0128)")
        withdraw.tap(R.id.btn_withdraw_bank_card_choose)
        // The card chooser is a dialog whose view exists only once it is shown, hence the wait.
        App.waitFor { withdraw.dialog() != null }
        val choose = withdraw.dialog()!!.requireView()
        choose.findViewById<RecyclerView>(R.id.rv_dialog_choose_bank_card).click(0)
        choose.findViewById<View>(R.id.btn_dialog_choose_bank_card_confirm).performClick()
        withdraw.type(R.id.et_withdraw_money, "100")
        withdraw.tap(R.id.btn_withdraw)
        App.toast("提现成功")
        returnTo(wallet, withdraw)
        // Both the balance text and the server account drop by 100: 50000 - 10000 = 40000.
        App.waitFor { balance(wallet) == "400.00" }
        assertEquals(40000, server.acc(phone).walletAmount)

        wallet.tap(R.id.cl_my_wallet_account_flow)
        val flow = App.reach<AccountFlowActivity>(wallet)
        flow.waitForText("提现申请提交")
        flow.waitForText("-100.00元")
        flow.view<RecyclerView>(R.id.rv_account_flow).click(0)
        val bill = App.reach<BillDetailsActivity>(flow)
        bill.waitForText("99.00") // 到账金额: less the 1% fee
        App.screenshot(bill, "wallet-bill")
        flow.view<RecyclerView>(R.id.rv_account_flow).click(1) // the order's income
        val income = App.reach<BillDetailsActivity>(flow)
        income.waitForText("订单到账")
        val rows = App.texts(income.view(R.id.ll_bill_details_child_des))
        // Detail rows are a label followed by its value, so the value sits right after 订单总额 in the
        // text list.
        assertEquals("500.00", rows[rows.indexOf("订单总额") + 1])
    }

    @Test
    fun withdrawalRulesAndTheServersBalanceCheck() {
        server.addOrderIncome(phone, 50000)
        server.addBankCard(phone, card)
        val wallet = wallet()
        wallet.tap(R.id.btn_my_wallet_withdraw)
        val withdraw = App.reach<WithdrawActivity>(wallet)
        withdraw.waitForText("可用余额 ¥500.00元")
        withdraw.type(R.id.et_withdraw_money, "600") // over the balance on show: the screen's own check
        withdraw.waitForText("可提现金额不足")
        // The same client-side check also disables the withdraw button.
        assertTrue(!withdraw.view<View>(R.id.btn_withdraw).isEnabled)
        withdraw.type(R.id.et_withdraw_money, "15")
        withdraw.tap(R.id.btn_withdraw)
        // 15 is refused for not being a multiple of 10.
        App.toast("提现金额为10元的倍数，零头不可提现")
        server.deductWallet(phone, 45000, "爽约赔付") // the balance falls after the screen loaded it
        withdraw.type(R.id.et_withdraw_money, "100")
        withdraw.tap(R.id.btn_withdraw)
        // The screen still shows 500, but the server now holds 50000 - 45000 = 5000. It refuses
        // 100 (10000) and leaves the balance unchanged.
        App.toast("可提现余额不足")
        assertEquals(5000, server.acc(phone).walletAmount)
    }

    @Test
    fun cardIsAddedWithTheSmsCodeAndDeleted() {
        val card = "6227001234567818" // 16 digits
        val wallet = wallet()
        wallet.tap(R.id.cl_my_wallet_bank_card)
        val cards = App.reach<BankCardManagerAct>(wallet)
        // Waits until the empty state's add button has been inflated.
        App.waitFor { cards.findViewById<View>(R.id.btn_bank_card_manager_empty_add) != null }
        cards.tap(R.id.btn_bank_card_manager_empty_add)
        val add = App.reach<AddBankCardAct>(cards)
        add.waitForText("张**")
        add.tap(R.id.btn_add_bank_card_choose_bank_card)
        val banks = App.reach<BankListActivity>(add)
        banks.waitForText("建设银行")
        val list = banks.view<RecyclerView>(R.id.rv_bank_list)
        // Scans the positions in order, waiting for each row to be laid out, to find the one
        // showing 建设银行. first throws if none does.
        val ccb = (0 until list.adapter!!.itemCount).first {
            App.waitFor { list.findViewHolderForAdapterPosition(it) != null }
            App.texts(list.findViewHolderForAdapterPosition(it)!!.itemView).contains("建设银行")
        }
        list.click(ccb)
        returnTo(add, banks)
        add.waitForText("建设银行")
        add.tap(R.id.btn_add_bank_card_bank_card_number_scan)
        val scan = App.reach<BankCardScanActivity>(add) // no camera here: it never reads a number
        // Backing out finishes the scan screen without a number. Its result is still handed back
        // to the add screen before the number is typed by hand.
        scan.onBackPressed()
        returnTo(add, scan)
        add.type(R.id.et_add_bank_card_bank_card_number, card)
        add.type(R.id.et_add_bank_card_bank_card_address, "幸福路支行")
        add.tap(R.id.btn_add_bank_card_next)
        val verify = App.reach<AddBankCardVerificationAct>(add)
        verify.tap(R.id.btn_add_bank_card_verification_get_code)
        App.toast("短信已发送至您的手机，请注意查收")
        // The code is read from the server's record for the BANK_CARD_ADD purpose.
        verify.type(R.id.et_add_bank_card_verification_code, server.lastCaptcha(phone, "BANK_CARD_ADD")!!)
        verify.tap(R.id.btn_add_bank_card_verification_submit)
        App.toast("银行卡添加成功")
        assertTrue(add.isFinishing)
        cards.waitForText("建设银行")
        // Only the last four digits show: 7818 of the 16-digit number.
        cards.waitForText("****  ****  ****  7818")
        assertEquals(listOf(card), server.acc(phone).bankCards.map { it.cardNo })

        // Clicks the delete button inside the first row, not the row itself.
        cards.view<RecyclerView>(R.id.rv_bank_card_manager).click(0, R.id.btn_list_item_bank_card_manager_delete)
        App.waitFor { cards.dialog() != null }
        cards.dialog()!!.requireView().findViewById<View>(R.id.btn_dialog_bank_card_delete_confirm).performClick()
        // The list is allowed to keep at most one item once the server holds no card.
        App.waitFor { server.acc(phone).bankCards.isEmpty() && cards.view<RecyclerView>(R.id.rv_bank_card_manager).adapter!!.itemCount <= 1 }
        App.waitFor { App.texts(cards.window.decorView).none { it.contains("建设银行") } }
    }

    @Test
    fun wrongCardNumberAndWrongCodeAreRefused() {
        val wallet = wallet()
        wallet.tap(R.id.cl_my_wallet_bank_card)
        val cards = App.reach<BankCardManagerAct>(wallet)
        App.waitFor { cards.findViewById<View>(R.id.btn_bank_card_manager_empty_add) != null }
        cards.tap(R.id.btn_bank_card_manager_empty_add)
        val add = App.reach<AddBankCardAct>(cards)
        add.waitForText("张**")
        add.tap(R.id.btn_add_bank_card_choose_bank_card)
        val banks = App.reach<BankListActivity>(add)
        banks.view<RecyclerView>(R.id.rv_bank_list).click(0)
        returnTo(add, banks)
        add.type(R.id.et_add_bank_card_bank_card_address, "幸福路支行")
        add.type(R.id.et_add_bank_card_bank_card_number, "6222021234567890123") // fails the Luhn check
        add.tap(R.id.btn_add_bank_card_next)
        App.toast("请输入正确的银行卡号")
        add.type(R.id.et_add_bank_card_bank_card_number, card)
        add.tap(R.id.btn_add_bank_card_next)
        val verify = App.reach<AddBankCardVerificationAct>(add)
        verify.tap(R.id.btn_add_bank_card_verification_get_code)
        App.toast("短信已发送至您的手机，请注意查收")
        val code = server.lastCaptcha(phone, "BANK_CARD_ADD")!!
        // Types whichever of 111111 and 222222 differs from the real code, so the entry is always
        // wrong.
        verify.type(R.id.et_add_bank_card_verification_code, if (code == "111111") "222222" else "111111")
        verify.tap(R.id.btn_add_bank_card_verification_submit)
        App.toast("验证码错误")
        // A refused code must leave no card on the server.
        assertTrue(server.acc(phone).bankCards.isEmpty())
    }

    @Test
    fun incomeStatisticsFromTheMineTab() {
        server.addOrder(phone, projectName = "肩颈理疗", state = 5, times = 90)
        server.addOrder(phone, projectName = "全身推拿", state = 2) // not finished: not counted
        val main = main()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        App.waitFor { main.findViewById<View>(R.id.rv_tech_mine_hot_recommend) != null }
        val hot = main.view<RecyclerView>(R.id.rv_tech_mine_hot_recommend)
        hot.click(1) // 工时统计
        val income = App.reach<IncomeStatisticsActivity>(main)
        income.waitForText("肩颈理疗")
        // Only the state-5 order counts, giving 1.
        App.waitFor { income.view<TextView>(R.id.tv_income_statistics_order_count).text.toString() == "1" }
        // The 90 minutes of the one counted order read 1时30分 in the
        // tv_income_statistics_order_money view.
        assertEquals("1时30分", income.view<TextView>(R.id.tv_income_statistics_order_money).text.toString())
        App.screenshot(income, "income_statistics")
    }
}
