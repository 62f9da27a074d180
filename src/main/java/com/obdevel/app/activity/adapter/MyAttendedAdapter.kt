/*
 * Binds MyAttendedBean records into list rows, with LoadMoreModule adding the library's load-more
 * support. convert loads the photo and title, then derives one "covered" flag: auditState is 2, or
 * particiState is 1, 2 or 3. The flag decides whether the status overlay shows, and each text
 * helper recomputes it to swap to the _999999 colors and icons. The operation button's label,
 * background, color and click handler are chosen from the same two states. Clicks are forwarded to
 * adapterListener with the row's layout position.
 */
package com.obdevel.app.activity.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.MyAttendedBean
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil

class MyAttendedAdapter : BaseQuickAdapter<MyAttendedBean, BaseViewHolder>(R.layout.list_item_my_attended), LoadMoreModule {

    /**
     * Adapter列表点击事件监听器
     */
    var adapterListener:OnMyAttendedAdapterListener? = null

    override fun convert(holder: BaseViewHolder, item: MyAttendedBean) {
        // Corners are rounded by the dp_5 dimension, truncated to whole pixels, and one gray
        // default image serves as error, placeholder and fallback.
        holder.getView<ImageView>(R.id.iv_list_item_my_attended_project_photo).glideRoundLoader(
            url = item.photoPath,
            radius = holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(),
            errorImg = R.mipmap.iv_default_image_gray,
            placeholder = R.mipmap.iv_default_image_gray,
            fallback = R.mipmap.iv_default_image_gray,
            view = holder.itemView
        )

        // A null part becomes empty but the dash stays, so name "A" with a null activityName shows
        // "A-".
        val activityText = "${item.name?:""}-${item.activityName?:""}"
        // Computed once here for the overlay, and recomputed by each helper below from the same
        // two fields.
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)
        holder.setText(R.id.tv_list_item_my_attended_activity_name, activityText)
            .setVisible(R.id.fl_list_item_my_attended_status_cover_up, showStatusCoverViews)

        // The overlay image is only set when the overlay is visible; hidden rows keep whatever
        // image the recycled view had.
        if (showStatusCoverViews){
            setStatusCoverImage(holder, item)
        }

        setOperationBtn(holder, item)

        val projectTvItem = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_project_name)
        setProjectNameText(projectTvItem, item.projectName?:"", item)

        setProjectScore(holder, item)
        setProjectServiceTime(holder, item)

        setSoldNumberText(holder, item)
        setPriceText(holder, item)
    }

    /**
     * Branch order sets priority: auditState 2 wins over any particiState, so auditState 2 with
     * particiState 1 shows the did_not_pass image rather than the over image.
     */
    private fun setStatusCoverImage(holder: BaseViewHolder, item: MyAttendedBean){
        val statusRes = when{
            item.auditState == 2 -> R.mipmap.iv_activity_submit_project_status_did_not_pass
            item.particiState == 1 -> R.mipmap.iv_activity_submit_project_status_over
            item.particiState == 2 -> R.mipmap.iv_activity_submit_project_status_signed_out
            item.particiState == 3 -> R.mipmap.iv_activity_submit_project_status_remove
            else -> -1
        }

        // convert calls this only when isShowStatusCoverView is true, and those are exactly the
        // four branches above, so from convert this guard is not reached.
        if (statusRes == -1){
            return
        }

        holder.setImageResource(R.id.iv_list_item_my_attended_status, statusRes)
    }

    /**
     * 设置操作按钮
     */
    private fun setOperationBtn(holder: BaseViewHolder, item: MyAttendedBean){
        val operationBtn = holder.getView<AppCompatTextView>(R.id.btn_list_item_my_attended_activity_operation)
        // Only auditState 1 with particiState exactly -1 gets the label that routes to
        // onExitActivity. For example, auditState 1 with particiState 1 falls to the empty label.
        val showStatusText: String = when {
            item.auditState == 1 && item.particiState == -1 -> "退出活动"
            item.auditState == 2 -> "查看原因"
            item.particiState == 2 -> "查看原因"
            item.particiState == 3 -> "查看原因"
            else -> ""
        }

        // Background and text color depend on auditState alone, not on the label. For example,
        // auditState 3 with particiState 2 gets the look_reason background and FF8C42 color.
        val operationBtnBg = if (item.auditState == 1){
            R.drawable.bg_list_item_my_attended_btn_exit_activity
        }else{
            R.drawable.bg_list_item_my_attended_btn_look_reason
        }
        val operationBtnTextColorRes = if (item.auditState == 1){
            R.color.color_text_E96767
        }else{
            R.color.color_text_FF8C42
        }

        // INVISIBLE rather than GONE, so a row without an action keeps the button's space and the
        // layout does not shift.
        val operationBtnVisibility = if (showStatusText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        operationBtn.apply {
            text = showStatusText
            fastSetTextColor(operationBtnTextColorRes)
            setBackgroundResource(operationBtnBg)
            visibility = operationBtnVisibility
            // The position is captured at bind time. A null listener replaces any listener left on
            // a recycled row.
            setOnClickListener(getOperationBtnClickListener(item, holder.layoutPosition))
        }
    }

    /**
     * Null states are mapped to -1 before comparing. The result is onExitActivity for auditState 1
     * with particiState -1, onLookReason for auditState 2 or particiState 2 or 3, and otherwise
     * null.
     */
    private fun getOperationBtnClickListener(tempBean: MyAttendedBean, position:Int): View.OnClickListener?{
        val auditState = tempBean.auditState?:-1
        val particiState = tempBean.particiState?:-1

        if (auditState == 1 && particiState == -1){
            return View.OnClickListener { adapterListener?.onExitActivity(position) }
        }

        if (auditState == 2){
            return View.OnClickListener { adapterListener?.onLookReason(position) }
        }

        if (particiState == 2 || particiState == 3){
            return View.OnClickListener { adapterListener?.onLookReason(position) }
        }

        return null
    }

    /**
     * 是否显示状态覆盖视图
     */
    private fun isShowStatusCoverView(auditState:Int?, particiState:Int?) : Boolean{
        // Both arguments are nullable Ints, and null never equals a number, so a row with both
        // states null is not covered.
        return auditState == 2 || particiState == 1 || particiState == 2 || particiState == 3
    }

    private fun setProjectNameText(tv:AppCompatTextView, projectName:String, item: MyAttendedBean){
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)
        // Covered rows render the project name in the _999999 color instead of _333333.
        val tvProjectNameTextColorRes = if (!showStatusCoverViews){
            R.color.color_text_333333
        }else{
            R.color.color_text_999999
        }
        tv.apply {
            text = projectName
            fastSetTextColor(tvProjectNameTextColorRes)
        }
    }

    private fun setProjectScore(holder: BaseViewHolder, item: MyAttendedBean){
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)

        val tvScore = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_score)
        val ivStar = holder.getView<AppCompatImageView>(R.id.iv_list_item_my_attended_star)

        // Covered rows swap both the star icon and the score color to their _999999 variants.
        val ivStarResId = if (!showStatusCoverViews) R.mipmap.iv_star_ff8c42 else R.mipmap.iv_star_999999
        val tvScoreTextColorResId = if (!showStatusCoverViews) R.color.color_text_666666 else R.color.color_text_999999

        tvScore.apply {
            // commentScore is passed as-is, null included, and ValueUtil formats the shown score.
            text = ValueUtil.niceRatingBarScoreTransition(item.commentScore)
            fastSetTextColor(tvScoreTextColorResId)
        }
        ivStar.setImageResource(ivStarResId)
    }

    private fun setProjectServiceTime(holder: BaseViewHolder, item: MyAttendedBean){
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)

        val tvServiceTime = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_service_time)
        val ivServiceTime = holder.getView<AppCompatImageView>(R.id.iv_list_item_my_attended_service_time)

        val iconRes = if (!showStatusCoverViews) R.mipmap.iv_activity_service_time_4b2e2e else R.mipmap.iv_activity_service_time_999999
        val textColorRes = if (!showStatusCoverViews) R.color.color_text_666666 else R.color.color_text_999999

        tvServiceTime.apply {
            // A null times shows as 0 followed by the minutes suffix.
            text = "${item.times?:0}分钟"
            fastSetTextColor(textColorRes)
        }
        ivServiceTime.setImageResource(iconRes)
    }

    /**
     * 设置售卖数量
     */
    private fun setSoldNumberText(holder: BaseViewHolder, item: MyAttendedBean){
        val soldNumber = item.orderNum?:0
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)

        val llRootViews = holder.getView<View>(R.id.ll_list_item_my_attended_sold_number)
        // The row shows only when at least one item is sold, matching when the text below is filled.
        llRootViews.visibility = if(soldNumber > 0) View.VISIBLE else View.GONE
        if (soldNumber > 0){
            val tvSoldNumberView = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_sold_number)
            val tvSoldNumberTextColorResId = if (!showStatusCoverViews) R.color.color_text_666666 else R.color.color_text_999999
            // The prefix is two characters long, which is why the span below starts at index 2.
            val tvSoldNumberFullText = "已售${soldNumber}"
            tvSoldNumberView.fastSetTextColor(tvSoldNumberTextColorResId)
            if (!showStatusCoverViews){
                //设置变色
                val ss = SpannableString(tvSoldNumberFullText)
                // Only the count is tinted: for orderNum 15 the text has length 4, and the span
                // covers indices 2 to 4, the "15".
                ss.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_text_FF8C42)),
                    2, tvSoldNumberFullText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvSoldNumberView.text = ss
            }else{
                // Covered rows get the plain string, so no span color overrides the _999999 text
                // color.
                tvSoldNumberView.text = tvSoldNumberFullText
            }
        }
    }

    private fun setPriceText(holder: BaseViewHolder, item: MyAttendedBean){
        val showStatusCoverViews = isShowStatusCoverView(item.auditState, item.particiState)

        val tvEffectivePriceView = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_price_effective)
        val tvInvalidPriceView = holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_price_invalid)

        val effectivePriceTextColorResId = if (!showStatusCoverViews) R.color.color_text_F14849 else R.color.color_text_999999
        // Both prices share the money_unit_label prefix. A null activityPrice or price is
        // formatted as 0.
        val moneyFlag = context.resources.getString(R.string.money_unit_label)
        val tvEffectivePriceViewText = "${moneyFlag}${ValueUtil.moneyPointsTransition(item.activityPrice?:0)}"
        val tvInvalidPriceViewText = "${moneyFlag}${ValueUtil.moneyPointsTransition(item.price?:0)}"
        tvEffectivePriceView.apply {
            text = tvEffectivePriceViewText
            fastSetTextColor(effectivePriceTextColorResId)
        }
        tvInvalidPriceView.apply {
            text = tvInvalidPriceViewText
            // Draws the original price struck through next to the activity price.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

}
