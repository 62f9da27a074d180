/*
 * Shows a fixed row of four status tabs and tracks the chosen one through the isSelect flag stored
 * in each MyAttendedTabBean. Construction loads the tabs with the first one selected.
 * setSelectPosition moves the flag and redraws only the old and new rows, and getSelectBean finds
 * the selected tab again by scanning. convert sizes every item to itemWidth, so callers set
 * itemWidth before items bind.
 */
package com.obdevel.app.activity.adapter

import android.graphics.Typeface
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.app.activity.R
import com.obdevel.baselib.ext.fastSetTextColor

class MyAttendedTabAdapter : BaseQuickAdapter<MyAttendedTabBean, BaseViewHolder>(R.layout.list_item_my_attended_tab) {

    init {
        setupDefaultData()
    }

    //item实际宽度
    var itemWidth = 0

    /**
     * 获取已选中item
     */
    fun getSelectBean() : MyAttendedTabBean?{
        // getSelectPosition is scanned twice here; -1 means no tab carries the flag.
        return if (getSelectPosition() == -1){
            null
        }else{
            getItem(getSelectPosition())
        }
    }

    /**
     * 设置选中position
     */
    fun setSelectPosition(position:Int){
        // Reselecting the current tab returns early, so no rows are redrawn. Otherwise the old
        // flag is cleared before the new one is set, which keeps at most one tab selected.
        val selectPosition = getSelectPosition()
        if (selectPosition == position){
            return
        }

        if (selectPosition != -1){
            val tempBeanOld = getItem(selectPosition)
            tempBeanOld.isSelect = false
            notifyItemChanged(selectPosition)
        }

        val tempBeanNew = getItem(position)
        tempBeanNew.isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int{
        // Linear scan returning the first flagged index, e.g. 0 right after construction.
        for (count in data.indices){
            if (getItem(count).isSelect) return count
        }
        return -1
    }

    private fun setupDefaultData(){
        val list = ArrayList<MyAttendedTabBean>().apply {
            add(MyAttendedTabBean(status = 1, label = "进行中", isSelect = true))
            add(MyAttendedTabBean(status = 2, label = "审核中"))
            add(MyAttendedTabBean(status = 3, label = "未通过"))
            add(MyAttendedTabBean(status = 4, label = "已完结"))
        }
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: MyAttendedTabBean) {
        //设置item视图实际宽度
        val layoutParams = holder.itemView.layoutParams
        // The width is written into the item's own layout params so all tabs share the width the
        // caller computed.
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams

        setLabelText(holder.getView<AppCompatTextView>(R.id.tv_list_item_my_attended_tab), item)
        holder.setVisible(R.id.v_list_item_my_attended_tab_line, item.isSelect)
    }

    private fun setLabelText(tv:AppCompatTextView, item: MyAttendedTabBean){
        val labelTextColorResId = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_565656
        // getDimension already returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX
        // instead of SP.
        val labelTextSizeFloat = if (item.isSelect) context.resources.getDimension(R.dimen.sp_16) else context.resources.getDimension(R.dimen.sp_14)
        val labelTextFontTypefaceStrResId = if (item.isSelect) R.string.font_typeface_medium else R.string.font_typeface_normal
        tv.apply {
            text = item.label
            fastSetTextColor(labelTextColorResId)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizeFloat)
            // The font family name comes from a string resource, medium when selected and normal
            // otherwise.
            typeface = Typeface.create(context.resources.getString(labelTextFontTypefaceStrResId), Typeface.NORMAL)
        }
    }

}
