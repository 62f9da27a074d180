/*
 * Lets a technician pick a new appointment day and time slot, then hands the choice back to the
 * caller. Seven day tabs starting from today are built locally. Selecting a tab stores its day in
 * mDay and asks TimePresenter for that day's slots, which arrive in onGetTechServiceTimeSuccess
 * and fill a four-column grid. Tapping an open slot makes it the only selected slot and records
 * its day and period. The confirm button returns those two values with result code 222, and the
 * tab listener is registered before the tabs are added because TabLayout selects the first tab
 * added.
 */
package com.obdevel.tech.ui.activity.order

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.ItemDetectorGridHV
import com.obdevel.tech.R
import com.obdevel.tech.adapter.UpdateTimeGridAdapter
import com.obdevel.tech.api.TechServiceTimeBean
import com.obdevel.tech.mvp.contract.TimeContract
import com.obdevel.tech.mvp.contract.UpdateServiceTimeContract
import com.obdevel.tech.mvp.presenter.TimePresenter
import com.obdevel.tech.mvp.presenter.UpdateServiceTimePresenter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * @package：com.obdevel.tech.ui.activity.order
 *
 * @description：修改预约时间
 */
@Route(path = "/technician/activity/update_service_time")
class UpdateServiceTimeMainActivity : BaseMvpActivity<UpdateServiceTimeContract.View,UpdateServiceTimePresenter>(),UpdateServiceTimeContract.View,TimeContract.View{
    /**
     * Intent extra keys under which the confirm button returns the chosen day and period.
     */
    companion object {
        const val result_data_day = "result_data_day"
        const val result_data_time = "result_data_time"
    }

    private lateinit var mTabLayout:TabLayout//时间
    private var mAdapter:UpdateTimeGridAdapter?=null
    private var mState=0
    var mTimePresenter: TimePresenter? = null
    /**
     * Holds a yyyy-MM-dd string set by updateTabLayoutItem and the tab listener, then replaced by
     * the slot's own day when a slot is tapped; both day and serviceDate return it.
     */
    internal var mDay=""//日期
    private var mTime=""//时间点
    private var mOrderNo=""
    /**
     * Period string of the tapped slot, returned under result_data_time.
     */
    private var mPeriods=""


    /**
     * TimePresenter is built alongside the main presenter, attached to this view in createLater
     * and detached in onDestroy.
     */
    override fun createPresenter(): UpdateServiceTimePresenter {
        mTimePresenter = TimePresenter()
        return UpdateServiceTimePresenter()
    }

    /**
     * Falls back to -1 when LoginResultHelp returns no technician.
     */
    override val techId: Int get() {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override val day: String get() {
        return mDay
    }
    /**
     * Always returns -1, and periods always returns an empty string, whatever slot is picked.
     */
    override val state: Int get() {
        return -1
    }

    override val periods: String get() {
        return ""
    }

    /**
     * 订单号
     * */
    override val orderNo: String get() {
        return mOrderNo
    }


    override fun afterLayoutRes() = R.layout.activity_update_service_time_main

    /**
     * The tab listener is registered in initTabLayout before setupDefault adds tabs, so the
     * automatic selection of the first tab sets mTabSelectPosition to 0 and mDay to today.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_choose_service_time), "修改预约时间", androidx.core.content.ContextCompat.getColor(this,com.obdevel.tech.R.color.white), com.obdevel.tech.R.mipmap.iv_back_white,false,false,
            ContextCompat.getColor(this,com.obdevel.tech.R.color.color_F14849))
        initTabLayout()
        initRecycler()
        initEvent()
        setupDefault()
        // After attaching, today's slots are requested for the day set by that first selection.
        mTimePresenter?.attachView(this)
        mTimePresenter?.getTechServiceTime()

    }

    /**
     * 选项卡日期格式
     * */
    private val dateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
    /**
     * One entry per tab, in tab order, so a tab's position indexes its date here.
     */
    internal val mTabItemBeans:MutableList<TabItemBean> = mutableListOf()
    /**
     * Stays -1 until a tab is selected, and while it is -1 the confirm button does nothing.
     */
    internal var mTabSelectPosition=-1
    private val mOnTabSelectedListener:TabLayout.OnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            /**
             * Restores the unselected colours and hides the underline of the tab being left.
             */
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                p0?.customView?.let { updateTabItemSelect(it,false) }
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    p0.customView?.let { view ->
                        updateTabItemSelect(view,true)
                        mTabSelectPosition=p0.position
                        // Converts the tab's millisecond stamp to yyyy-MM-dd, so the second tab
                        // gives tomorrow's date, then reloads the slots for that day.
                        mDay=TimeUtils.getDateTimerToString(mTabItemBeans[p0.position].timeLong,"yyyy-MM-dd")
                        //切换获取时间
                        mTimePresenter?.getTechServiceTime()
                    }
                }
            }
        }
    }
    private fun initTabLayout(){
        mTabLayout = findViewById(R.id.tab_layout_choose_service_time)
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
    }



    private fun initRecycler() {
        if(mAdapter==null){
            mAdapter = UpdateTimeGridAdapter()
        }

        mAdapter?.setOnItemClickListener { _, _, position ->
            val item=mAdapter?.getItem(position)
            // Slots already begun and slots with state 2 ignore taps, so the selection does not
            // change.
            if (item == null || item.isBeforeNow || item.state==2){
                return@setOnItemClickListener
            }else{
                // Flips from the tapped slot's state: state 0 gives 1, and any other state that
                // passes the guard gives 0.
                mState = if(item.state ==0){
                    1
                }else{
                    0
                }
                // The slot's own day replaces the tab day, so the returned day comes from the same
                // slot as the period.
                mDay=item.day
                mPeriods =item.period
                // Clears every isSelect flag and then sets only the tapped one, keeping a single
                // selection; the full refresh redraws both the old and the new cell.
                if (!item.isBeforeNow) {
                    mAdapter?.data?.forEach {
                        it.isSelect = false
                    }
                    mAdapter?.data?.get(position)?.isSelect = true


                    mAdapter?.notifyDataSetChanged()
                }
            }

        }
        findViewById<RecyclerView>(R.id.rv_choose_service_time).apply {
            // The columns come from the GridLayoutManager below; setHVSpace replaces the 4 px space.
            val mItemDetector = ItemDetectorGridHV(4,false)
            // dp_5 converted to whole pixels and used for both the horizontal and the vertical
            // gap.
            val gap=resources.getDimension(R.dimen.dp_5).toInt()
            mItemDetector.setHVSpace(gap,gap)
            // Four vertical columns, matching the column count given to the decoration.
            val grid= GridLayoutManager(context,4, LinearLayoutManager.VERTICAL,false)
            addItemDecoration(mItemDetector)
            layoutManager=grid
            adapter=mAdapter

        }


    }

    override val serviceDate: String get() {
        return mDay
    }

    override val serviceTime: String get() {
        return mTime
    }


    override fun onGetTechServiceTimeSuccess(list: TechServiceTimeBean?) {
        // The chosen day's slots; those already begun can't be picked.
        val now = System.currentTimeMillis()
        // Joins each slot's day and period into yyyy-MM-dd HH:mm and parses it to millis; a 09:00
        // slot on today's date counts as before now once the clock passes nine.
        list?.listTstrlr?.forEach { it.isBeforeNow = TimeUtils.getStringToDateTimer("${it.day} ${it.period}", "yyyy-MM-dd HH:mm") < now }
        mAdapter?.setList(list?.listTstrlr)
    }


    /**
     * Uses result code 222 with no data, while the confirm path uses the same code and adds the
     * day and period extras.
     */
    override fun onUpdateOrderServiceTimeSuccess(obj: Int?) {
        showMsg("修改成功")
        setResult(222)
        finish()
    }

    private fun initEvent(){
        //点击确定
        findViewById<AppCompatTextView>(R.id.btn_choose_service_time_affirm).setOnClickListener {
            //未选择
            if(mTabSelectPosition == -1){
                return@setOnClickListener
            }
            // A selected tab is not enough: the adapter must also report a selected slot,
            // otherwise a toast asks for one.
            if (mAdapter?.getSelectBean()==null){
                showToast("未选择服务时间")
            }else{
                // Returns mDay and mPeriods, both taken from the last tapped slot.
                val intent = Intent()
                intent.putExtra(result_data_day,mDay)
                intent.putExtra(result_data_time,mPeriods)
                setResult(222,intent)
                finish()
            }
        }
    }


    /**
     * 设置默认
     */
    private fun setupDefault(){
        //初始化默认tabLayout
        updateTabLayoutItem()
    }

    /**
     * 更新tabLayout item
     */
    private fun updateTabLayoutItem(){
        // Clears both the tabs and the bean list so that tab positions and bean indexes stay
        // aligned after the rebuild.
        mTabLayout.removeAllTabs()
        mTabItemBeans.clear()
        val currentTimeMillis=System.currentTimeMillis()
        // Stamp exactly one day ahead, so the when below can match index 1 by equality.
        val nextMillis=currentTimeMillis+24*3600*1000L
        mDay=TimeUtils.getDateTimerToString(currentTimeMillis,"yyyy-MM-dd")
        // Builds seven tabs, today plus six days, each exactly 24 hours from the current instant;
        // index 3 is now + 259,200,000 ms.
        for (index in 0..6){
            val itemTimerTime=currentTimeMillis+(index*24*3600*1000L)
            // Index 0 equals currentTimeMillis and shows 今天, index 1 equals nextMillis and shows
            // 明天, and the rest show the Chinese weekday name.
            val dayText=when(itemTimerTime){
                currentTimeMillis->"今天"
                nextMillis->"明天"
                else->{
                    com.blankj.utilcode.util.TimeUtils.getChineseWeek(itemTimerTime)
                }
            }
            // MM-dd text formatted with dateFormat in the default locale.
            val dateText=com.blankj.utilcode.util.TimeUtils.millis2String(itemTimerTime,dateFormat)

            mTabItemBeans.add(TabItemBean(dayText,dateText,itemTimerTime))

        }

        //动态添加选项卡
        for (index in 0..mTabItemBeans.lastIndex){
            val bean=mTabItemBeans[index]
            mTabLayout.addTab(getTabItem(mTabLayout,bean.weekday,bean.date))
        }

    }


    /**
     * 初始化选项卡item
     */
    private fun getTabItem(tabLayout:TabLayout, weekday:String, date:String): TabLayout.Tab {
        // The item view is inflated without a parent and becomes the tab's custom view, which
        // updateTabItemSelect later searches by id.
        val newTab = tabLayout.newTab()
        val itemVies= LayoutInflater.from(this).inflate(R.layout.view_choose_service_time_tab_layout_item_tech,null,false)
        val itemHead = itemVies.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday)
        val itemDate = itemVies.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_date)
        itemHead.text = weekday
        itemDate.text = date
        // Starts in the unselected style; the listener recolours the tab when it is selected.
        updateTabItemSelect(itemVies,false)
        newTab.customView = itemVies
        return  newTab
    }

    /**
     * 更新选项卡item选项
     */
    internal fun updateTabItemSelect(itemView:View,isSelect:Boolean){
        // Selected tabs get white text and a visible underline, others get color_FFB2B2 and an
        // invisible underline; INVISIBLE keeps the line's space, so the tab height does not
        // change.
        val selectColor=if (isSelect){
            com.obdevel.tech.R.color.picture_color_white
        }else{
            com.obdevel.tech.R.color.color_FFB2B2
        }
        val itemHead = itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_weekday)
        val itemDate = itemView.findViewById<AppCompatTextView>(R.id.tv_view_choose_service_time_tab_layout_item_tech_date)
        val itemLine=itemView.findViewById<View>(R.id.v_view_choose_service_time_tab_layout_item_tech_line)
        itemHead.fastSetTextColor(selectColor)
        itemDate.fastSetTextColor(selectColor)
        itemLine.visibility=if (isSelect){ View.VISIBLE}else{View.INVISIBLE}
    }

    override fun onUpdateTechServiceTimeSuccess(code: Int?) {

    }

    /**
     * Detaches and releases TimePresenter, since it was attached by hand in createLater.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimePresenter?.detachView()
        mTimePresenter = null
    }

    /**
     * Per-tab data: the day label, the MM-dd text and the millisecond stamp from which mDay is
     * derived.
     */
    internal data class TabItemBean(val weekday: String, val date: String, val timeLong: Long)

}
