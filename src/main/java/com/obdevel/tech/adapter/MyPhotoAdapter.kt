/*
 * Binds photo records to item rows, loading each image through GlideUtils and sending taps on the
 * photo or its delete icon to one registered OnMyChickListener. A DiffUtil callback installed at
 * construction gives the base adapter the rules for matching old and new items when it diffs
 * lists.
 */
package com.obdevel.tech.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R
import com.obdevel.tech.api.PhotoListBean
import com.obdevel.tech.utils.GlideUtils

class MyPhotoAdapter : BaseQuickAdapter<PhotoListBean, BaseViewHolder>(R.layout.item_my_photo) {
    private var onClickListener: OnMyChickListener? = null

    /**
     * Two records count as the same item when photoId matches. A matched item is redrawn only if
     * createTime or photoPath changed, so edits to any other field do not trigger a rebind.
     */
    private val mDiffCallback: DiffUtil.ItemCallback<PhotoListBean>  = object : DiffUtil.ItemCallback<PhotoListBean>() {

        override fun areItemsTheSame(oldItem: PhotoListBean, newItem: PhotoListBean): Boolean {
            return oldItem.photoId == newItem.photoId
        }

        override fun areContentsTheSame(oldItem: PhotoListBean, newItem: PhotoListBean): Boolean {
            return oldItem.photoId == newItem.photoId
                    && oldItem.createTime == newItem.createTime
                    && oldItem.photoPath == newItem.photoPath
        }

    }

    init {
        setDiffCallback(mDiffCallback)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoListBean) {
        val photoIv = holder.getView<AppCompatImageView>(R.id.photo_iv)
        val deleteIv = holder.getView<AppCompatImageView>(R.id.delete_iv)
        GlideUtils.getInstance().show(context, item.photoPath, photoIv)
        // The listener is read at tap time, not bind time, so registering it after rows are shown
        // still works. With none set, taps do nothing.
        photoIv.setOnClickListener { onClickListener?.onCheck(item) }
        deleteIv.setOnClickListener { onClickListener?.onDeleteCheck(item) }
    }

    interface OnMyChickListener {
        fun onCheck(bean: PhotoListBean)
        fun onDeleteCheck(bean: PhotoListBean)
    }

    fun setMyChickListener(onClickListener: OnMyChickListener) {
        this.onClickListener = onClickListener
    }

}
