/*
 * A fixed-size badge with two labels. It inflates a layout with a left and a right text view,
 * fills them with default texts, and always measures itself at the dp_90 by dp_15 dimensions,
 * whatever the parent asks for. Callers replace the texts through the two setters.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdevel.common.R

class TechnicianFastDropInView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    private var leftText: AppCompatTextView
    private var rightText: AppCompatTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_technician_fast_drop_in, this, true)
        leftText = findViewById(R.id.tv_view_technician_fast_drop_left)
        rightText = findViewById(R.id.tv_view_technician_fast_drop_right)
        // These defaults are shown until a caller sets other texts.
        setLeftText("最近可约")
        setRightText("1小时")
    }

    /**
     * Both specs are EXACTLY from resources, so wrap_content or match_parent in the layout has no
     * effect on this view's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.dp_90).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.dp_15).toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun setLeftText(str: String) {
        leftText.text = str
    }

    fun setRightText(str: String) {
        rightText.text = str
    }
}
