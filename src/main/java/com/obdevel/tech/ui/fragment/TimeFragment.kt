/*
 * Shows a technician's service-time slots for one chosen day in a 4-column grid, under a 7-column
 * calendar that covers today and the next 29 days. createLater sets up the swipe refresh, both
 * calendar grids and the slot grid, fills the calendar and then starts one load. Every reload
 * (pull, day tap, login event, successful update) goes through mOnRefreshListener, which asks the
 * presenter for service time. The contract properties techId, state, day and periods expose the
 * current selection, and results return through onGetTechServiceTimeSuccess. isHttpRefresh, set
 * before each request and cleared in hideLoading, decides whether loading shows as the swipe
 * spinner or the base loading UI.
 */
package com.obdevel.tech.ui.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.http.exception.ErrorStatus
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.UMUtils
import com.obdevel.tech.R
import com.obdevel.tech.adapter.TimeGridAdapter
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.bus.LoginStateEvent
import com.obdevel.tech.mvp.contract.TimeContract
import com.obdevel.tech.mvp.presenter.TimePresenter
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_time.*
import org.greenrobot.eventbus.Subscribe

class TimeFragment : BaseMvpFragment<TimeContract.View, TimePresenter>(),
    TimeContract.View {

    private val dateFormat = SimpleDateFormat("YYYY-MM-dd", Locale.getDefault())
    private val mouthFormat = SimpleDateFormat("M", Locale.getDefault())
    private val dayFormat = SimpleDateFormat("dd", Locale.getDefault())
    /**
     * True only from a refresh request until the next hideLoading, which routes loading to the
     * swipe spinner instead of the base class.
     */
    private var isHttpRefresh = false

    /**
     * mState and mPeriods are only read through the state and periods properties; nothing in this
     * class assigns them.
     */
    private var mState = 0
    /**
     * A yyyy-MM-dd date for the selected calendar cell: set to today in updateTabLayoutItem and
     * replaced when a day is tapped.
     */
    private var mDay = ""
    private var mPeriods = ""
    /**
     * Stays -1 until the first tap, although today's cell starts selected through isSelect. So a
     * first tap on today passes the equality check and reloads, while setSelectPosition returns
     * early.
     */
    private var mTabSelectPosition = -1
    /**
     * Cleared and rebuilt on each successful load, and it keeps every converted slot, including
     * the last one that the grid drops.
     */
    private val mOldDataList by lazy {
        mutableListOf<TechServiceTimeBean.TechServiceTimeBeanList>()
    }
    private val mAdapter by lazy {
        TimeGridAdapter()
    }
    /**
     * isHttpRefresh is set before the request so the showLoading that the request triggers uses
     * the swipe spinner.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            isHttpRefresh = true
            srl_time.isRefreshing = true
            mPresenter?.getTechServiceTime()
        }
    }


    override fun afterLayoutRes(): Int = R.layout.fragment_time

    override fun setStatusBarColor() {
    }

    override fun createPresenter(): TimePresenter = TimePresenter()

    override fun useEventBus(): Boolean = true

    override fun createLater(v: View) {
        setToolbarNavigationTitle(toolbar_time,
            "时间管理",
            ContextCompat.getColor(v.context, R.color.color_text_333333),
            R.mipmap.iv_back_black, bottomLineVisibility = false,
            bottomLineColor = ContextCompat.getColor(v.context, android.R.color.white),
            bgColor = ContextCompat.getColor(v.context, R.color.color_E1E1E1)
        )

        initSwipeRefreshLayout()
        initWeekDayRecycler(v)
        initRecycler()
        initEvent()
        setupDefault()

        // Posting defers the first load to the view's message queue, so it runs after createLater
        // has finished the setup above.
        srl_time.post {
            mOnRefreshListener.onRefresh()
        }
        UMUtils.postUmCustomEvent(context, "TimePage")
    }


    /**
     * -1 when no technician is logged in.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1

    override val state: Int get() = mState

    override val day: String get() = mDay

    override val periods: String get() = mPeriods

    /**
     * Only the first inner list of listAllTstrlr is used. A null bean or an empty list gives an
     * empty grid, so the adapter's empty view shows.
     */
    override fun onGetTechServiceTimeSuccess(bean: TechServiceTimeBean?) {
        mOldDataList.clear()
        val dataList = mutableListOf<TechServiceTimeBean.TechServiceTimeBeanList>()
        val now = System.currentTimeMillis()
        bean?.listAllTstrlr?.firstOrNull()?.let { lists ->
            lists.forEach { data ->
                val time = "${data.day} ${data.period}"
                LogUtils.d("服务时间：${time}")
                val datePeriods = TimeUtils.getStringToDateTimer(time, "yyyy-MM-dd HH:mm")
                // The end is the start plus 30 minutes (30*1000*60 = 1,800,000 ms), so day
                // 2024-05-01 with period 09:30 gets the end label "10:00".
                val endPeriodsTimer = datePeriods + (30 * 1000 * 60)
                val datePeriodsEndStr =
                    TimeUtils.getDateTimerToString(endPeriodsTimer, "HH:mm")
                // Out of date only once the start is strictly in the past; a slot starting at this
                // exact millisecond is not.
                val isOutDate = now - datePeriods > 0
                mOldDataList.add(
                    TechServiceTimeBean.TechServiceTimeBeanList(
                        false, isOutDate, data.day,
                        data.orderNo ?: "", data.period, datePeriodsEndStr, data.state,
                        data.week
                    )
                )
            }
        }
        dataList.addAll(mOldDataList)
        if (dataList.isNotEmpty()) {
            // The last converted slot is left out of the display but stays in mOldDataList; with 3
            // slots, 2 are shown. The guard keeps an empty list from throwing.
            dataList.removeAt(dataList.size - 1)
        }
        // itemAnimator is null in initRecycler, so this diff-based update changes rows without
        // animation.
        mAdapter.setDiffNewData(dataList)
    }

    /**
     * Only a SUCCESS code reloads; a null code or any other code leaves the grid as it is.
     */
    override fun onUpdateTechServiceTimeSuccess(code: Int?) {
        if (code == ErrorStatus.SUCCESS) {
            srl_time?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * The isRefreshing checks avoid setting the state the spinner already has, and the null-safe
     * calls cover a view that no longer exists.
     */
    override fun showLoading() {
        if (isHttpRefresh) {
            if (srl_time?.isRefreshing != true) {
                srl_time?.isRefreshing = true
            }
        } else {
            super.showLoading()
        }
    }

    override fun hideLoading() {
        if (isHttpRefresh) {
            if (srl_time?.isRefreshing != false) {
                srl_time?.isRefreshing = false
            }
        } else {
            super.hideLoading()
        }
        // Reset after every hide, so later loads not started by a refresh use the base loading UI.
        isHttpRefresh = false
    }

    private fun initSwipeRefreshLayout() = srl_time?.run {
        setupDefaultColors()
        setOnRefreshListener(mOnRefreshListener)
    }

    /**
     * Both grids use 7 columns, so each weekday header sits above its date column.
     */
    private fun initWeekDayRecycler(v: View) {
        v.findViewById<RecyclerView>(R.id.rv_time_week_list).run {
            layoutManager = GridLayoutManager(this.context, 7, RecyclerView.VERTICAL, false)
            adapter = weekDayAdapter
            isNestedScrollingEnabled = false
        }
        v.findViewById<RecyclerView>(R.id.rv_time_day_list).run {
            layoutManager = GridLayoutManager(this.context, 7, RecyclerView.VERTICAL, false)
            adapter = dayAdapter
            isNestedScrollingEnabled = false
        }
        // Repeat taps on the selected index and taps on placeholder cells do nothing; otherwise
        // the date goes into mDay, the highlight moves and the slots reload.
        dayAdapter.setOnItemClickListener { _, _, position ->
            val oldPosition = mTabSelectPosition
            if (oldPosition == position) {
                return@setOnItemClickListener
            }
            val item = dayAdapter.getItem(position)
            if (item.isDefault) {
                return@setOnItemClickListener
            }
            mTabSelectPosition = position
            mDay = item.date
            dayAdapter.setSelectPosition(mTabSelectPosition)
            srl_time?.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    private fun initRecycler() {
        mAdapter.setEmptyView(getEmptyView())
        rv_choose_service_time?.run {
            val spanCount = 4
            val spacing = resources.getDimension(R.dimen.dp_8).toInt()
            val decoration = CMMainGridItemDecoration(spanCount, spacing)
            decoration.setLastSpacing(resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())
            decoration.setFirstSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            val manager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
            addItemDecoration(decoration)
            itemAnimator = null
            layoutManager = manager
            adapter = mAdapter
        }
    }

    private fun getEmptyView(): View {
        return View.inflate(context, R.layout.empty_view_time, null)
    }

    private fun setupDefault() {
        updateTabLayoutItem()
    }

    /**
     * startLine maps today's weekday to its column (Monday 0 through Sunday 6, unknown labels 0).
     * For a Thursday, 3 blank placeholders come before today, which then lands in the fourth
     * column.
     */
    private fun updateTabLayoutItem() {
        weekDayAdapter.setNewInstance(arrayListOf<weakDayBean>().apply {
            add(weakDayBean("一"))
            add(weakDayBean("二"))
            add(weakDayBean("三"))
            add(weakDayBean("四"))
            add(weakDayBean("五"))
            add(weakDayBean("六"))
            add(weakDayBean("日"))
        })
        val dateList = arrayListOf<TabItemBean>()
        val now = System.currentTimeMillis()
        // Uses the same yyyy-MM-dd form as the dates of the calendar items, so the comparison with
        // itemDate can match today.
        val nowDate = SimpleDateFormat("yyyy-MM-dd").format(now)
        mDay = nowDate
        val nowDateWeek = TimeUtils.getDayofWeek(nowDate)
        val startLine = when (nowDateWeek) {
            "周一" -> 0
            "周二" -> 1
            "周三" -> 2
            "周四" -> 3
            "周五" -> 4
            "周六" -> 5
            "周日" -> 6
            else -> 0
        }
        // empty placeholders so today lines up under its weekday column
        if (startLine > 0) {
            repeat(startLine) {
                dateList.add(TabItemBean("", "", "", "", false, true))
            }
        }

        (0..29).forEach {
            // Offsets 0 through 29 give 30 dates starting today; a null date becomes an empty
            // string.
            val itemDate = TimeUtils.getDateStringDaysFromToday(it) ?: ""
            val dateWeek = TimeUtils.getDayofWeek(itemDate)
            val day = if (itemDate == nowDate) "今" else {
                TimeUtils.getDayOfMonth(itemDate)
            }
            val mouth = TimeUtils.getMonthLabel(itemDate)
            // Only offset 0 (today) starts selected, which matches mDay being set to today above.
            val select = it == 0
            dateList.add(TabItemBean(dateWeek, itemDate, mouth, day, select))
        }
        dayAdapter.setNewInstance(dateList)
    }

    /**
     * Any login state event reloads the slots, whatever it contains.
     */
    @Subscribe
    fun onLoginStateEvent(event: LoginStateEvent) {
        srl_time?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    private fun initEvent() {
    }


    /**
     * isDefault marks the blank leading cells that ignore taps; the adapter changes isSelect in
     * place.
     */
    private data class TabItemBean(
        val weekday: String,
        val date: String,
        val mouth: String,
        val day: String,
        var isSelect: Boolean = false,
        var isDefault: Boolean = false
    )

    private data class weakDayBean(
        val weekday: String,
    )

    /**
     * Selection is kept in the items' isSelect flags, not in a separate index; setSelectPosition
     * clears the first selected item it finds and marks the new one.
     */
    private class TabLayoutItemTechDayAdapter :
        BaseQuickAdapter<TabItemBean, BaseViewHolder>(R.layout.view_service_time_day_item) {

        fun setSelectPosition(selectPosition: Int) {
            val oldPosition = getSelectPosition()
            if (oldPosition == selectPosition) {
                return
            }
            if (oldPosition != -1) {
                getItem(oldPosition).isSelect = false
                notifyItemChanged(oldPosition)
            }
            getItem(selectPosition).isSelect = true
            notifyItemChanged(selectPosition)
        }

        private fun getSelectPosition(): Int {
            // A linear scan that returns the first selected index, or -1 when none is selected.
            for (i in 0 until data.size) {
                val item = getItem(i)
                if (item.isSelect) {
                    return i
                }
            }
            return -1
        }

        override fun convert(holder: BaseViewHolder, item: TabItemBean) {
            // A cell whose day equals "1" shows the month label instead, marking where a new month
            // starts.
            val day = if (item.day == "1") item.mouth else item.day
            holder.setText(R.id.tv_view_service_time_day_item_title, day)
            updateTabItemSelect(holder, item)
        }

        private fun updateTabItemSelect(holder: BaseViewHolder, item: TabItemBean) {
            // A selected cell gets white text on 29CCCC. Today's cell ("今") gets red text when not
            // selected; other unselected cells get dark text on white.
            val defaultTextColor = if (item.isSelect) R.color.white else R.color.color_text_202828
            val defaultBackgroundColor =
                if (item.isSelect) R.color.color_29CCCC else R.color.white
            val textColor =
                if (item.day == "今") {
                    if (item.isSelect) R.color.white else R.color.color_text_F14849
                } else {
                    defaultTextColor
                }
            val titleView =
                holder.getView<AppCompatTextView>(R.id.tv_view_service_time_day_item_title)
            val bgView =
                holder.getView<ConstraintLayout>(R.id.tv_view_service_time_day_item)
            titleView.fastSetTextColor(textColor)
            bgView.setBackgroundResource(defaultBackgroundColor)
        }
    }

    private class TabLayoutItemTechWeekDayAdapter :
        BaseQuickAdapter<weakDayBean, BaseViewHolder>(R.layout.view_service_time_weekday_item) {


        override fun convert(holder: BaseViewHolder, item: weakDayBean) {
            holder.setText(R.id.tv_view_service_time_weekday_item_title, item.weekday)
        }
    }

    /**
     * Lazy creation means these adapters exist once initWeekDayRecycler first reads them, even
     * though they are declared after that code.
     */
    private val dayAdapter by lazy {
        TabLayoutItemTechDayAdapter()
    }

    private val weekDayAdapter by lazy {
        TabLayoutItemTechWeekDayAdapter()
    }
}
