/*
 * Lets the user pick a date range, either from four preset spans ending today or by setting a
 * custom start and end date on three linked year, month and day wheels. show() packs the caller's
 * values into arguments, and the setArguments override copies them into fields before layout.
 * afterLayout then builds the drawables, finds the wheels, wires the preset list and click
 * handlers, and loads the start date onto the wheels. startTime, endTime, level, isCustomTime and
 * isClickStartTime are shared by every handler; isClickStartTime decides whether wheel edits write
 * the start or the end. Confirm hands these values to the listener and dismisses.
 */
package com.obdevel.tech.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.common.view.WheelView
import com.obdevel.tech.R
import java.util.Calendar

/**
 * Description：自定义选择日期对话框
 */
class ChooseSecurityMoneyDateDialogFragment : BaseDialogFragment() {
    /**
     * Argument keys for the Bundle built in show() and read back in setArguments; the two sides
     * must use the same keys.
     */
    companion object {
        // 是否为自定义筛选时间
        private const val parameter_is_custom_time = "parameter_is_custom_time"

        // 筛选时间的 角标
        private const val parameter_level = "parameter_level"

        // 开始时间
        private const val parameter_start_time = "parameter_start_time"

        // 结束时间
        private const val parameter_end_time = "parameter_end_time"

        // 日期格式
        private const val dateFormat = "yyyy-MM-dd"
        /**
         * Builds the dialog, shows it and attaches the callback. The listener is only read when
         * confirm is tapped, so assigning it right after show() still gives it a value by then.
         */
        fun show(
            fm: FragmentManager,
            isCustomTime: Boolean,
            level: Int,
            startTime: Long,
            endTime: Long,
            listener: (isCustomTime: Boolean, level: Int, levelLabel: String, startTime: Long, endTime: Long) -> Unit
        ) {
            val args = Bundle()
            args.putBoolean(parameter_is_custom_time, isCustomTime)
            args.putInt(parameter_level, level)
            args.putLong(parameter_start_time, startTime)
            args.putLong(parameter_end_time, endTime)
            // Assigning arguments runs the setArguments override, so the fields are filled before
            // show() leads to afterLayout.
            ChooseSecurityMoneyDateDialogFragment().apply {
                arguments = args
            }.apply {
                show(fm, ChooseSecurityMoneyDateDialogFragment::javaClass.name)
                this.listener = listener
            }
        }
    }

    /**
     * Start and end of the range in epoch milliseconds, as produced by TimeUtils parsing.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var isCustomTime = false
    /**
     * True while wheel edits go to startTime; false while they go to endTime.
     */
    private var isClickStartTime = false
    private var listener: ((Boolean, Int, String, Long, Long) -> Unit)? = null
    private var mYearWheelView: WheelView? = null
    private var mMonthWheelView: WheelView? = null
    private var mDayWheelView: WheelView? = null
    private lateinit var mSelectDrawable: CodeGradientDrawable
    private lateinit var mNormalDrawable: CodeGradientDrawable
    private val mAdapter: RvAdapter by lazy {
        RvAdapter()
    }
    /**
     * Round-trips the current time through the date-only pattern, so only what that pattern holds
     * survives. Every preset range ends at this value, and it is also the newest date the wheels
     * offer.
     */
    private val mCurrentDateTime: Long by lazy {
        val currentTimeMillis = System.currentTimeMillis()
        val dateTimerToString = TimeUtils.getDateTimerToString(currentTimeMillis, dateFormat)
        TimeUtils.getStringToDateTimer(dateTimerToString, dateFormat)
    }
    private val mCurrentCalender: Calendar by lazy {
        TimeUtils.getTimeCalender(mCurrentDateTime)
    }

    /**
     * Date tree behind the wheels: the current year and the ten years before it (eleven in all),
     * each holding zero-padded month strings and day strings. Calendar.MONTH is zero-based, hence
     * the +1. For the current year the months stop at the current month, and that month stops at
     * today. For example, on day 5 of month 3, the current year lists months 01 to 03, and month
     * 03 lists days 01 to 05.
     */
    private val mDataPickerYearList: List<PickerYearBean> by lazy {
        val baseYear = mCurrentCalender.get(Calendar.YEAR)
        val baseMonth = mCurrentCalender.get(Calendar.MONTH)
        val baseDay = mCurrentCalender.get(Calendar.DAY_OF_MONTH)

        mutableListOf<PickerYearBean>().apply {
            for (year in (baseYear - 10)..baseYear) { // 遍历年，从当前向前推10年到当前年份
                this += PickerYearBean(
                    year = year.toString(),
                    months = mutableListOf<PickerYearBean.MonthBean>().apply {
                        val maxMonth = if (year == baseYear) {
                            // 当前年份
                            baseMonth + 1
                        } else {
                            //非当前年份 默认12个月份
                            12
                        }
                        for (monthOfYear in 1..maxMonth) {
                            val monthBean = PickerYearBean.MonthBean(
                                month = if (monthOfYear.toString().length == 1) "0$monthOfYear" else monthOfYear.toString(),
                                days = mutableListOf<String>().apply {
                                    // 获取指定年月份都含有多少天
                                    val maxDay = if (
                                        year == baseYear &&
                                        monthOfYear == baseMonth + 1
                                    )/* 当前年月 */ baseDay else getMonthOfDays(year, monthOfYear)

                                    for (day in 1..maxDay) {
                                        this += if (day.toString().length == 1) "0$day" else day.toString()
                                    }
                                },
                            )
                            this += monthBean
                        }
                    },
                )
            }
        }
    }

    /**
     * 30x24小时 一个月
     */
    private val mMonthTimeLong: Long by lazy {
        // A fixed 30-day month, 2,592,000,000 ms. The trailing L makes the last multiplication
        // Long; the Int part before it, 2,592,000, fits in an Int.
        30 * 24 * 60 * 60 * 1000L
    }

    /**
     * 30x24小时x12个月 一年
     */
    private val mYearTimeLong: Long by lazy {
        // Twelve fixed months, which is 360 days (31,104,000,000 ms), not a calendar year. The
        // "near one year" preset therefore starts 360 days before today.
        30 * 24 * 60 * 60 * 1000L * 12
    }

    /**
     * Preset index 1 to 4, matching the list order in initRecyclerView; -1 means none.
     */
    private var level: Int = -1
    private var levelLabel: String = ""

    /**
     * Missing keys fall back to false and -1, and a null Bundle gives the same fallbacks.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        isCustomTime = args?.getBoolean(parameter_is_custom_time, false) ?: false
        level = args?.getInt(parameter_level, -1) ?: -1
        startTime = args?.getLong(parameter_start_time, -1) ?: -1
        endTime = args?.getLong(parameter_end_time, -1) ?: -1
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_398).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_security_money_date
    }

    /**
     * The order matters: both lateinit drawables must exist before setupDefault calls
     * updateDateBgOrText, and the wheels must be found before initEvent sets listeners on them.
     */
    override fun afterLayout(view: View) {
        mSelectDrawable = CodeGradientDrawable.Builder(view.context).corner(
            Corner.Builder(view.context).radius(2f)
        ).stroke(
            Stroke.Builder(view.context).setStroke(
                0.5f, color = CodeColorStateList.valueOf(
                    ContextCompat.getColor(
                        view.context, R.color.color_text_F14849
                    )
                )
            )
        ).build()

        mNormalDrawable = CodeGradientDrawable.Builder(view.context).corner(
            Corner.Builder(view.context).radius(2f)
        ).solidColor(
            CodeColorStateList.valueOf(
                ContextCompat.getColor(
                    view.context, R.color.color_EEEEEE
                )
            )
        ).build()

        mYearWheelView = view.findViewById(R.id.wheel_dialog_choose_security_money_date_year)
        mMonthWheelView = view.findViewById(R.id.wheel_dialog_choose_security_money_date_month)
        mDayWheelView = view.findViewById(R.id.wheel_dialog_choose_security_money_date_day)
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        // The first item gets a negative spacing equal to the spacing given to the decoration.
        view?.findViewById<RecyclerView>(R.id.rv_dialog_choose_security_money_date)?.also {
            val space = it.resources.getDimension(R.dimen.dp_10).toInt()
            val decoration = CMMainLinearItemDecoration(space).apply {
                setFirstSpacing(-space)
            }
            it.addItemDecoration(decoration)
            it.adapter = mAdapter
        }
        // Presets for one, three and six months and one year take levels 1 to 4 by position. A
        // preset starts highlighted only outside custom mode and only when its level equals the
        // level passed in.
        mAdapter.setList(
            mutableListOf<ChooseTimeBean>().apply {
                listOf<String>("近一月", "近三月", "近六月", "近一年").forEachIndexed { index, label ->
                    val level = index + 1
                    this += ChooseTimeBean(
                        level = level,
                        label = label,
                        isSelect = !isCustomTime && (this@ChooseSecurityMoneyDateDialogFragment.level == level),
                    )
                }
            }
        )

        // Choosing a preset leaves custom mode and recomputes the range from today. For example,
        // level 2 sets startTime to endTime minus 7,776,000,000 ms (90 days). isClickStartTime
        // becomes true, so later wheel edits move the start, and the wheels jump to the new start
        // date. The longest span is 360 days, so the start always falls inside the eleven-year
        // tree.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            isCustomTime = false
            isClickStartTime = true
            level = mAdapter.getItem(position).level
            endTime = mCurrentDateTime
            startTime = endTime - when (level) {
                1 -> mMonthTimeLong
                2 -> mMonthTimeLong * 3
                3 -> mMonthTimeLong * 6
                4 -> mYearTimeLong
                else -> 0L
            }

            updateDateBgOrText()
            setDisplayedValuesAndPickedIndex(startTime)
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_security_money_date_close)
            ?.setOnClickListener {
                dismiss()
            }

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_security_money_date_confirm)
            ?.setOnClickListener {
                // In custom mode setAllItemNormal has cleared every preset, so the label passed on
                // is empty.
                levelLabel = mAdapter.getSelectItemBean()?.label ?: ""
                listener?.invoke(isCustomTime, level, levelLabel, startTime, endTime)
                dismiss()
            }

        // Tapping the start field enters custom mode and clears the preset highlight. It then
        // outlines this field and loads startTime onto the wheels so they edit it.
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_start)
            ?.setOnClickListener {
                isCustomTime = true
                isClickStartTime = true
                mAdapter.setAllItemNormal()
                updateDateBgOrText()
                setDisplayedValuesAndPickedIndex(startTime)
            }
        // Same as the start field, but the end field is outlined and the wheels load and edit
        // endTime.
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_end)
            ?.setOnClickListener {
                isCustomTime = true
                isClickStartTime = false
                mAdapter.setAllItemNormal()
                updateDateBgOrText()
                setDisplayedValuesAndPickedIndex(endTime)
            }

        // A new year can have fewer months (the current year) or a shorter February, so the old
        // month and day are clamped before the wheels are rebuilt. For example, day 31 of month 03
        // stays 03-31, while day 29 of month 02 in a non-leap year becomes 28. The month and day
        // are read from the wheels before the rebuild, so they are still the old picks.
        mYearWheelView?.setOnValueChangedListenerRelativeToRaw { _, _, newPickedIndex, displayedValues ->
            val year = displayedValues[newPickedIndex].toInt()
            val months = mDataPickerYearList.first { it.year.toInt() == year }.months
            val month = minOf(getMonthWheelValue(), months.size)
            val day = minOf(getDayWheelValue(), months[month - 1].days.size)
            setDisplayedValuesAndPickedIndex(
                year,
                month,
                day,
            )
            updateDateText(year, month, day)
        }
        // The day is clamped to the new month's length before the wheels are rebuilt; for example,
        // day 31 moved to month 04 becomes 30.
        mMonthWheelView?.setOnValueChangedListenerRelativeToRaw { _, _, newPickedIndex, displayedValues ->
            val year = getYearWheelValue()
            val month = displayedValues[newPickedIndex].toInt()
            val day = minOf(
                getDayWheelValue(),
                mDataPickerYearList.first { it.year.toInt() == year }.months[month - 1].days.size
            )
            setDisplayedValuesAndPickedIndex(
                year,
                month,
                day,
            )
            updateDateText(year, month, day)
        }
        // Changing the day does not change the year or month lists, so no rebuild is needed; only
        // the edited time and its text are updated.
        mDayWheelView?.setOnValueChangedListenerRelativeToRaw { _, _, newPickedIndex, displayedValues ->
            val year = getYearWheelValue()
            val month = getMonthWheelValue()
            val day = displayedValues[newPickedIndex].toInt()
            updateDateText(year, month, day)
        }
    }

    private fun setupDefault() {
        updateDateBgOrText()
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_security_money_date_confirm)
            ?.apply {
                setBackground(
                    CodeGradientDrawable.Builder(context).corner(
                        Corner.Builder(context).radius(2f)
                    ).solidColor(
                        CodeColorStateList.valueOf(
                            ContextCompat.getColor(
                                context, R.color.color_F14849
                            )
                        )
                    ).build()
                )
            }
        // With wrapping off, the wheels stop at the oldest and newest entries instead of cycling
        // between them.
        mYearWheelView?.wrapSelectorWheel = false
        mMonthWheelView?.wrapSelectorWheel = false
        mDayWheelView?.wrapSelectorWheel = false
        setDisplayedValuesAndPickedIndex(startTime)
    }

    private fun updateDateBgOrText() {

        // Outside custom mode neither field is outlined. In custom mode only the field being
        // edited gets the outlined drawable.
        val startTimeBg = if (isCustomTime) {
            if (isClickStartTime) {
                mSelectDrawable
            } else {
                mNormalDrawable
            }
        } else {
            mNormalDrawable
        }
        val endTimeBg = if (isCustomTime) {
            if (isClickStartTime) {
                mNormalDrawable
            } else {
                mSelectDrawable
            }
        } else {
            mNormalDrawable
        }

        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_start)
            ?.also {
                it.setBackground(startTimeBg)
                // Both fields show TimeUtils-formatted text, replacing any unpadded text written
                // by updateDateText.
                it.text = TimeUtils.getDateTimerToString(startTime, dateFormat)
            }

        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_end)
            ?.also {
                it.setBackground(endTimeBg)
                it.text = TimeUtils.getDateTimerToString(endTime, dateFormat)
            }
    }

    private fun updateDateText(year: Int, month: Int, day: Int) {
        // The text is built without zero-padding, so month 3 and day 5 appear as "-3-5". It is
        // parsed with the same pattern to update the time.
        val text = "$year-$month-$day"
        if (isClickStartTime) {
            startTime = TimeUtils.getStringToDateTimer(text, dateFormat)
            (view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_start) as AppCompatTextView)
                .setText(text)
        } else {
            endTime = TimeUtils.getStringToDateTimer(text, dateFormat)
            (view?.findViewById<AppCompatTextView>(R.id.tv_dialog_choose_security_money_date_end) as AppCompatTextView)
                .setText(text)
        }
    }

    /**
     * Turns the wheel's value into an index into its labels by subtracting minValue, then parses
     * that label. Without a wheel it returns 0.
     */
    private fun getYearWheelValue(): Int {
        val displayedValues = mYearWheelView?.displayedValues
        val value = mYearWheelView?.value ?: 0
        val minValue = mYearWheelView?.minValue ?: 0
        return displayedValues?.get(value - minValue)?.toInt() ?: 0
    }

    private fun getMonthWheelValue(): Int {
        val displayedValues = mMonthWheelView?.displayedValues
        val value = mMonthWheelView?.value ?: 0
        val minValue = mMonthWheelView?.minValue ?: 0
        return displayedValues?.get(value - minValue)?.toInt() ?: 0
    }

    private fun getDayWheelValue(): Int {
        val displayedValues = mDayWheelView?.displayedValues
        val value = mDayWheelView?.value ?: 0
        val minValue = mDayWheelView?.minValue ?: 0

        return displayedValues?.get(value - minValue)?.toInt() ?: 0
    }

    /**
     * Rebuilds all three wheels around the date in initTime. Year labels always list every year in
     * the tree. Month labels list only the matching year's months, and day labels only the
     * matching month's days. An index stays 0 when nothing matches, and if the year is not in the
     * tree, the month and day wheels get empty label arrays.
     */
    private fun setDisplayedValuesAndPickedIndex(
        initTime: Long,
    ) {
        val calender = TimeUtils.getTimeCalender(initTime)

        val initYear = calender.get(Calendar.YEAR)
        val initMonth = calender.get(Calendar.MONTH) + 1
        val initDay = calender.get(Calendar.DAY_OF_MONTH)
        var initYearIndex = 0
        var initMonthIndex = 0
        var initDayIndex = 0

        val mYearLabels = mutableListOf<String>()
        val mMonthLabels = mutableListOf<String>()
        val mDayLabels = mutableListOf<String>()

        mDataPickerYearList.forEachIndexed { index, yearBean ->
            mYearLabels += yearBean.year
            if (initYear == yearBean.year.toInt()) {
                initYearIndex = index
                yearBean.months.forEachIndexed { index, monthBean ->
                    mMonthLabels += monthBean.month
                    if (initMonth == monthBean.month.toInt()) {
                        initMonthIndex = index
                        monthBean.days.forEachIndexed { index, day ->
                            mDayLabels += day
                            if (initDay == day.toInt()) {
                                initDayIndex = index
                            }
                        }
                    }
                }
            }
        }

        mYearWheelView?.refreshByNewDisplayedValues(mYearLabels.toTypedArray())
        mMonthWheelView?.refreshByNewDisplayedValues(mMonthLabels.toTypedArray())
        mDayWheelView?.refreshByNewDisplayedValues(mDayLabels.toTypedArray())

        mYearWheelView?.value = initYearIndex
        mMonthWheelView?.value = initMonthIndex
        mDayWheelView?.value = initDayIndex
    }

    /**
     * The same rebuild, but from a year, month and day already split out. The wheel listeners call
     * it with clamped values, so the matches always exist.
     */
    private fun setDisplayedValuesAndPickedIndex(
        year: Int,
        month: Int,
        day: Int,
    ) {
        var initYearIndex = 0
        var initMonthIndex = 0
        var initDayIndex = 0

        val mYearLabels = mutableListOf<String>()
        val mMonthLabels = mutableListOf<String>()
        val mDayLabels = mutableListOf<String>()

        mDataPickerYearList.forEachIndexed { indexY, yearBean ->
            mYearLabels += yearBean.year
            if (year == yearBean.year.toInt()) {
                initYearIndex = indexY
                yearBean.months.forEachIndexed { indexM, monthBean ->
                    mMonthLabels += monthBean.month
                    if (month == monthBean.month.toInt()) {
                        initMonthIndex = indexM
                        monthBean.days.forEachIndexed { indexD, dayBean ->
                            mDayLabels += dayBean
                            if (day == dayBean.toInt()) {
                                initDayIndex = indexD
                            }
                        }
                    }
                }
            }
        }

        mYearWheelView?.refreshByNewDisplayedValues(mYearLabels.toTypedArray())
        mMonthWheelView?.refreshByNewDisplayedValues(mMonthLabels.toTypedArray())
        mDayWheelView?.refreshByNewDisplayedValues(mDayLabels.toTypedArray())

        mYearWheelView?.value = initYearIndex
        mMonthWheelView?.value = initMonthIndex
        mDayWheelView?.value = initDayIndex
    }

    /**
     * 计算某年某月有多少天
     *
     * @param year 年
     * @param month 月
     */
    private fun getMonthOfDays(year: Int, month: Int): Int {
        // February's length comes from the utilcode library's leap-year check. It is fully
        // qualified because the imported TimeUtils name refers to a different class.
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31

            4, 6, 9, 11 -> 30
            else -> {
                if (com.blankj.utilcode.util.TimeUtils.isLeapYear(year)) {
                    29
                } else {
                    28
                }
            }
        }
    }

    /**
     * isSelect is mutable so the adapter can flip the highlight in place; level is the preset
     * index used to compute the span.
     */
    private data class ChooseTimeBean(
        /**
         * 排序
         */
        val level: Int,
        val label: String,
        var isSelect: Boolean = false,
    )

    /**
     * Years, months and days are kept as display strings and turned into numbers with toInt()
     * whenever they are compared.
     */
    private data class PickerYearBean(
        val year: String,/*yyyy*/
        val months: List<MonthBean>
    ) {
        data class MonthBean(
            val month: String,/*MM*/
            val days: List<String>,
        )
    }

    /**
     * Keeps at most one preset selected through setSelectPosition, and finds it by scanning the
     * data rather than storing an index.
     */
    private class RvAdapter :
        BaseQuickAdapter<ChooseTimeBean, BaseViewHolder>(R.layout.list_item_dialog_choose_security_money_date) {

        /**
         * Built lazily on first bind, when the adapter's context is available. The outline uses
         * the selected text colour, so the border and label match.
         */
        private val selectDrawable: CodeGradientDrawable by lazy {
            CodeGradientDrawable.Builder(context).corner(
                Corner.Builder(context).radius(2f)
            ).stroke(
                Stroke.Builder(context)
                    .setStroke(0.5f, color = CodeColorStateList.valueOf(mSelectTextColor))
            ).size(60, height = 24).build()
        }
        private val normalDrawable: CodeGradientDrawable by lazy {
            CodeGradientDrawable.Builder(context).corner(
                Corner.Builder(context).radius(2f)
            ).solidColor(
                CodeColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, R.color.color_EEEEEE
                    )
                )
            ).size(60, height = 24).build()
        }
        private val mSelectTextColor: Int by lazy {
            ContextCompat.getColor(context, R.color.color_text_F14849)
        }
        private val mNormalTextColor: Int by lazy {
            ContextCompat.getColor(context, R.color.color_text_333333)
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setAllItemNormal() {
            data.forEach {
                it.isSelect = false
            }
            // Rebinds every row, because any one of them may have been highlighted.
            notifyItemRangeChanged(0, data.size)
        }

        fun getSelectItemBean(): ChooseTimeBean? {
            val selectPosition = getSelectPosition()
            // Returns null when nothing is selected, which happens in custom mode or with no
            // preset passed in.
            return if (selectPosition == -1) null else getItemOrNull(selectPosition)
        }

        /**
         * Reselecting the current row does nothing. Otherwise only the old row and the new row are
         * cleared, set and rebound.
         */
        fun setSelectPosition(position: Int) {

            val selectPosition = getSelectPosition()
            if (selectPosition == position) {
                return
            }


            if (selectPosition != -1) {
                getItem(selectPosition).isSelect = false
                notifyItemChanged(selectPosition)
            }
            getItem(position).isSelect = true
            notifyItemChanged(position)
        }

        private fun getSelectPosition(): Int {
            // With empty data the range is empty and the method returns -1. Otherwise it returns
            // the first selected row.
            for (index in 0..data.size - 1) {
                if (getItem(index).isSelect) {
                    return index
                }
            }
            return -1
        }

        /**
         * The item layout's root must be an AppCompatTextView, or the cast fails. Background and
         * text colour both follow isSelect.
         */
        override fun convert(holder: BaseViewHolder, item: ChooseTimeBean) {
            (holder.itemView as AppCompatTextView).apply {
                setBackground(
                    if (item.isSelect) {
                        selectDrawable
                    } else {
                        normalDrawable
                    }
                )
                setTextColor(
                    if (item.isSelect) {
                        mSelectTextColor
                    } else {
                        mNormalTextColor
                    }
                )
                text = item.label
            }
        }
    }
}
