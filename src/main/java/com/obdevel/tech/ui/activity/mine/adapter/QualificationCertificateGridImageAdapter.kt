/*
 * Shows qualification certificate photos in a grid that holds up to four images, with a trailing
 * add-image cell while the list holds fewer than four. insertImages replaces the whole list, and
 * each change recomputes isImageSizeMeet, which getItemCount and onBindViewHolder read to decide
 * whether the extra cell exists. A delete tap travels from the holder to the adapter's listener.
 * That listener asks the caller's callback and removes the item only if the callback returns true.
 * The holder reads its position when the tap happens, not when the cell was bound.
 */
package com.obdevel.tech.ui.activity.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.obdevel.baselib.ext.glideLoader
import com.obdevel.tech.R
import com.obdevel.tech.api.QualificationCertificateBean

class QualificationCertificateGridImageAdapter :
    RecyclerView.Adapter<QualificationCertificateGridImageAdapter.ViewHolder>() {

    companion object {
        /**
         * When the list size equals this value, no add cell is shown.
         */
        private const val maxCount = 4 //最大数量
    }

    private var onDeleteListener: OnDeleteListener? = null
    private var onClickImageListener: OnClickImageListener? = null

    val dataList: MutableList<QualificationCertificateBean> = mutableListOf()
    /**
     * True only when the list holds exactly maxCount items; it must be updated after every change
     * to dataList because the item count depends on it.
     */
    private var isImageSizeMeet = false


    /**
     * The lambda gets the tapped position and returns true to allow removal; false leaves the list
     * untouched.
     */
    fun setOnDeleteListener(onDelete: (Int) -> Boolean) {
        onDeleteListener = OnDeleteListener { _, position ->
            if (onDelete.invoke(position)) {
                val bean = dataList[position]
                dataList.remove(bean)
                // With a full grid, removing one photo brings back the add cell, so the count
                // stays at 4 (4 photos become 3 photos plus the add cell). A single-item removal
                // notice would not match that, so the whole list is refreshed instead.
                if (isImageSizeMeet) notifyDataSetChanged() else notifyItemRemoved(position)
                // Recomputed from the new size after removal, ready for the layout pass that
                // follows.
                isImageSizeMeet = dataList.size == maxCount
            }
        }
    }

    fun setOnClickImageListener(onClick: (Int) -> Unit) {
        onClickImageListener = OnClickImageListener { _, position ->
            onClick.invoke(position)
        }
    }


    /**
     * 添加固定数据
     */
    fun insertImages(photos: List<QualificationCertificateBean>) {
        dataList.clear()
        dataList.addAll(photos)
        // A list of exactly maxCount hides the add cell; any other size keeps it.
        isImageSizeMeet = dataList.size == maxCount
        notifyDataSetChanged()
    }


    /**
     * Returns null for any out-of-range index. This is how the add cell at position dataList.size
     * binds as empty.
     */
    fun getDataItem(position: Int): QualificationCertificateBean? {
        return try {
            dataList[position]
        } catch (e: Exception) {
            null
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewHolder.getView(parent))
    }


    /**
     * For example, 3 photos give 4 cells with the add cell last, while 4 photos give exactly 4
     * cells.
     */
    override fun getItemCount(): Int = if (isImageSizeMeet) dataList.size else dataList.size + 1


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getDataItem(position)
        holder.setValue(item)
        holder.setOnClickImageListener(onClickImageListener)
        if (isImageSizeMeet) {
            holder.setOnDeleteListener(onDeleteListener)
        } else {
            // When the grid is not full, the last position is the add cell, which has no data
            // item.
            if (position == itemCount - 1) {
                holder.emptyValue()
                // Cleared so that a recycled holder used for the add cell cannot fire the listener
                // it held from an earlier photo.
                holder.setOnDeleteListener(null)
            } else {
                holder.setOnDeleteListener(onDeleteListener)
            }
        }
    }

    /**
     * The super call runs the full onBindViewHolder, so the image is set again after it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getDataItem(position)
        holder.setValue(item)
    }

    /**
     * Each holder keeps its own copies of the listeners, and they are replaced on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.grid_item_qualification_certificate, viewGroup, false)
            }
        }

        private var onDeleteListener: OnDeleteListener? = null
        private var onClickImageListener: OnClickImageListener? = null

        fun setOnDeleteListener(onDeleteListener: OnDeleteListener?) {
            this.onDeleteListener = onDeleteListener
        }

        fun setOnClickImageListener(onClickImageListener: OnClickImageListener?) {
            this.onClickImageListener = onClickImageListener
        }

        /**
         * A null bean, an empty path or the "photo is empty" sentinel shows the add-image state.
         * Click handlers are re-attached on every call.
         */
        fun setValue(bean: QualificationCertificateBean?) {
            val ivDelete = itemView.findViewById<View>(R.id.btn_grid_item_qualification_certificate_delete)
            val iv = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_qualification_certificate)
            val photoPath = bean?.photoPath ?: ""
            if (photoPath == "photo is empty" || photoPath.isEmpty()) {
                emptyValue()
            } else {
                iv.glideLoader(view = itemView, url = photoPath)
                ivDelete.visibility = View.VISIBLE
            }
            ivDelete.setOnClickListener {
                // adapterPosition is read at click time, so the position matches the current
                // data, not the one at bind time; a cell already removed has no position.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onDeleteListener?.onDelete(it, position)
            }
            // Passes the layout position read at tap time.
            iv.setOnClickListener { onClickImageListener?.onClick(it, layoutPosition) }
        }


        /**
         * The add image serves as the URL and as every fallback, so loading always shows it.
         * INVISIBLE, unlike GONE, keeps the delete button's space in the layout.
         */
        fun emptyValue() {
            val ivDelete = itemView.findViewById<View>(R.id.btn_grid_item_qualification_certificate_delete)
            val iv = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_item_qualification_certificate)
            iv.glideLoader(
                view = itemView, url = R.mipmap.iv_qualification_certificate_add_image,
                placeholder = R.mipmap.iv_qualification_certificate_add_image,
                errorImg = R.mipmap.iv_qualification_certificate_add_image,
                fallback = R.mipmap.iv_qualification_certificate_add_image
            )
            ivDelete.visibility = View.INVISIBLE
        }
    }


    /**
     * 删除监听事件
     *
     */
    fun interface OnDeleteListener {
        /**
         * The position is the adapter position at tap time and is never NO_POSITION.
         */
        fun onDelete(view: View, position: Int)
    }


    fun interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }
}
