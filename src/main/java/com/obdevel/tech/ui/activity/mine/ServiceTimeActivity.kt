/*
 * Shows a screen where a technician picks service weekdays from a horizontal list and a start and
 * end time from two-column hour/minute pickers. The screen then either returns the picks to the
 * caller or sends them to the server as an add or an update. It holds a second presenter besides
 * the base one: that presenter loads the technician's saved weeks and times, and the saved weeks
 * decide whether confirming updates or adds. The base presenter reads the current choices back
 * through the weeks, startTime, endTime and techId properties. The week list starts with nothing
 * selected and 08:00–16:00, and is rebuilt when the saved data arrives.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.common.setupDefault
import com.obdevel.common.view.NoSpaceTextView
import com.obdevel.tech.R
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.contract.ServiceTimeContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter
import com.obdevel.tech.mvp.presenter.ServiceTimePresenter
import java.util.Calendar

@Route(path = "/technician/activity/serviceTime")
class ServiceTimeActivity : BaseMvpActivity<ServiceTimeContract.View, ServiceTimePresenter>(), ServiceTimeContract.View,
    GetTechInfoContract.View {

    /**
     * Created together with the base presenter in createPresenter, attached in afterLayout and
     * detached and cleared in onDestroy; the safe calls make a request after teardown a no-op.
     */
    private var mGetTechInfoPresenter: GetTechInfoPresenter? = null

    override fun createPresenter() = ServiceTimePresenter().also { mGetTechInfoPresenter = GetTechInfoPresenter() }

    override fun setStatusBarColor() {
        // Makes the status bar translucent with no offset view, and light mode asks for dark
        // status bar icons over the light page.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_service_time

    object Config {
        const val parameter_type = "parameter_type" // 类型 用来区分修改 新增 选择
        const val parameter_type_choose = "parameter_type_choose" // 从上一个页面跳转过来 需要选择不新增 或者修改网络

        const val result_data_weeks = "result_data_weeks" // 选择服务周
        const val result_data_start_time = "result_data_start_time" // 选择服务开始时间
        const val result_data_end_time = "result_data_end_time" // 选择服务结束时间
        const val result_code = 1001
    }

    /**
     * Red fill with 6-unit corners, built on first use in setupDefault.
     */
    private val mConfirmBtnDrawable by lazy {
        CodeGradientDrawable.Builder(this)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_F14849)))
            .corner(Corner.Builder(this).radius(6f)).build()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetTechInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetTechInfoPresenter?.detachView()
        mGetTechInfoPresenter = null
    }

    override fun createLater() {
        // A missing extra becomes "", which falls into the set-time (non-choose) mode here and in
        // initEvent.
        val type = intent.extras?.getString(Config.parameter_type) ?: ""
        val title = if (type == Config.parameter_type_choose) "选择服务时间" else "设置服务时间"
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_service_time), title,
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, backVisibility = true
        )

        initRecycler()
        initEvent()
        setupDefault()
        setupDefaultAdapter()
        // 设置相关数据
        findViewById<ToolbarNavigationView>(R.id.toolbar_service_time).post { // 获取 技师信息
            mGetTechInfoPresenter?.httpGetTechInfo()
        }
    }


    /*********************** GetTechInfoContract.View *******************************/
    private var mSelectWeeks = ""
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) { // 获取 服务时间
        // Stays "" when the server has no weeks, which later makes the confirm button add instead
        // of update.
        mSelectWeeks = bean?.weeks ?: ""
        // 设置默认数据
        findViewById<NoSpaceTextView>(R.id.tv_service_time_start_time).setText(bean?.startTime ?: "")
        findViewById<NoSpaceTextView>(R.id.tv_service_time_end_time).setText(bean?.endTime ?: "")
        // Rebuilds the whole week list from mSelectWeeks, so any day the user toggled before the
        // response arrived is reset. A null start or end time was written as "" above and is put
        // back to 08:00/16:00 here.
        setupDefaultAdapter()
    }

    /**
     * -1 when no technician is logged in.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1


    /*********************** ServiceTimeContract.View *******************************/
    override val weeks: String get() {  // 周
        // Joins the weekNumber of each selected day with commas in list order, Sunday first;
        // Monday and Wednesday selected gives "1,3", and no selection gives "".
        val stringBuilder = StringBuilder()
        val selectBeans = mAdapter.getSelectBeanList()
        selectBeans.forEach {
            if (it.isSelect) {
                if (stringBuilder.isNotEmpty()) stringBuilder.append(",")
                stringBuilder.append(it.weekNumber)
            }
        }
        return stringBuilder.toString()
    }

    //  开始时间
    override val startTime get() = findViewById<NoSpaceTextView>(R.id.tv_service_time_start_time).text.toString().trim()

    override val endTime get() = findViewById<NoSpaceTextView>(R.id.tv_service_time_end_time).text.toString().trim()

    override fun warn(msg: String) = showMsg(msg)

    override fun onAddServiceTimeSuccess() {
        showMsg("服务时间添加成功")
        finish()
    }

    override fun onUpdateServiceTimeSuccess() {
        showMsg("服务时间更新成功")
        finish()
    }

    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {}

    /*********************** 初始化recycler *******************************/
    private data class WeekBean(val label: String, val weekNumber: Int, var isSelect: Boolean = false)

    // 周列表适配器
    private val mAdapter by lazy { WeekAdapter() }

    /**
     * Item state lives in each WeekBean's mutable isSelect, so toggling and reading back both work
     * on the adapter's own data list.
     */
    private class WeekAdapter : BaseQuickAdapter<WeekBean, BaseViewHolder>(R.layout.list_item_service_time_week) {
        init {
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // Flips the item in place and redraws only that row, where convert picks colour
                // and border from the new flag.
                item.isSelect = !item.isSelect
                notifyItemChanged(position)
            }
        }

        fun getSelectBeanList(): List<WeekBean> {
            val list = mutableListOf<WeekBean>()
            data.forEach {
                if (it.isSelect)
                    list.add(it)
            }
            return list
        }

        override fun convert(holder: BaseViewHolder, item: WeekBean) {
            val textColorResId = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_333333
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_service_time_week)?.apply {
                text = item.label
                // Selected days get red text inside a red-bordered box; unselected days get grey
                // text and no background.
                background = if (item.isSelect) mTvBackgroundDrawable else null
                fastSetTextColor(textColorResId)
            }
        }

        /**
         * One lazily built drawable, set as the background of every selected item.
         */
        private val mTvBackgroundDrawable by lazy {
            CodeGradientDrawable.Builder(context)
                .stroke(
                    Stroke.Builder(context).setStroke(
                        0.5f, color = CodeColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.color_F14849
                            )
                        )
                    )
                ).corner(Corner.Builder(context).radius(4f)).build()
        }
    }

    private fun initRecycler() {
        val itemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_5).toInt())
        findViewById<RecyclerView>(R.id.rv_service_time).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_service_time).addItemDecoration(itemDecoration)
        // Horizontal so the seven days sit in one row, with a 5dp gap from the decoration.
        findViewById<RecyclerView>(R.id.rv_service_time).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_service_time_confirm).setOnClickListener {
            // The mode is read from the intent again on each click, so it matches the title chosen
            // in createLater.
            if ((intent.extras?.getString(Config.parameter_type) ?: "") == Config.parameter_type_choose) { // 选择结果
                chooseResultIntent()
            } else { // 修改那
                // Decided by the weeks loaded from the server, not by the current selection: a
                // technician with saved weeks always updates, one without always adds.
                if (mSelectWeeks.isNotEmpty()) { // 修改时间
                    mPresenter?.httpUpdateServiceTime()
                    println("修改")
                } else { // 添加时间
                    mPresenter?.httpAddServiceTime()
                    println("添加")
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_service_time_start_time)?.setOnClickListener {
            showTimePicker(choose_time_type_start)
        }
        findViewById<ConstraintLayout>(R.id.cl_service_time_end_time)?.setOnClickListener {
            showTimePicker(choose_time_type_end)
        }
    }

    // 服务小时数据源
    private val startHourList by lazy {
        arrayListOf<String>().apply {
            // Hours 8 through 16 zero-padded to two digits, giving nine entries "08" to "16".
            for (i in 8..16) { // 8点到下午四点
                add(if (i.toString().length == 1) "0$i" else i.toString())
            }
        }
    }

    // 服务分钟数据源
    private val startMinuteList by lazy {
        arrayListOf<List<String>>().apply {
            startHourList.forEachIndexed { index, _ ->
                val minuteList = mutableListOf<String>()
                minuteList.add("00")
                // Index 8 is the last hour "16", so 16:00 is the latest time offered and 16:30 is
                // not.
                if (index != 8) minuteList.add("30") // 下标8即16点只有00
                add(minuteList)
            }
        }
    }
    /**
     * Built the same way as startHourList; the end picker uses this copy, so both pickers offer
     * the same 08:00–16:00 range.
     */
    private val endHourList by lazy {
        arrayListOf<String>().apply {
            for (i in 8..16) { // 8点到下午四点
                add(if (i.toString().length == 1) "0$i" else i.toString())
            }
        }
    }

    // 服务分钟数据源
    private val endMinuteList by lazy {
        arrayListOf<List<String>>().apply {
            endHourList.forEachIndexed { index, _ ->
                val minuteList = mutableListOf<String>()
                minuteList.add("00")
                // Same rule as the start minutes: every hour offers "00" and "30" except 16, which
                // offers only "00".
                if (index != 8) minuteList.add("30") // 下标8即16点只有00
                add(minuteList)
            }
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.btn_service_time_confirm)?.background = mConfirmBtnDrawable
        findViewById<AppCompatImageView>(R.id.iv_service_time_start_time_arrow)?.loaderIcon(activity = this, res = R.string.iv_full_gray_right_arrow)
        findViewById<AppCompatImageView>(R.id.iv_service_time_end_time_arrow)?.loaderIcon(activity = this, res = R.string.iv_full_gray_right_arrow)
    }

    private fun setupDefaultAdapter() {
        // 选择的周
        val weeks = if (mSelectWeeks.isEmpty()) listOf() else mSelectWeeks.split(",")
        val weekBeanList = arrayListOf<WeekBean>()
        // Calendar numbers days Sunday=1 to Saturday=7, so subtracting one gives 0 (Sunday) to 6
        // (Saturday), the same numbers that weeks sends back.
        val weeksNumber = intArrayOf(
            Calendar.SUNDAY - 1,
            Calendar.MONDAY - 1,
            Calendar.TUESDAY - 1,
            Calendar.WEDNESDAY - 1,
            Calendar.THURSDAY - 1,
            Calendar.FRIDAY - 1,
            Calendar.SATURDAY - 1
        )
        val chineseWeeks = this.resources.getStringArray(R.array.chinese_weeks)
        weeksNumber.forEachIndexed { index, i ->
            val label = chineseWeeks[i]
            var isSelect = false
            weeks.forEach {
                // Saved weeks "1,5" mark Monday (1) and Friday (5) selected.
                if (it.toInt() == i)
                    isSelect = true
            }
            weekBeanList.add(WeekBean(label, i, isSelect))
        }
        mAdapter.setList(weekBeanList)

        findViewById<NoSpaceTextView>(R.id.tv_service_time_start_time).apply {
            if (text.toString().isEmpty())
                // Fills only empty fields, so times already on screen survive a rebuild.
                setText("08:00") // 设置默认开始
        }
        findViewById<NoSpaceTextView>(R.id.tv_service_time_end_time).apply {
            if (text.toString().isEmpty())
                setText("16:00") // 设置默认结束
        }
    }

    private fun showTimePicker(type: Int) {
        val title = when (type) { // 标题
            choose_time_type_start -> "请选择开始时间"
            choose_time_type_end -> "请选择结束时间"
            else -> ""
        }
        var startHour = "" // 开始时间小时
        var startMinute = "" // 开始时间分钟

        findViewById<NoSpaceTextView>(R.id.tv_service_time_start_time)?.apply {
            // The shown text must contain a colon, or split[1] is out of range.
            val split = text.split(":")
            startHour = split[0]
            startMinute = split[1]
        }
        var endHour = "" // 结束时间小时
        var endMinute = "" // 结束时间分钟

        findViewById<NoSpaceTextView>(R.id.tv_service_time_end_time)?.apply {
            val split = text.split(":")
            endHour = split[0]
            endMinute = split[1]
        }

        var startHourType = 0
        var startMinuteType = 0
        // Turns the shown time into wheel positions: "10:30" gives hour index 2 and minute index
        // 1. A value not in the lists, such as "07:00", leaves index 0, so the picker opens at
        // 08:00.
        val sIndex = startHourList.indexOf(startHour)
        if (sIndex >= 0) {
            startHourType = sIndex
            val index = startMinuteList[sIndex].indexOf(startMinute)
            // If the hour is found but the minute is not, for example "16:30" where hour 16 offers
            // only "00", the minute wheel falls back to index 0.
            if (index >= 0) {
                startMinuteType = index
            }
        }

        var endHourType = 0
        var endMinuteType = 0
        val hIndex = endHourList.indexOf(endHour)
        if (hIndex >= 0) {
            endHourType = hIndex
            val index = endMinuteList[hIndex].indexOf(endMinute)
            if (index >= 0) {
                endMinuteType = index
            }
        }

        // options1 is the hour index and options2 the minute index within that hour's list; the
        // pick is written back as "HH:mm". The start and end pickers are independent, so nothing
        // here keeps the end after the start.
        OptionsPickerBuilder(this) { options1: Int, options2: Int, options3: Int, v: View? ->
            when (type) {
                choose_time_type_start -> {
                    val timeStr = startHourList[options1] + ":" + startMinuteList[options1][options2]
                    findViewById<NoSpaceTextView>(R.id.tv_service_time_start_time).setText(timeStr)
                }
                choose_time_type_end -> {
                    val timeStr = endHourList[options1] + ":" + endMinuteList[options1][options2]
                    findViewById<NoSpaceTextView>(R.id.tv_service_time_end_time).setText(timeStr)
                }
            }
        }.setupDefault()
            .setDecorView(findViewById<RelativeLayout>(R.id.rl_service_time_root))
            .build<Any>().also {
                it.setTitleText(title)
                when (type) {
                    choose_time_type_start -> {
                        // Linked two-level data: the minute column shown depends on the selected
                        // hour.
                        it.setPicker(startHourList, startMinuteList)
                        it.setSelectOptions(startHourType, startMinuteType)
                    }
                    choose_time_type_end -> {
                        it.setPicker(endHourList, endMinuteList)
                        it.setSelectOptions(endHourType, endMinuteType)
                    }
                }
            }.show(true)
    }


    companion object {
        /**
         * Values passed to showTimePicker to pick the title, data lists and target field.
         */
        private const val choose_time_type_start = 1
        private const val choose_time_type_end = 2
    }

    private fun chooseResultIntent() {
        val intent = Intent()
        intent.putExtra(Config.result_data_weeks, weeks)
        intent.putExtra(Config.result_data_start_time, startTime)
        intent.putExtra(Config.result_data_end_time, endTime)
        // Returns Config.result_code (1001) as the result code together with the weeks, start time
        // and end time extras, then closes the screen.
        setResult(Config.result_code, intent)
        finish()
    }
}
