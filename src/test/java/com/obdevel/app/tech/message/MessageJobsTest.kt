/*
 * Checks unread message counts per type on MessageManagerActivity, the per-type
 * MessageListActivity, and the unread total on the Mine tab, with messages seeded through
 * addMessage before login. Every test logs in through mine, which also waits for the Mine total.
 * The screens are then driven, and counts are rechecked on screens still in the back stack after
 * an action. The tests therefore expect those screens to refresh their figures without being
 * reopened. The test data bears out the mapping: type 1 feeds the order count, type 2 the notice
 * count, and type 3 the ad count.
 */
package com.obdevel.app.tech.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addMessage
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.msg.MessageListActivity
import com.obdevel.tech.ui.activity.msg.MessageManagerActivity
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Messages: counts by type, the list of one type, reading one and opening its link; the unread total on Mine. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {
    private val server = StubServer()
    private val phone = "13800000001"

    @Before
    fun start() {
        // App.serve prepares the server and the account for the phone; its returned account is not
        // needed here.
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /** Logs in, opens Mine and waits for its unread total to read [total]. */
    private fun mine(total: String): TechnicianMainActivity {
        val main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        main.waitForCount(R.id.tv_user_mine_message_count, total)
        return main
    }

    private fun android.app.Activity.waitForCount(id: Int, count: String?) = try {
        // A null count means the badge must be hidden, not showing "0"; otherwise it must be shown
        // with exactly that text, so a stale visible badge fails.
        App.waitFor { view<TextView>(id).let { if (count == null) !it.isShown else it.isShown && it.text.toString() == count } }
    } catch (e: AssertionError) {
        // The failure names the view by its resource entry name and shows the text it had.
        throw AssertionError("${resources.getResourceEntryName(id)}: \"${view<TextView>(id).text}\", not $count")
    }

    /**
     * The click goes to the row's cl_list_item_message_list_content child rather than to itemView
     * itself.
     */
    private fun MessageListActivity.clickItem(position: Int) {
        val list = view<RecyclerView>(R.id.rv_message_list)
        App.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        App.pause(600)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.cl_list_item_message_list_content).performClick()
    }

    @Test
    fun readingAMessageOpensItsLinkAndLowersTheCounts() {
        val orderNo = server.addOrder(phone, projectName = "肩颈理疗")
        // A type-1 message whose link is orderDetail, with a JSON extra carrying the order number,
        // so reading it opens that order's OrderDetailsActivity.
        server.addMessage(phone, 1, "您有新的订单", "肩颈理疗 待接单", "orderDetail", "{\"orderNo\":\"$orderNo\"}")
        server.addMessage(phone, 2, "平台通知", "服务规范已更新")
        // One order message plus one notice gives an unread total of 2.
        val main = mine("2")
        main.tap(R.id.btn_mine_message)
        val manager = App.reach<MessageManagerActivity>(main)
        manager.waitForCount(R.id.tv_message_manager_order_num, "1")
        manager.waitForCount(R.id.tv_message_manager_notify_num, "1")
        // No type-3 message was added, so the ad badge stays hidden.
        manager.waitForCount(R.id.tv_message_manager_ad_num, null)
        manager.tap(R.id.cl_message_manager_order)
        val list = App.reach<MessageListActivity>(manager)
        App.waitFor { App.texts(list.window.decorView).contains("您有新的订单") }
        list.clickItem(0)
        App.reach<OrderDetailsActivity>(list)
        // Reading the order message drops the total from 2 to 1 and hides the order badge, while
        // the unread notice keeps its count of 1.
        main.waitForCount(R.id.tv_user_mine_message_count, "1")
        manager.waitForCount(R.id.tv_message_manager_order_num, null)
        manager.waitForCount(R.id.tv_message_manager_notify_num, "1")
    }

    @Test
    fun allReadClearsEveryCount() {
        server.addMessage(phone, 2, "平台通知")
        server.addMessage(phone, 3, "优惠活动")
        server.addMessage(phone, 3, "限时补贴")
        // Three unread messages: one notice and two ads, so the total is 3 and the ad badge reads
        // 2.
        val main = mine("3")
        main.tap(R.id.btn_mine_message)
        val manager = App.reach<MessageManagerActivity>(main)
        manager.waitForCount(R.id.tv_message_manager_ad_num, "2")
        // The toolbar's right button marks everything read, after which the ad badge, the notice
        // badge and the Mine total must all be hidden.
        manager.tap(R.id.btn_common_toolbar_right)
        manager.waitForCount(R.id.tv_message_manager_ad_num, null)
        manager.waitForCount(R.id.tv_message_manager_notify_num, null)
        main.waitForCount(R.id.tv_user_mine_message_count, null)
    }
}
