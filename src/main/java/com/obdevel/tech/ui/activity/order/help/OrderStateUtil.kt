/*
 * Maps numeric order states and after-sales states to the display labels shown in the list,
 * returning an empty string for any code not listed.
 */
package com.obdevel.tech.ui.activity.order.help

object OrderStateUtil {

    /**
     * Covers codes 0–11 and 100; the states 1, 2, 3 and 9 are the ones that get action buttons.
     */
    fun getOrderListState(status: Int) = when(status) {
        0 -> "待支付"
        1 -> "待接单"
        2 -> "待开始服务"
        3 -> "待完成服务"
        4 -> "待用户确认完成"
        5 -> "已完成"
        6 -> "已评价"
        7 -> "已取消"
        8 -> "商家拒绝"
        9 -> "退款申请"
        10-> "同意退款"
        11-> "拒绝退款"
        100->"待预约"
        else -> ""
    }

    /**
     * Several codes share a label: 209, 102 and 307 give the same refunded text, and 304, 206 and
     * 500 share one branch.
     */
    fun getAfterSalesStateStr(state: Int): String = when (state) {
        //重新服务完成
        410 -> "重新服务完成"
        //重新服务
        407 -> "待重新服务"

        //取消
        501 -> "已取消"
        503 -> "平台取消"
        502 -> "工厂已撤销"

        //已同意
        209 -> "已退款"
        //已拒绝
        210 -> "退款失败"

        //申请中
        304,206,500 -> "申请中"

        102 -> "已退款"

        //退款成功
        307 -> "已退款"
        //退款失败
        308 -> "退款失败"

        409 -> "服务中"
        411 -> "待确认"
        else -> ""
    }
}
