/*
 * Binds a list of image address strings to circular image views, loading each through GlideUtils
 * and giving every item except the last a left margin of -40 so the photos overlap in a row.
 */
package com.obdevel.tech.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R
import com.obdevel.tech.utils.GlideUtils
import com.obdevel.tech.view.CircleImageView

class PersonPhotoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_person_info_person_photo) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val photo = holder.getView<CircleImageView>(R.id.iv_person_info_person_photo)
        GlideUtils.getInstance().show(context, item, photo)
        // Photos overlap each other, except the last one
        if (holder.layoutPosition == itemCount - 1) {
            setMargins(photo)
        } else {
            setMargins(photo, -40)
        }
    }

    /**
     * Margins change only when the view's layout params support them, and any other params type is
     * left alone. The zero defaults let a single argument set just the left margin.
     */
    private fun setMargins(v: View, l: Int = 0, t: Int = 0, r: Int = 0, b: Int = 0) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }
}
