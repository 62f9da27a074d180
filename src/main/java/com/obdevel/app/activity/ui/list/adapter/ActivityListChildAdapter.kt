/*
 * Binds each catalog row inside an activity zone. It shows an icon, a name, an "applied/max" count
 * and a progress bar, and switches the sign-up button to a disabled full state once the count
 * reaches the maximum. Colors for the button and progress bar come from the parent item's code,
 * which is passed in through the constructor. Sign-up taps are reported through the adapter's
 * item-child click listener, and ActivityListAdapter sets that listener to forward them.
 */
package com.obdevel.app.activity.ui.list.adapter

import android.view.View
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.app.activity.api.ActivityListChildBean
import com.obdevel.baselib.ext.glideCircleCropLoader

class ActivityListChildAdapter(private val superItem: ActivityListBean) : BaseQuickAdapter<ActivityListChildBean, BaseViewHolder>(R.layout.list_item_activity_list_child) {

    override fun convert(holder: BaseViewHolder, item: ActivityListChildBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_activity_list_child_icon)
            .glideCircleCropLoader(view = holder.itemView, url = item.iconPath)
        // Missing counts become 0. With both missing, 0 >= 0 marks the row full and disables the
        // button.
        val maxNum = item.maxNum ?: 0
        val applyNum = item.applyNum ?: 0
        // Example: applyNum 3 and maxNum 10 give "3/10", alpha 1 and an enabled button. 10/10
        // gives the full label, alpha 0.5 and a disabled button.
        val numStr = "$applyNum/$maxNum"
        holder.setText(R.id.tv_list_item_activity_list_child_first_name, item.catalogFirstName)
            .setText(R.id.tv_list_item_activity_list_child_number, numStr)
            .setVisible(R.id.v_list_item_activity_list_child_split_line, holder.layoutPosition != 0)
        val tvAlpha = if (applyNum >= maxNum) 0.5F else 1F
        val tvSignUp = holder.getView<AppCompatTextView>(R.id.btn_list_item_activity_list_child_sign_up)
        tvSignUp.text = if (applyNum >= maxNum) "已满" else "报名"
        tvSignUp.alpha = tvAlpha
        tvSignUp.setBackgroundResource(getSignUpBtnBgRes(superItem.code ?: ""))
        tvSignUp.isEnabled = applyNum < maxNum
        tvSignUp.setOnClickListener {
            // Passes this adapter, the tapped view and the current row position to whatever
            // listener was set, so the parent receives the child index.
            getOnItemChildClickListener()?.onItemChildClick(this, it, holder.layoutPosition)
        }
        val flProgress = holder.getView<View>(R.id.fl_list_item_activity_list_child_progress)
        flProgress.setBackgroundResource(getProgressBarBgRes(superItem.code ?: ""))
        flProgress.alpha = if (applyNum < maxNum) 1F else 0.5F
        val pbProgress = holder.getView<ProgressBar>(R.id.progress_bar_list_item_activity_list_child)
        // max is set before progress so the progress value is checked against this row's maximum.
        pbProgress.max = maxNum
        pbProgress.progress = applyNum
        pbProgress.progressDrawable = ContextCompat.getDrawable(context, getProgressBarDrawableRes(superItem.code ?: ""))
    }

    /**
     * Null or unknown codes fall back to the "discount" drawable, as in the two lookups below.
     */
    @DrawableRes
    private fun getSignUpBtnBgRes(code: String?) = when (code) {
        "discount" -> R.drawable.bg_866abb_round_5dp // 特惠专区
        "new_project" -> R.drawable.bg_019ea3_round_5dp // 新品专区
        "cut" -> R.drawable.bg_d7a777_round_5dp // 甩骨专区
        else -> R.drawable.bg_866abb_round_5dp
    }

    @DrawableRes
    private fun getProgressBarBgRes(code: String?) = when (code) {
        "discount" -> R.drawable.bg_faefff_round_5dp // 特惠专区
        "new_project" -> R.drawable.bg_e3f5f7_round_5dp // 新品专区
        "cut" -> R.drawable.bg_ffeedd_round_5dp // 甩骨专区
        else -> R.drawable.bg_faefff_round_5dp
    }

    @DrawableRes
    private fun getProgressBarDrawableRes(code: String?) = when (code) {
        "discount" -> R.drawable.bg_list_item_activity_list_child_progress_discount // 特惠专区
        "new_project" -> R.drawable.bg_list_item_activity_list_child_progress_new_product // 新品专区
        "cut" -> R.drawable.bg_list_item_activity_list_child_progress_money_off // 甩骨专区
        else -> R.drawable.bg_list_item_activity_list_child_progress_discount
    }
}
