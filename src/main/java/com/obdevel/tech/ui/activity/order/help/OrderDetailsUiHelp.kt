/*
 * Builds the status header of the order details list and fills it from an OrderDetailsBean.
 * addHeader inflates the header and keeps its views in fields. updateStateValue then picks a title
 * and a time line from the state code and passes them to updateStateTextValue, which shows each
 * text view only when its text is not empty. Updates made before addHeader find null views and
 * change nothing.
 */
package com.obdevel.tech.ui.activity.order.help

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import com.obdevel.tech.ui.activity.order.adapter.OrderDetailsAdapter

/**
 * Describe:订单详情相关的UI 辅助类
 */
class OrderDetailsUiHelp(
    private val activity: OrderDetailsActivity,
) {

    /**
     * Set only by createHeader and replaced on each call, so with several headers only the last
     * one receives updates.
     */
    private var _ivStateHeader: AppCompatImageView? = null      //状态icon
    private var _tvStateTitleHeader: AppCompatTextView? = null
    private var _tvStateDesHeader: AppCompatTextView? = null


    fun addHeader(adapter: OrderDetailsAdapter) {
        adapter.addHeaderView(createHeader())
    }


    /**
     * [status]
     * （0 待支付 1 待接单 2 待开始服务 3 服务中 4 待用户确认完成 5 已完成  6 已评价 7 已取消 8 商家拒绝 9 退款申请 10 同意退款 11 拒绝退款 100:待预约）
     */
    fun updateStateValue(bean: OrderDetailsBean?) {
        // A null bean leaves the header as it is.
        bean?.let {
            val state = it.state
            val stateTitleValue = getStateString(state)
            // States 4 to 7 show the finish time, 8 and 11 the refusal time, and 10 the refund
            // time; every other state, 9 included, gets an empty line that is hidden.
            val stateDesValue = when (state) {
                4,
                5,
                6,
                7, -> "结束时间：${TimeUtils.getDateTimerToString(getFinishTimeValue(it) * 1000, "MM-dd HH:mm")}"
                8,
                11 -> "拒绝时间：${
                    TimeUtils.getDateTimerToString(
                        getDisagreeTimeValue(it) * 1000,
                        "MM-dd HH:mm"
                    )
                }"
                // The bean's times are treated as seconds and multiplied by 1000 before
                // formatting, so 90 becomes 90,000 ms.
                10 -> "退款时间：${TimeUtils.getDateTimerToString(getRefundTimeValue(it) * 1000, "MM-dd HH:mm")}"
                else -> ""
            }
            updateStateTextValue(stateTitleValue, stateDesValue)
        }
    }

    /**
     * 更新状态文本
     */
    fun updateStateTextValue(title: String, des: String) {
        _tvStateTitleHeader?.let {
            it.text = title
            // An empty title hides the view, so unknown states show no title.
            it.visibility = if (title.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        _tvStateDesHeader?.let {
            it.text = des
            it.visibility = if (des.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }


    /**
     * A null bean or a null or empty field gives 0, which is still formatted; a non-numeric string
     * makes toLong throw NumberFormatException.
     */
    private fun getFinishTimeValue(data: OrderDetailsBean?) =
        if (data?.finishTime.isNullOrEmpty()) 0L else data?.finishTime!!.toLong()

    private fun getRefundTimeValue(data: OrderDetailsBean?) =
        if (data?.refundTime.isNullOrEmpty()) 0L else data?.refundTime!!.toLong()

    private fun getDisagreeTimeValue(data: OrderDetailsBean?) =
        if (data?.disagreeTime.isNullOrEmpty()) 0L else data?.disagreeTime!!.toLong()


    private fun createHeader(): View {
        // Inflated with no parent; the adapter attaches the view when it is added as a header.
        val header = LayoutInflater.from(activity).inflate(R.layout.view_order_details_header, null, false)
        _ivStateHeader = header.findViewById(R.id.iv_view_order_details_header_state)
        _tvStateTitleHeader = header.findViewById(R.id.tv_iv_view_order_details_header_state_title)
        _tvStateDesHeader = header.findViewById(R.id.tv_iv_view_order_details_header_state_des)
        return header
    }

    /**
     * [status]
     * （0 待支付 1 待接单 2 待开始服务 3 服务中 4 待用户确认完成 5 已完成  6 已评价 7 已取消 8 商家拒绝 9 退款申请 10 同意退款 11 拒绝退款 100:待预约）
     */
    private fun getStateString(status: Int): String {
        // Codes outside the list, such as 12, leave this empty, and the title view is then hidden.
        var des = ""
        when (status) {
            0 -> {     //待支付
                des = "待支付"
            }
            1 -> {   //待接单
                des = "待接单"
            }
            2 -> { //待开始服务
                des = "待开始服务"
            }
            3 -> {       //服务中
                des = "服务中"
            }
            4 -> {     //待用户确认完成
                des = "待用户确认完成"
            }
            5 -> {       //已完成
                des = "已完成"
            }
            6 -> {       //已评价
                des = "已评价"
            }
            7 -> {     //已取消
                des = "已取消"
            }
            8 -> {    //商家拒绝
                des = "商家拒绝"
            }
            9 -> {     //退款申请
                des = "退款申请"
            }
            10 -> {    //同意退款
                des = "同意退款"
            }
            11 -> {      //拒绝退款
                des = "拒绝退款"
            }

            100 -> {     //待预约
                des = "待预约"
            }
        }
        return des
    }
}
