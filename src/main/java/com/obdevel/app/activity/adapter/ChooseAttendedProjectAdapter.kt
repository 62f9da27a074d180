/*
 * Drives a multi-select list of projects with load-more support, where at most chooseMaxCount
 * projects can be chosen. The selection state is stored on the items: isSelect marks a chosen
 * project, status 1 means it can still be picked, and -1 means it is locked. setList locks the
 * unselected items when the incoming data already reaches the limit. updateItemChoose toggles one
 * item and then recomputes the status of every unselected item. convert reads both fields through
 * setSelectStatus to decide how the check button looks, and getChooseProjects collects the current
 * selection for updateItemChoose and for callers.
 */
package com.obdevel.app.activity.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.common.utils.ValueUtil

class ChooseAttendedProjectAdapter(private val chooseMaxCount: Int) : BaseQuickAdapter<ChooseAttendedProjectBean,BaseViewHolder>(R.layout.list_item_choose_attended_project),
    LoadMoreModule {

    /**
     * 更新选择状态
     */
    fun updateItemChoose(position: Int){
        // The position is used directly, so it must be a valid index into data.
        val item = data[position]
        //无权选择
        if(item.status ==-1)return
        // A null isSelect counts as unselected, so the first tap on such an item selects it.
        item.isSelect = !(item.isSelect ?: false)
        //是否可继续选择
        val hasEnableChoose = getChooseProjects().size < chooseMaxCount
        //批量更新
        data.forEach {
            // Only unselected items are rewritten; selected items keep whatever status they
            // already have.
            if(!(it.isSelect ?: false)){
                //更新可选择状态，未选中时可选
                it.status = if(hasEnableChoose) 1 else -1
            }
        }
        // Any row's status may have changed, so the whole list is rebound rather than a single
        // item.
        notifyDataSetChanged()
    }

    /**
     * 获取所有选择的项目
     */
    fun getChooseProjects(): MutableList<ChooseAttendedProjectBean> {
        // A new list is built on every call, in data order. It holds the same item objects, but
        // adding to or removing from it does not change which items are selected.
        return mutableListOf<ChooseAttendedProjectBean>().apply {
            data.forEach {
                if(it.isSelect ?: false){
                    add(it)
                }
            }
        }
    }
    override fun setList(list: Collection<ChooseAttendedProjectBean>?) {
        // A null list counts as zero selected. With a limit of 0 or below, the limit is reached
        // even when nothing is selected, so every unselected item is locked.
        val hasChooseCount = list?.count {
            it.isSelect ?: false
        } ?: 0
        //数据源已达选择上限时，直接禁用剩余选项
        if(chooseMaxCount <= hasChooseCount){
            // Items are changed in place before they go to super. Below the limit, each item's
            // incoming status is left unchanged, so an item that arrives without status 1 shows as
            // not selectable.
            list?.forEach {
                //未选中的全部禁用
                if(!(it.isSelect ?: false)){
                    it.status = -1
                }
            }
        }
        super.setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: ChooseAttendedProjectBean) {
        //项目封面
        holder.getView<AppCompatImageView>(R.id.iv_list_item_choose_attended_project_project_photo)
            .glideRoundLoader(view = holder.itemView, url = item.photoPath, radius = holder.itemView.resources.getDimension(R.dimen.dp_5).toInt(), errorImg = R.mipmap.iv_default_image_gray, placeholder = R.mipmap.iv_default_image_gray, fallback = R.mipmap.iv_default_image_gray)
        //服务时长文本
        val serviceTimeLabel = "${item.times ?: 0}分钟"
        // A null value or a conversion that throws both give 0F, so one bad value cannot stop the
        // row from binding.
        val commentScore = try {
            item.commentScore?.toFloat() ?: 0F
        }catch (e:Exception){
            0F
        }
        // The activity price uses the same fallback: it becomes 0 when it is null or when toInt
        // throws.
        val activityPrice = try {
            item.activityPrice?.toInt() ?: 0
        }catch (e:Exception){
            0
        }
        holder.setText(R.id.tv_list_item_choose_attended_project_project_name,item.projectName)//项目名称
            .setText(R.id.tv_list_item_choose_attended_project_score, ValueUtil.niceRatingBarScoreTransition(commentScore))//评分
            .setText(R.id.tv_list_item_choose_attended_project_service_time,serviceTimeLabel)//服务时长
        //已售数量
        holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_attended_project_sold_number)
            .setSoldNumberTextView(item.orderNum ?: 0)
        //活动价(预估)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_attended_project_price).setPriceTextView(item.price ?: 0,activityPrice)
        //选择状态
        setSelectStatus(holder,item)
    }

    /**
     * 设置已售文本
     */
    private fun AppCompatTextView.setSoldNumberTextView(salesNumber: Int) {
        val text = "已售$salesNumber"
        // The colour span starts at index 2, after the two-character prefix, so only the count is
        // coloured; for example, 37 gives a four-character text and indices 2 to 4 cover "37".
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
    private fun AppCompatTextView.setPriceTextView(price: Int, estimatePrice: Int){
        val moneyUnitLabel = context.resources.getString(R.string.money_unit_label)
        val priceLabel = "$moneyUnitLabel${ValueUtil.moneyPointsTransition(price)}"
        val priceEstimateLabel = "（预估活动价$moneyUnitLabel${ValueUtil.moneyPointsTransition(estimatePrice)}）"
        val priceEstimateSpan = StringBuilder().apply {
            append(priceLabel)
            append(priceEstimateLabel)
        }.toString().let { result ->
            SpannableString(result).apply {
                // The size span starts where priceLabel ends, so only the bracketed estimate takes
                // the sp_14 dimension and the regular price keeps the view's own text size.
                setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.sp_14).toInt()),priceLabel.length,result.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = priceEstimateSpan
    }

    /**
     * 设置选择状态
     */
    private fun setSelectStatus(holder: BaseViewHolder, item: ChooseAttendedProjectBean){
        val checkBtn = holder.getView<AppCompatImageView>(R.id.btn_list_item_choose_attended_project_check)
        // A null status is treated as 0, which gets the same locked look as -1.
        if((item.status ?: 0) == 1){
            checkBtn.setBackgroundResource(R.drawable.bg_list_item_choose_attended_project_check_normal)
            if(item.isSelect ?: false){
                checkBtn.setImageResource(R.mipmap.iv_activity_sign_up_check)
            }else{
                // The image is cleared explicitly so that a recycled view does not keep the check
                // image from a previous row.
                checkBtn.setImageDrawable(null)
            }
        }else{
            checkBtn.setBackgroundResource(R.drawable.bg_list_item_choose_attended_project_check_not_choose)
            checkBtn.setImageDrawable(null)
        }
    }
}
