/*
 * Exercises the service-project list, project details and the two work-time screens, starting from
 * the main activity, against a StubServer seeded per test. Helpers find views by their exact text
 * and tap the nearest ancestor that has a click listener. Another helper reads the list adapter's
 * data into short strings, marked ↑ for on top and ↓ for off shelf. The wheel-picker dialog is
 * driven by walking its view tree. The weekly service-time screen is reached through CMPushUtil's
 * jump for a push link, and list and network updates are polled with App.waitFor because they land
 * after the tap.
 */
package com.obdevel.app.tech.service

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.push.CMPushUtil
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.view
import com.obdevel.app.tech.waitForText
import com.obdevel.stubserver.ProjectDetail
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.setProjectDetail
import com.obdevel.tech.adapter.ServiceAdapter
import com.obdevel.tech.adapter.TimeGridAdapter
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.ServiceTimeActivity
import com.obdevel.tech.ui.activity.service.ServiceProjectDetailsActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Service projects (list, off shelf, top, details) and work time (calendar by day, weekly service time). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProjectJobsTest {
    private val server = StubServer()
    private val phone = "13800000002"

    @Before
    fun start() {
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    private fun main(): TechnicianMainActivity = App.reach(App.enterSmsCode(App.launch(), server, phone))

    /**
     * Depth-first search for the first TextView whose whole text equals the given text. Partial
     * matches don't count, and it returns null when no descendant matches.
     */
    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the nearest parent of [view] that listens for taps. */
    private fun tapOn(view: View) {
        App.pause(600)
        var v: View = view
        // Climbs through parents. If no ancestor has a listener, the cast fails once it goes past
        // the view hierarchy, failing the test.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun TechnicianMainActivity.projects(): List<String> {
        App.idle()
        // Reads the data behind the swipe list's wrapper, so the order is the data order, not the
        // layout. For example, an on-sale project on top reads "足底按摩↑" and an off-shelf one not on
        // top reads "精油开背↓".
        return (view<SwipeRecyclerView>(R.id.rv_tech_service).originAdapter as ServiceAdapter).data
            .map { it.projectName + (if (it.topState == 1) "↑" else "") + (if (it.saleState == 1) "" else "↓") }
    }

    /** The swipe menu item [label] of the row that shows [project]; null if the row offers none. */
    private fun TechnicianMainActivity.menu(project: String, label: String): View? {
        val list = view<RecyclerView>(R.id.rv_tech_service)
        // Only rows currently laid out are searched, and first throws if none shows the project.
        // The label is then looked for inside that row only, so the same label on another row
        // never matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { find(it, project) != null }
        return find(row, label)
    }

    @Test
    fun projectsGoOffShelfAndOnTopAndStaySo() {
        server.addProject(phone, "足底按摩")
        server.addProject(phone, "精油开背")
        val main = main()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        // The project added later is listed first before any change.
        App.waitFor { main.projects() == listOf("精油开背", "足底按摩") }
        tapOn(main.menu("足底按摩", "置顶")!!)
        App.waitFor { main.projects() == listOf("足底按摩↑", "精油开背") }
        tapOn(main.menu("精油开背", "下架")!!)
        App.waitFor { main.projects() == listOf("足底按摩↑", "精油开背↓") }
        main.waitForText("已下架")
        assertEquals(null, main.menu("精油开背", "置顶")) // an off-shelf project offers neither
        assertEquals(null, main.menu("精油开背", "下架"))

        // A fresh launch loads the list from the server again, so the top and off-shelf marks must
        // have been saved there, not merely kept on screen.
        val again = App.reach<TechnicianMainActivity>(App.launch())
        again.tap(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        App.waitFor { again.projects() == listOf("足底按摩↑", "精油开背↓") }
    }

    @Test
    fun projectDetailsShowCatalogSkusCommoditiesAndDescription() {
        val id = server.addProject(phone, "精油开背")
        server.setProjectDetail(phone, id, ProjectDetail(1, "推拿", 11, "背部推拿", "舒缓肩背疲劳", listOf(
            ProjectDetail.Sku("60分钟", 19800, 60), ProjectDetail.Sku("90分钟", 26800, 90,
                items = listOf(ProjectDetail.Item(1, "薰衣草精油", 3000, "瓶"))))))
        val main = main()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_service)
        main.waitForText("精油开背")
        tapOn(find(main.view(R.id.rv_tech_service), "精油开背")!!)
        val details = App.reach<ServiceProjectDetailsActivity>(main)
        // The heading joins the two names given to ProjectDetail with " - ".
        details.waitForText("推拿 - 背部推拿")
        details.waitForText("90分钟")
        details.waitForText("舒缓肩背疲劳")
        // The SKU price 26800 must show as text containing 268, the same division by 100 the
        // wallet shows for balances.
        assertTrue(App.texts(details.window.decorView).any { it.contains("268") })
        App.screenshot(details, "project_details")
    }

    @Test
    fun timeCalendarShowsEachDaysQuantums() {
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val day = { n: Int -> Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, n) } }
        // Works every day but the day after tomorrow; an order at 10:00 tomorrow.
        val rest = day(2).get(Calendar.DAY_OF_WEEK) - 1
        server.setServiceTime(phone, (0..6).filter { it != rest }.joinToString(","), "09:00", "12:00")
        server.addOrder(phone, serviceDate = fmt.format(day(1).time), serviceTime = "10:00", times = 60)
        val main = main()
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_time)
        // 11:30 is the last half-hour slot of 09:00-12:00, so seeing it means the grid has loaded.
        main.waitForText("11:30")
        val days = main.view<RecyclerView>(R.id.rv_time_day_list)
        val slots = main.view<RecyclerView>(R.id.rv_choose_service_time).adapter as TimeGridAdapter
        // Cells before today in a Monday-first week are blanks: Sunday (1) gives (1+5)%7 = 6 and
        // Monday (2) gives 0. Position blanks + n is therefore the cell for n days from today.
        val blanks = (day(0).get(Calendar.DAY_OF_WEEK) + 5) % 7 // Monday first
        fun open(n: Int) {
            App.pause(600)
            days.findViewHolderForAdapterPosition(blanks + n)!!.itemView.performClick()
            // Waits until the slot grid shows the clicked date, because the grid refills only
            // after the tap.
            App.waitFor { slots.data.firstOrNull()?.day == fmt.format(day(n).time) }
        }
        open(1)
        assertEquals(listOf(0, 0, 1, 1, 0, 0), slots.data.map { it.state }) // 09:00 .. 11:30, the order 10:00-11:00
        open(2)
        // On the rest day, every slot has state -1.
        assertTrue(slots.data.all { it.state == -1 })
        App.screenshot(main, "time")
    }

    /**
     * Sets the picker's wheels by position, then clicks the third child of its top bar to apply
     * the choice. The hour wheel starts at 8, so 9 is item 1. The minute wheel steps by 30, so 30
     * is item 1 and 0 is item 0.
     */
    private fun ServiceTimeActivity.pick(field: Int, hour: Int, minute: Int) {
        tap(field)
        val root = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as LinearLayout
        val wheels = root.getChildAt(1) as LinearLayout
        (wheels.getChildAt(0) as WheelView).currentItem = hour - 8
        (wheels.getChildAt(1) as WheelView).currentItem = minute / 30
        ((root.getChildAt(0) as LinearLayout).getChildAt(2)).performClick()
    }

    private fun openServiceTime(main: Activity): ServiceTimeActivity {
        CMPushUtil.get().toJumpActivity("techTime", "") // the tap on a push message
        return App.reach(main)
    }

    /**
     * Lets the list settle and then returns the laid-out row at position n. Position 1 is the
     * Monday row, per the test's notes.
     */
    private fun ServiceTimeActivity.week(n: Int) = view<RecyclerView>(R.id.rv_service_time).let {
        App.idle()
        it.findViewHolderForAdapterPosition(n)!!.itemView
    }

    @Test
    fun weeklyServiceTimeIsSavedAndShownAgain() {
        val main = main()
        var time = openServiceTime(main)
        time.waitForText("08:00")
        // Confirming before any work day is picked is refused first.
        time.tap(R.id.btn_service_time_confirm)
        App.toast("请选择每周上班日期")
        tapOn(time.week(1)) // 周一
        tapOn(time.week(3)) // 周三
        time.pick(R.id.cl_service_time_start_time, 9, 30)
        // An end of 09:00 before the 09:30 start must be refused.
        time.pick(R.id.cl_service_time_end_time, 9, 0)
        time.tap(R.id.btn_service_time_confirm)
        App.toast("结束时间须晚于开始时间")
        time.pick(R.id.cl_service_time_end_time, 15, 0)
        time.tap(R.id.btn_service_time_confirm)
        App.toast("服务时间添加成功")
        App.waitFor { time.isFinishing }
        // The server keeps weekdays as a comma list of row positions.
        assertEquals("1,3", server.acc(phone).weeks)

        // The reopened screen must load the saved times back.
        time = openServiceTime(main)
        time.waitForText("09:30")
        time.waitForText("15:00")
        App.screenshot(time, "service_time")
        // Tapping Monday again clears it, and the message now reports an update instead of an add.
        tapOn(time.week(1)) // Monday off
        time.tap(R.id.btn_service_time_confirm)
        App.toast("服务时间更新成功")
        assertEquals(listOf("3", "09:30", "15:00"), server.acc(phone).run { listOf(weeks, startTime, endTime) })
    }
}
