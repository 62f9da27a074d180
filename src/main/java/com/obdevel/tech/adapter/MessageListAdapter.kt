/*
 * Binds message rows with a rounded photo, title, content and creation time, colouring title and
 * content by read state. Tapping the content area marks the message read in the bean, redraws the
 * row, then forwards the tap to the adapter's item click listener, so the listener sees the
 * updated readState.
 */
package com.obdevel.tech.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.MessageBean

class MessageListAdapter:BaseQuickAdapter<MessageBean,BaseViewHolder>( R.layout.list_item_message_list
), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MessageBean) {

        val imgIv:AppCompatImageView = holder.getView(R.id.iv_list_item_message_list_img)
        // The dp_5 dimension is read in pixels and truncated to Int for the corner radius.
        val radius = context.resources.getDimension(R.dimen.dp_5).toInt()
        imgIv.glideRoundLoader(view = holder.itemView, url = item.photoPath, radius = radius)

        // Only readState 0 gets the darker colour; any other value is shown as read.
        val mColorId = if (item.readState==0) {
            R.color.color_text_333333
        } else {
            R.color.color_text_999999
        }

        holder
            .setText(R.id.tv_list_item_message_list_title,item.title).setTextColor(R.id.tv_list_item_message_list_title, ContextCompat.getColor(context,mColorId))
            .setText(R.id.tv_list_item_message_list_content,item.content).setTextColor(R.id.tv_list_item_message_list_content, ContextCompat.getColor(context,mColorId))
            .setText(R.id.tv_list_item_message_list_time,TimeUtils.getDateTimerToString(item.createTime*1000,"yyyy-MM-dd HH:mm:ss"))

        val mContentLayout:ConstraintLayout = holder.getView(R.id.cl_list_item_message_list_content)
        // Each bind replaces the previous listener, and layoutPosition is read at tap time so the
        // position reflects later list shifts.
        mContentLayout.setOnClickListener {view  ->
            item.readState = 1
            notifyItemChanged(holder.layoutPosition)
            getOnItemClickListener()?.onItemClick(this, view, holder.layoutPosition)
        }
    }
}
