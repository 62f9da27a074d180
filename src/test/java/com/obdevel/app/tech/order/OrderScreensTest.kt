/*
 * Drives three technician-app flows under Robolectric against a StubServer: changing the service
 * time, the after-sales list and its details, and reaching customer service from an order. Each
 * test seeds the server for the fixed phone first and only then logs in through main(), so the
 * screens load the seeded data on their first fetch. From there a test moves from screen to screen
 * with App.reach and waits on asynchronous loads with App.waitFor. It ends by checking the result
 * an activity hands back, the texts shown, or the intent the app asked Android to start.
 */
package com.obdevel.app.tech.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.obdevel.app.tech.App
import com.obdevel.app.tech.CustomerServiceStaffActivity
import com.obdevel.app.tech.R
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.shownText
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.tapText
import com.obdevel.app.tech.view
import com.obdevel.app.tech.waitForText
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addAfterSale
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import com.obdevel.tech.ui.activity.order.UpdateServiceTimeMainActivity
import com.obdevel.tech.ui.activity.sales.AfterSalesDetailsActivity
import com.obdevel.tech.ui.activity.sales.AfterSalesListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** Change of service time, after-sales and customer service, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class OrderScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and seeded
     * orders never carry over between tests.
     */
    private val server = StubServer()
    private val phone = "13800000003"

    @Before
    fun start() {
        // Must run before main(), which logs in against this server with this phone.
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /**
     * The order of calls matters: launch, then enter the SMS code on the login screen that launch
     * returns, then reach the main screen that the login opens.
     */
    private fun main(): TechnicianMainActivity = App.reach(App.enterSmsCode(App.launch(), server, phone))

    @Test
    fun updateServiceTimeReturnsTheChosenSlot() {
        // Seeds a working window from 09:00 to 11:00, so the slot grid has entries; the wait below
        // expects adapter position 1 to read 09:30, the slot after 09:00.
        server.setServiceTime(phone, "0,1,2,3,4,5,6", "09:00", "11:00")
        val main = main()
        // Opens the screen by its route through ARouter, with main as the context it starts from,
        // rather than through an explicit intent.
        ARouter.getInstance().build("/technician/activity/update_service_time").navigation(main)
        val update = App.reach<UpdateServiceTimeMainActivity>(main)
        // Computed here as an ISO date; the day returned for the slot chosen on tab 1 must equal
        // it.
        val tomorrow = LocalDate.now().plusDays(1).toString()
        App.pause(600)
        update.view<TabLayout>(R.id.tab_layout_choose_service_time).getTabAt(1)!!.select()
        val grid = update.view<RecyclerView>(R.id.rv_choose_service_time)
        // The grid fills asynchronously after the tab changes, and waiting on the slot text keeps
        // the test from clicking a holder still bound to tab 0.
        App.waitFor { grid.findViewHolderForAdapterPosition(1)?.itemView?.let { shownText(it, "09:30") } != null }
        App.screenshot(update, "update_service_time")
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Confirming finishes the screen with its result; shadowOf reads that result directly,
        // because no parent receives it in this test.
        update.tapText("确定")
        val result = shadowOf(update)
        // The screen returns this code of its own for a chosen slot, not RESULT_OK.
        assertEquals(222, result.resultCode)
        assertEquals(tomorrow, result.resultIntent.getStringExtra(UpdateServiceTimeMainActivity.result_data_day))
        assertEquals("09:30", result.resultIntent.getStringExtra(UpdateServiceTimeMainActivity.result_data_time))
    }

    @Test
    fun afterSalesListsEachKindAndOpensDetails() {
        // Both orders use state 5; addOrder returns the order id that addAfterSale takes to link
        // each after-sale to its order.
        val service = server.addOrder(phone, projectName = "肩颈理疗", state = 5)
        val shop = server.addOrder(phone, projectName = "精油", state = 5)
        server.addProject(phone, "肩颈理疗")
        server.addAfterSale(phone, service, itemType = 1, reason = "服务不满意")
        // Item type 2 is the one shown under the goods tab tapped at the end; with state 307 it
        // must appear there as refunded, with the refund line.
        server.addAfterSale(phone, shop, itemType = 2, state = 307, reason = "商品破损")
        val main = main()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.tapText("售后")
        val list = App.reach<AfterSalesListActivity>(main)
        list.waitForText("肩颈理疗")
        App.screenshot(list, "after_sales_list")
        // Opens the first entry's details, whose texts must match the service after-sale seeded
        // above.
        list.tapText("查看详情")
        val details = App.reach<AfterSalesDetailsActivity>(list)
        App.waitFor { App.texts(details.window.decorView).containsAll(listOf("用户申请中", "售后原因：服务不满意")) }
        // Tapping the project name is a second route to the same details screen.
        list.tapText("肩颈理疗")
        App.reach<AfterSalesDetailsActivity>(list)
        list.tapText("商品售后")
        // Switching tabs reloads the same list activity, so the texts are read from list and not
        // from a new screen.
        App.waitFor { App.texts(list.window.decorView).containsAll(listOf("已退款", "工厂退款成功¥198.00")) }
    }

    @Test
    fun customerServiceOffersChatAndPhoneFromOrderDetails() {
        server.addOrder(phone, projectName = "肩颈理疗")
        val main = main()
        val orders = main.view<RecyclerView>(R.id.rv_order_list)
        // A holder appearing only means the row is bound; the pause that follows lets the list
        // settle before the click, as elsewhere in these tests.
        App.waitFor { orders.findViewHolderForAdapterPosition(0) != null }
        App.pause(600)
        orders.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = App.reach<OrderDetailsActivity>(main)
        details.tapText("联系客服")
        val staff = App.reach<CustomerServiceStaffActivity>(details)
        App.screenshot(staff, "customer_service_staff")
        staff.tapText("在线客服") // the QiYu stand-in opens no chat
        staff.tapText("客服电话：400-000-0000")
        // Tapping the number first shows a confirmation dialog, and only its right button starts
        // the dial.
        App.waitFor { staff.dialog() != null }
        staff.dialog()!!.requireView().findViewById<View>(R.id.btn_dialog_common_right).performClick()
        // Reads the next intent recorded as started on the application. ACTION_DIAL only hands the
        // number to a dialer, so no call is placed.
        val dial = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-000-0000", dial.data.toString())
    }
}
