/*
 * A compound view built in code that inflates a layout with a label, an image and a spacer into
 * itself. Each setter looks up its child by id on every call and changes one property. The size
 * setters change the existing layout params in place and assign them back so the new size is laid
 * out.
 */
package com.obdevel.common.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Space
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obdevel.common.R

/**
 * With only a Context constructor, this view can be created in code but not inflated from XML.
 */
class ScreeningChildView(context: Context) : LinearLayoutCompat(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_child_screening, this, true)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
    }

    fun setLabel(label: String) {
        findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label).apply {
            text = label
        }
    }


    /**
     * Hiding uses GONE, so the image takes no space; the default argument shows it.
     */
    fun setScreeningVisibility(visibility: Boolean = true) {
        findViewById<AppCompatImageView>(R.id.iv_view_child_screening).apply {
            this.visibility = if (visibility) VISIBLE else GONE
        }
    }

    fun setScreeningImageResource(@DrawableRes res: Int) {
        findViewById<AppCompatImageView>(R.id.iv_view_child_screening).apply {
            setImageResource(res)
        }
    }

    /**
     * Sizes are in pixels; assigning the params back is what makes the new size take effect.
     */
    fun setScreeningImageSize(viewWidth: Int, viewHeight: Int) {
        findViewById<AppCompatImageView>(R.id.iv_view_child_screening).apply {
            val layoutParams = layoutParams
            layoutParams.width = viewWidth
            layoutParams.height = viewHeight
            this.layoutParams = layoutParams
        }
    }

    /**
     * With both defaults at 0, the spacer collapses.
     */
    fun setSpaceSize(viewWidth: Int = 0, viewHeight: Int = 0) {
        findViewById<Space>(R.id.space_view_child_screening).apply {
            val layoutParams = layoutParams
            layoutParams.width = viewWidth
            layoutParams.height = viewHeight
            this.layoutParams = layoutParams
        }
    }

    fun setLabelColor(@ColorInt color: Int) {
        findViewById<AppCompatTextView>(R.id.tv_view_child_screening_label).apply {
            setTextColor(color)
        }
    }

    /**
     * The view must already have layout params, for example after being added to a parent;
     * otherwise the lookup yields null and setting height throws.
     */
    fun setViewSize(viewWidth: Int, viewHeight: Int) {
        layoutParams.apply {
            this.height = viewHeight
            this.width = viewWidth
            // Inside apply, this assigns the view's own layoutParams property, which triggers a
            // new layout.
            layoutParams = this
        }
    }
}
