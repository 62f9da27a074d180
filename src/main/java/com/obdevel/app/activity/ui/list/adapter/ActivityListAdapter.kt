/*
 * Binds each activity zone row of a list. The row's code picks its background, banner image and
 * status badge colors, and its zoneCatalogBeanList feeds a nested child list built by
 * ActivityListChildAdapter. The status badge appears only when getStatusText returns a label,
 * which happens for codes "cut" and "discount" with state 1 or 2. Taps on the question-mark button
 * and on child sign-up buttons go to the optional OnActivityListAdapterListener, with the row
 * position and, for sign-ups, the child position as well.
 */
package com.obdevel.app.activity.ui.list.adapter

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.baselib.ext.fastSetTextColor

class ActivityListAdapter : BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.list_item_activity_list) {

    /**
     * Optional; while it is null, both kinds of tap are ignored.
     */
    var activityListAdapterListener: OnActivityListAdapterListener? = null

    override fun convert(holder: BaseViewHolder, item: ActivityListBean) {
        val tvStatus = holder.getView<AppCompatTextView>(R.id.tv_list_item_activity_list_status)
        val statusStr = getStatusText(item.code, item.state)
        // A null code becomes "", which falls to the else branch and gets the same background as
        // "discount".
        getBgColorRes(item.code ?: "").apply {
            holder.itemView.setBackgroundResource(this)
        }
        holder.setText(R.id.tv_list_item_activity_list_activity_name, item.activityName ?: "")
            .setImageResource(R.id.iv_list_item_activity_list_bg, getBgImageRes(item.code ?: ""))
        // INVISIBLE rather than GONE keeps the badge's layout space, so rows line up whether or
        // not a label is shown. The color and background lookups run only for "cut" or "discount".
        statusStr.isNotEmpty().apply {
            tvStatus.visibility = if (this) View.VISIBLE else View.INVISIBLE
            if (this) {
                tvStatus.text = statusStr
                tvStatus.fastSetTextColor(getStatusTextColor(item.code ?: ""))
                tvStatus.setBackgroundResource(getStatusBgRes(item.code ?: ""))
            }
        }
        setContentRecyclerView(holder, item)
        // layoutPosition is read when the tap happens, so it gives the row's current place even if
        // items moved after binding.
        holder.getView<View>(R.id.btn_list_item_activity_list_question_mark).setOnClickListener {
            activityListAdapterListener?.onClickQuestionMark(holder.layoutPosition)
        }
    }

    private fun setContentRecyclerView(holder: BaseViewHolder, item: ActivityListBean) {
        val rv = holder.getView<RecyclerView>(R.id.rv_list_item_activity_list_child)
        // A fresh child adapter is made on every bind so that it holds this item's code for its
        // colors.
        val adapter = ActivityListChildAdapter(item)
        rv.adapter = adapter
        // Nested scrolling is off so the inner list does not take scroll gestures from the outer
        // list.
        rv.isNestedScrollingEnabled = false
        adapter.setList(item.zoneCatalogBeanList)
        adapter.setOnItemChildClickListener { _, _, position ->
            activityListAdapterListener?.onClickSignUp(holder.layoutPosition, position)
        }
    }

    @DrawableRes
    private fun getBgImageRes(code: String): Int = when (code) {
        "discount" -> R.mipmap.iv_activity_precinct_discount // 特惠专区
        "new_project" -> R.mipmap.iv_activity_precinct_new_product // 新品专区
        "cut" -> R.mipmap.iv_activity_precinct_money_off // 甩骨专区
        else -> R.mipmap.iv_activity_precinct_discount
    }

    @DrawableRes
    private fun getBgColorRes(code: String): Int = when (code) {
        "discount" -> R.drawable.bg_b49fd6_round_5dp // 特惠专区
        "new_project" -> R.drawable.bg_56bfc3_round_5dp // 新品专区
        "cut" -> R.drawable.bg_e7bf74_round_5dp // 甩骨专区
        else -> R.drawable.bg_b49fd6_round_5dp
    }

    @DrawableRes
    private fun getStatusBgRes(code: String): Int = when (code) {
        "discount" -> R.drawable.bg_faefff_round_8_dot_5dp // 特惠专区
        "new_project" -> Color.WHITE // 新品专区
        "cut" -> R.drawable.bg_ffeedd_round_8_dot_5dp // 甩骨专区
        else -> R.drawable.bg_faefff_round_8_dot_5dp
    }

    @ColorRes
    private fun getStatusTextColor(code: String): Int = when (code) {
        "discount" -> R.color.color_text_866ABB // 特惠专区
        "new_project" -> Color.WHITE// 新品专区
        "cut" -> R.color.color_text_D7A777 // 甩骨专区
        else -> R.color.color_text_866ABB
    }


    /**
     * Example: code "discount" with state 2 gives the 未开始 label. "new_project" with any state, or
     * a null or other state such as 3, gives "" and the badge stays hidden.
     */
    private fun getStatusText(code: String?, state: Int?): String {
        var statusStr = ""
        if (code == "cut" || code == "discount") {
            when (state) {
                1 -> { // 进行中
                    statusStr = "进行中"
                }
                2 -> { // 未开始
                    statusStr = "未开始"
                }
            }
        }
        return statusStr
    }
}
