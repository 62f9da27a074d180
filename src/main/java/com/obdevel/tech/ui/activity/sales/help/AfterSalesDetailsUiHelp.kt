/*
 * Fills the after-sales details screen of the owning activity from one AfterSalesDetailsBean. Each
 * public update method looks up its views by id on the activity, skips any view that is not found,
 * and writes text, icons, images or visibility derived from the bean's state, itemType and
 * userType fields. The helper holds no per-bean state; only the lazily loaded currency label and
 * corner radius are shared, so the methods can be called in any order once the activity's layout
 * is in place. updateSalesInfoValue also passes the parsed picture paths to the caller's
 * GridImageAdapter.
 */
package com.obdevel.tech.ui.activity.sales.help

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesDetailsBean
import com.obdevel.tech.ui.activity.sales.AfterSalesDetailsActivity

/**
 * desc   : 售后详情界面辅助类
 */
class AfterSalesDetailsUiHelp(private val activity: AfterSalesDetailsActivity) {

    /**
     * Pattern for the status date line; both date patterns are applied to createTime multiplied by
     * 1000, so createTime is treated as seconds and converted to milliseconds.
     */
    private val dateFormatStatus = "yyyy年MM月dd日 HH:mm"

    private val dateFormatApplyTime = "yyyy.MM.dd HH:mm"

    /**
     * Resolved on first use and then reused by every money text, where it prefixes amounts
     * formatted by ValueUtil.moneyPointsTransition.
     */
    private val moneyUnit by lazy {//货币单位
        activity.resources.getString(R.string.money_unit_label)
    }

    /**
     * The dp_5 dimension is resolved to pixels once and truncated to Int; it is the corner radius
     * for the service photo.
     */
    private val photoRadius by lazy {
        activity.resources.getDimension(R.dimen.dp_5).toInt()
    }

    /**
     *  更新状态信息的值
     */
    fun updateStatusValue(bean: AfterSalesDetailsBean) {
        // States 102, 209, 410 and 307 share the succeed icon, and 308, 501, 502 and 210 share the
        // close icon. Every other state, including 304 and 503, falls to the sand clock icon.
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_status)?.let {
            it.loaderIcon(
                res = when (bean.state) {
                    102, 209, 410 -> R.string.iv_shoes_after_sales_details_succeed_icon
                    307 -> R.string.iv_shoes_after_sales_details_succeed_icon
                    308, 501, 502 -> R.string.iv_shoes_after_sales_details_close_icon
                    210 -> R.string.iv_shoes_after_sales_details_close_icon
                    else -> R.string.iv_shoes_after_sales_details_sand_clock_icon
                }, context = activity
            )
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status)?.let {
            // Any state not listed here gets an empty label; for example, 210 and 308 get the
            // close icon above but no status text.
            it.text = when (bean.state) {
                304 -> "工厂申请中"
                307 -> "工厂退款成功"
                209 -> "用户退款成功"
                102 -> "用户退款成功"
                206 -> "用户申请中"
                407 -> "待重新服务"
                409 -> "重新服务中"
                410 -> "重新服务完成"
                411 -> "待确认"
                500 -> "用户申请中"
                501 -> "用户撤销售后"
                502 -> "工厂撤销申请"
                503 -> "平台取消"
                else -> ""
            }
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status_date)?.let {
            it.text = TimeUtils.getDateTimerToString(bean.createTime * 1000, dateFormatStatus)
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_status_tip)?.let {
            // The refunded states 209, 102 and 307 show the refund total. State 503 shows the
            // bean's reason, or empty text when it is null. Any state not listed clears the tip.
            it.text = when (bean.state) {
                209, 102, 307 -> {
                    "退款总金额：${moneyUnit}${ValueUtil.moneyPointsTransition(bean.reverseTotalFee)}"
                }
                206, 304, 500 -> {
                    "售后申请中，请耐心等待"
                }
                407 -> {
                    "本次服务将开始重新服务"
                }
                409 -> {
                    "正在为用户服务中"
                }
                410 -> {
                    "本次重新服务已完成，若有疑问，请联系客服"
                }
                411 -> {
                    "服务方已重新完成对本次服务"
                }
                501 -> {
                    "用户已取消本次申请售后，订单关闭"
                }
                502 -> {
                    "工厂已取消本次申请售后，订单关闭"
                }
                503 -> {
                    bean.reason ?: ""
                }
                else -> {
                    ""
                }
            }
        }
    }

    /**
     *  更新退款信息的值
     */
    fun updateRefundInfoValue(bean: AfterSalesDetailsBean) {
        activity.findViewById<View>(R.id.root_after_sales_details_refund_info)?.let {
            // The refund block is visible only for these seven states and GONE for all others. Its
            // amount and icon below are still set either way.
            it.visibility =
                if (bean.state in listOf(102, 206, 304, 209, 210, 307, 308)) View.VISIBLE else View.GONE
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_refund_info_fee)?.let {
            it.text = "${moneyUnit}${ValueUtil.moneyPointsTransition(bean.reverseTotalFee)}"
        }
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_refund_info)?.let {
            it.loaderIcon(
                res = R.string.iv_shoes_apply_after_sales_apply_refund_icon,
                context = activity
            )
        }
    }

    /**
     *  更新服务信息的值
     */
    fun updateServiceInfoValue(bean: AfterSalesDetailsBean) {
        activity.findViewById<AppCompatImageView>(R.id.iv_after_sales_details_service_info_photo)
            ?.let {
                // Loads photoPath center-cropped, with corners rounded by photoRadius.
                it.glideRoundLoader(activity, isCenterCrop = true, url = bean.photoPath, radius = photoRadius)
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_name)
            ?.let {
                // itemType 1 shows projectName and itemType 2 shows skuName; any other type clears
                // the name.
                it.text = when (bean.itemType) {
                    1 -> {
                        bean.projectName
                    }
                    2 -> {
                        bean.skuName
                    }
                    else -> {
                        ""
                    }
                }
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_price)
            ?.let {
                it.text = when (bean.itemType) {
                    1 -> {
                        "$moneyUnit${ValueUtil.moneyPointsTransition(bean.reverseTotalFee)}"
                    }
                    // For type 2 the refund total is divided by reverseQuantity to show a unit
                    // price. For example, a total of 3000 with a quantity of 3 gives 1000 before
                    // formatting.
                    2 -> {//单价
                        "$moneyUnit${ValueUtil.moneyPointsTransition(bean.reverseTotalFee / bean.reverseQuantity)}"
                    }
                    else -> {
                        ""
                    }
                }
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_sku_name)
            ?.let {
                // Only type 1 shows skuName as a secondary line, which matches the sku row made
                // visible below only for type 1.
                it.text = when (bean.itemType) {
                    1 -> {
                        bean.skuName
                    }
                    else -> {
                        ""
                    }
                }
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_count)
            ?.let {
                it.text = "x${bean.reverseQuantity}"
            }
        activity.findViewById<View>(R.id.root_after_sales_details_service_info_sku)?.let {
            it.visibility = if (bean.itemType == 1) View.VISIBLE else View.GONE
        }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_des)
            ?.let {
                it.text = bean.description ?: ""
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_subscribe_date)
            ?.let {
                // A null date or time becomes an empty string, so the concatenated text never
                // contains the word null.
                val date = bean.serviceDate ?: ""
                val time = bean.serviceTime ?: ""
                //结束时间为开始时间后30分钟
                val dateTimerLong =
                    TimeUtils.getStringToDateTimer("$date $time", "yyyy-MM-dd HH:mm") + 30 * 60 * 1000
                val endTime = TimeUtils.getDateTimerToString(dateTimerLong, "HH:mm")
                // The time range is shown only when both parts are non-empty. Otherwise the
                // not-yet-booked text is shown and the computed endTime is not used.
                if (date.isNotEmpty() && time.isNotEmpty()) {
                    it.text = "预约时间：$date $time~${endTime}"
                } else {
                    it.text = "预约时间：暂未预约"
                }
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_service_info_commodity_refund_fee)
            ?.let {
                // The refund line is visible only for itemType 2 and hidden for type 1 and any
                // other type. Its text is set regardless of visibility.
                it.visibility = if (bean.itemType == 1) View.GONE else if (bean.itemType == 2) View.VISIBLE else View.GONE
                it.text = "退款：${moneyUnit}${ValueUtil.moneyPointsTransition(bean.reverseTotalFee)}"
            }
    }

    /**
     *  更新售后信息的值
     */
    fun updateSalesInfoValue(bean: AfterSalesDetailsBean, adapter: GridImageAdapter) {
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_after_sales_info_type)
            ?.let {
                it.text = "售后类型：${bean.reverseReason}"
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_after_sales_info_reason)//userType为3时取remark，否则取reason
            ?.let {
                // Whichever field is chosen, null becomes an empty string. The reason row is then
                // hidden, because its visibility depends on this text rather than on the prefixed
                // label.
                val text = when {
                    bean.userType == 3 -> {
                        bean.remark
                    }
                    else -> {
                        bean.reason
                    }
                } ?: ""
                it.text = "售后原因：${text}"
                it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE//售后原因
            }
        val photoList = ArrayList<String>()
        // picture is treated as a comma-separated string of paths. Empty pieces, such as those
        // from "a,,b" or a trailing comma, are dropped, and a null picture leaves the list empty.
        bean.picture?.let { list ->
            list.split(",").forEach {
                if (it.isNotEmpty()) {
                    photoList.add(it)
                }
            }
        }
        // The paths are passed with clear = false. When the list is empty, the image grid below is
        // hidden.
        adapter.insertImages(photoList, clear = false)
        activity.findViewById<RecyclerView>(R.id.rv_after_sales_details_after_sales_info_reason)
            ?.let {
                it.visibility = if (photoList.isEmpty()) View.GONE else View.VISIBLE
            }
    }

    /**
     *  更新订单信息
     */
    fun updateOrderInfo(bean: AfterSalesDetailsBean) {
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_order_info_order_no)
            ?.let {
                // A null reverseNo is shown as empty text.
                it.text = bean.reverseNo ?: ""
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_after_sales_details_order_info_apply_time)
            ?.let {
                // This is the same createTime as the status date, formatted instead with the
                // dotted apply-time pattern.
                it.text = TimeUtils.getDateTimerToString(bean.createTime * 1000, dateFormatApplyTime)
            }
    }
}
