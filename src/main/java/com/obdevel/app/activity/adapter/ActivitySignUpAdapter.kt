/*
 * Binds each signed-up project row in a BaseQuickAdapter list. convert loads the rounded cover and
 * replaces a null score, duration, sales count or price with a default. It then passes the text
 * views to two private extension helpers, which format the sold count and the pair of prices. A
 * tap on a row's delete button goes out as an item-child click with the row's current position, so
 * the hosting screen decides what to remove.
 */
package com.obdevel.app.activity.adapter

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil

class ActivitySignUpAdapter :
        BaseQuickAdapter<ChooseAttendedProjectBean, BaseViewHolder>(R.layout.list_item_activity_sign_up) {
    /**
     * 设置数据
     */
    override fun convert(holder: BaseViewHolder, item: ChooseAttendedProjectBean) {
        //项目封面
        holder.getView<AppCompatImageView>(R.id.iv_list_item_activity_sign_up_project_photo)
                .glideRoundLoader(view = holder.itemView, url = item.photoPath, radius = holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(), errorImg = R.mipmap.iv_default_image_gray, placeholder = R.mipmap.iv_default_image_gray, fallback = R.mipmap.iv_default_image_gray)
        //服务时长文本
        val serviceTimeLabel = "${item.times ?: 0}分钟"
        //综合评分
        var commentScore = 0F
        // If the conversion throws, the score stays at 0F and the rest of the row still binds; a
        // null score also gives 0F.
        try {
            commentScore = item.commentScore?.toFloat() ?: 0F
        } catch (e: Exception) {
        }
        //活动价
        var activityPrice = 0
        // The activity price uses the same fallback: it binds as 0 when it is null or when toInt
        // throws.
        try {
            activityPrice = item.activityPrice?.toInt() ?: 0
        } catch (e: Exception) {
        }

        holder.setText(R.id.tv_list_item_activity_sign_up_project_name, item.projectName)//项目名称
                .setText(R.id.tv_list_item_activity_sign_up_score, ValueUtil.niceRatingBarScoreTransition(commentScore))//评分
                .setText(R.id.tv_list_item_activity_sign_up_service_time, serviceTimeLabel)//服务时长
        //已售数量
        holder.getView<AppCompatTextView>(R.id.tv_list_item_activity_sign_up_sold_number)
                .setSoldNumberTextView(item.orderNum ?: 0)
        //活动价
        holder.getView<AppCompatTextView>(R.id.tv_list_item_activity_sign_up_price_effective)
                .setPriceTextView(holder.getView(R.id.tv_list_item_activity_sign_up_price_invalid), activityPrice,
                        item.price ?: 0)
        //删除按钮
        holder.getView<View>(R.id.btn_list_item_activity_sign_up_delete)
                .setOnClickListener {
                    // layoutPosition is read when the click happens, not when the row was bound,
                    // so the listener reports where the row is now even after earlier rows were
                    // removed.
                    setOnItemChildClick(it, holder.layoutPosition)
                }
    }

    /**
     * 设置已售文本
     */
    private fun AppCompatTextView.setSoldNumberTextView(salesNumber: Int) {
        val text = "已售$salesNumber"
        // The span runs from index 2, just after the two-character prefix, to the end, so only the
        // number is coloured; for example, 37 gives a four-character text and indices 2 to 4 cover
        // "37".
        val soldSpan = SpannableString(text)
        //设置销售数量颜色
        soldSpan.setSpan(
                ForegroundColorSpan(
                        ContextCompat.getColor(
                                context,
                                R.color.color_text_FF8C42
                        )
                ), 2, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        this.text = soldSpan
    }

    /**
     * 价格
     */
    private fun AppCompatTextView.setPriceTextView(
            tvPriceInvalid: AppCompatTextView,
            priceEffective: Int,
            priceInvalid: Int
    ) {
        // Both prices use the same currency-unit prefix and the same ValueUtil conversion, so the
        // two labels differ only in their value.
        val moneyUnitLabel = context.resources.getString(R.string.money_unit_label)
        val priceEffectiveLabel =
                "$moneyUnitLabel${ValueUtil.moneyPointsTransition(priceEffective)}"
        val priceInvalidLabel = "$moneyUnitLabel${ValueUtil.moneyPointsTransition(priceInvalid)}"
        // This view shows priceEffective (the activity price passed by convert), and the
        // struck-through view shows priceInvalid (the item price). Both are set on every bind,
        // so recycled rows never keep stale prices.
        text = priceEffectiveLabel
        tvPriceInvalid.text = priceInvalidLabel
        //中划线
        tvPriceInvalid.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    }

}
