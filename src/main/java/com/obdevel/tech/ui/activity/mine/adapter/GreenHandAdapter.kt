/*
 * Binds onboarding step items into list rows. Each row has a step badge, a title and a description
 * coloured by isHighlight, plus an action button and a rejection-reason block. convert first
 * resets the shared parts by hiding the reason block and the button. It then sends step values 1
 * to 4 to helpers that set the button's text, background, colour and visibility from the item's
 * state. The helpers that draw a background reuse one lazily built grey rounded drawable.
 */
package com.obdevel.tech.ui.activity.mine.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lihang.ShadowLayout
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.tech.R

class GreenHandAdapter : BaseQuickAdapter<GreenHandBean, BaseViewHolder>(R.layout.list_item_green_hand) {

    /**
     * Built on first access, once the adapter has a context; the same instance is then set as the
     * background of every button that uses it.
     */
    private val mBtnDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(context)
                .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_CCCCCC)))
                .corner(Corner.Builder(context).radius(10.5f))
                .build()
    }

    override fun convert(holder: BaseViewHolder, item: GreenHandBean) {

        //进度
        holder.setText(R.id.tv_list_item_green_hand_step, item.step.toString())

        //进度框颜色
        holder.getViewOrNull<ShadowLayout>(R.id.shadow_list_item_green_hand_step)?.apply {
            // Highlighted rows get the color_FF0000 badge background; other rows get the grey
            // color_CCCCCC one.
            val color = if (item.isHighlight) R.color.color_FF0000 else R.color.color_CCCCCC
            setLayoutBackground(ContextCompat.getColor(context, color))
        }

        //标题
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_green_hand_title)?.apply {
            // Non-highlighted rows grey out both the title and the description with the same
            // color_CCCCCC.
            val color = if (item.isHighlight) R.color.color_text_333333 else R.color.color_CCCCCC
            setTextColor(ContextCompat.getColor(context, color))
            text = item.title
        }

        //描述
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_green_hand_des)?.apply {
            val color = if (item.isHighlight) R.color.color_text_999999 else R.color.color_CCCCCC
            setTextColor(ContextCompat.getColor(context, color))
            text = item.des
        }

        //初始化显示
        holder.setGone(R.id.ll_list_item_green_hand_reason, true)
                .setVisible(R.id.btn_list_item_green_hand, false)

        //初始化数据
        when (item.step) {
            1 -> step1(holder, item)
            2 -> step2(holder, item)
            3 -> step3(holder, item)
            4 -> step4(holder, item)
        }

    }

    private fun step1(holder: BaseViewHolder, item: GreenHandBean) {
        holder.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_green_hand)?.apply {
            isVisible = true
            setTextColor(ContextCompat.getColor(context, R.color.color_text_F14849))
            // States 0 ("去完成") and 2 ("修改") get the grey drawable; state 1 ("已完成") clears the
            // background so it reads as plain text.
            when (item.state) {
                0 -> {
                    text = "去完成"
                    background = mBtnDrawable
                }
                1 -> {
                    text = "已完成"
                    background = null
                }
                2 -> {
                    text = "修改"
                    background = mBtnDrawable
                }
            }
        }
    }

    private fun step2(holder: BaseViewHolder, item: GreenHandBean) {
        when (item.state) {
            0 -> {
                holder.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_green_hand)?.apply {
                    // Pending review: the button shows grey text with no background, and only on
                    // highlighted rows; otherwise it stays invisible.
                    isInvisible = item.isHighlight.not()
                    background = null
                    text = "审核中"
                    setTextColor(ContextCompat.getColor(context, R.color.color_text_999999))
                }
            }
            1 -> {
                // Approved: no button, the same as the reset state.
                holder.setVisible(R.id.btn_list_item_green_hand, false)
            }
            2 -> {
                // Rejected: the reason block is shown with the reason under a fixed label, and the
                // button invites resubmission.
                val reason = "拒绝原因：\n${item.reason}"
                holder.setGone(R.id.ll_list_item_green_hand_reason, false)
                        .setText(R.id.tv_list_item_green_hand_reason, reason)

                holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_green_hand_reason_important_hint)?.apply {
                    loaderIcon(null, null, null, holder.itemView, R.string.iv_green_hand_reason_important_hint)
                }

                holder.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_green_hand)?.apply {
                    isVisible = true
                    background = mBtnDrawable
                    text = "重新提交"
                    setTextColor(ContextCompat.getColor(context, R.color.color_text_F14849))
                }
            }
        }
    }

    private fun step3(holder: BaseViewHolder, item: GreenHandBean) {
        holder.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_green_hand)?.apply {
            // Visible only when the row is highlighted and its state is 0; for example, a
            // highlighted row with state 1 leaves the button invisible.
            isInvisible = (item.isHighlight && item.state == 0).not()
            background = mBtnDrawable
            text = "去完成"
            setTextColor(ContextCompat.getColor(context, R.color.color_text_F14849))
        }
    }

    private fun step4(holder: BaseViewHolder, item: GreenHandBean) {
        holder.getViewOrNull<AppCompatTextView>(R.id.btn_list_item_green_hand)?.apply {
            // Step 4 applies exactly the same settings as step 3.
            isInvisible = (item.isHighlight && item.state == 0).not()
            background = mBtnDrawable
            text = "去完成"
            setTextColor(ContextCompat.getColor(context, R.color.color_text_F14849))
        }
    }

}
