/*
 * Shows photo beans in a grid and adds a trailing "add" cell unless the list holds exactly
 * maxCount items. isImageSizeMeet caches that size test. getItemCount uses it to decide on the
 * extra cell, and onBindViewHolder uses it to treat the last position as that cell. insertImages
 * replaces the whole list, and deletes go through the callback given to setOnDeleteListener; both
 * paths recompute the flag. Listeners are stored on the adapter and copied into holders at bind
 * time, so cells that are already bound keep the old listener until they are bound again.
 */
package com.obdevel.tech.ui.activity.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.tech.R
import com.obdevel.tech.api.PhotoListBean

class AddMyPhotoGridImageAdapter() : RecyclerView.Adapter<AddMyPhotoGridImageAdapter.ViewHolder>() {

    companion object {
        /**
         * When dataList.size equals this, the add cell is dropped: 4 photos give 5 cells, and 5
         * photos also give 5 cells.
         */
        private const val maxCount = 5
    }

    /**
     * Must equal dataList.size == maxCount after every change, because getItemCount and
     * onBindViewHolder read it instead of the list size.
     */
    internal var isImageSizeMeet = false
    private var mOnDeleteListener: OnDeleteListener? = null
    private var mOnClickImageListener: OnClickImageListener? = null
    /**
     * Editing this list directly skips the flag update and the notify calls that insertImages and
     * the delete path perform.
     */
    val dataList = mutableListOf<PhotoListBean>()

    /**
     * The callback returns true to confirm removal. The position comes from the cell's
     * adapterPosition.
     */
    fun setOnDeleteListener(listener: (position: Int) -> Boolean) {
        this.mOnDeleteListener = object : OnDeleteListener {
            override fun onDelete(view: View, position: Int) {
                // An item is removed only when the callback returns true; the position indexes
                // dataList directly.
                if (listener.invoke(position)) {
                    val item = dataList[position]
                    dataList.remove(item)
                    // A full list had no add cell. Removing one item makes the add cell reappear,
                    // so the cell count stays the same (5 items and 5 cells become 4 items and 5
                    // cells), and the whole set is refreshed because a single removal notice would
                    // not match.
                    if (isImageSizeMeet) {
                        notifyDataSetChanged()
                    } else {
                        notifyItemRemoved(position)
                    }
                    isImageSizeMeet = dataList.size == maxCount
                }
            }
        }
    }

    fun setOnClickImageListener(listener: (position: Int) -> Unit) {
        this.mOnClickImageListener = object : OnClickImageListener {
            override fun onClick(view: View, position: Int) {
                listener.invoke(position)
            }

        }
    }

    fun insertImages(photos: List<PhotoListBean>) {
        dataList.clear()
        dataList.addAll(photos)
        // Example: 5 photos set the flag to true and show 5 cells; 3 photos show 4 cells; 6 photos
        // leave the flag false and show 7 cells.
        isImageSizeMeet = dataList.size == maxCount
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ViewHolder.getView(parent))
    }

    /**
     * Out-of-range positions return null, which is how the add cell at position dataList.size
     * binds with no bean.
     */
    fun getDataItem(position: Int): PhotoListBean? {
        return try {
            dataList[position]
        } catch (e: Exception) {
            null
        }
    }

    override fun getItemCount(): Int = if (isImageSizeMeet) dataList.size else dataList.size + 1


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For the add cell, getDataItem yields null, so setValue already draws the add image
        // before the branch below.
        holder.setValue(getDataItem(position))
        holder.onClickImageListener = mOnClickImageListener
        // Only the add cell gets a null delete listener, so a tap on its hidden delete button does
        // nothing; every other cell gets the adapter's listener again on each bind.
        if (isImageSizeMeet.not() && position == itemCount - 1) {
            holder.emptyValue()
            holder.onDeleteListener = null
        } else {
            holder.onDeleteListener = mOnDeleteListener
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var onDeleteListener: OnDeleteListener? = null
        var onClickImageListener: OnClickImageListener? = null

        fun setValue(photoListBean: PhotoListBean?) {
            val deleteBt = itemView.findViewById<View>(R.id.btn_grid_add_my_photo_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_add_my_photo)
            val photoPath = photoListBean?.photoPath ?: ""
            // A null path, an empty path or the "photo is empty" sentinel shows the add image and
            // hides the delete button, just as the add cell does.
            if (photoPath == "photo is empty" || photoPath.isEmpty()) {
                emptyValue()
            } else {
                imageView.glideLoader(null, null, null, itemView, photoPath)
                deleteBt.isVisible = true
            }
            // adapterPosition is read at tap time, so it matches the current data after removals
            // without a rebind; a cell already removed has no position.
            deleteBt.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onDeleteListener?.onDelete(it, position)
            }
            // Image taps report layoutPosition, and the add cell forwards taps too, reporting
            // dataList.size as its position while the flag is false.
            imageView.setOnClickListener { onClickImageListener?.onClick(it, layoutPosition) }
        }

        fun emptyValue() {
            val deleteBt = itemView.findViewById<View>(R.id.btn_grid_add_my_photo_delete)
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.iv_grid_add_my_photo)
            imageView.glideLoader(
                null, null, null, itemView, R.mipmap.iv_my_photo_add, false,
                R.mipmap.iv_my_photo_add, R.mipmap.iv_my_photo_add, R.mipmap.iv_my_photo_add
            )
            // isInvisible keeps the button's space, so empty and add cells lay out like photo
            // cells.
            deleteBt.isInvisible = true
        }

        companion object {
            fun getView(viewGroup: ViewGroup): View {
                return LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.grid_item_add_my_photo, viewGroup, false)
            }
        }
    }

    /**
     * 刪除监听
     */
    interface OnDeleteListener {
        fun onDelete(view: View, position: Int)
    }

    /**
     * imageview 点击事件
     */
    interface OnClickImageListener {
        fun onClick(view: View, position: Int)
    }

}
