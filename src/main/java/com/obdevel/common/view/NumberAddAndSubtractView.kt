/*
 * Shows a quantity held between 1 and 999, with a minus and a plus button. The init block inflates
 * the layout, looks up the two buttons and the number label, and wires the clicks. Each click goes
 * through setNumber, which clamps the value, stores it in mNumber and writes it to the label.
 * getNumber reads the label back, and setBtnEnabled toggles both buttons together.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdevel.common.R

/**
 * - 数量增加减少
 *
 */
class NumberAddAndSubtractView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    private val mMaxNumber = 999
    private val mMineNumber = 1
    private var mNumber = 1

    private var subtractText: AppCompatTextView
    private var addText: AppCompatTextView
    private var numberText: AppCompatTextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_add_and_subtract, this, true)

        subtractText = findViewById(R.id.btn_view_number_add_and_subtract_subtract)
        addText = findViewById(R.id.btn_view_number_add_and_subtract_add)
        numberText = findViewById(R.id.tv_view_number_add_and_subtract_number)

        initEvent()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs and always measures at the fixed dp_120 by dp_30 dimensions,
        // so layout width and height set in XML have no effect.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.dp_120).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.dp_30).toInt(), MeasureSpec.EXACTLY)
        )
    }

    /**
     * 设置数量 范围：1~mMaxNumber
     */
    private fun setNumber(number: Int) {
        // Clamping example: at 1, subtract asks for 0, which becomes 1; at 999, add asks for 1000,
        // which becomes 999.
        var rightNumber = number
        if (rightNumber < mMineNumber) {
            rightNumber = mMineNumber
        }
        if (rightNumber > mMaxNumber) {
            rightNumber = mMaxNumber
        }
        mNumber = rightNumber
        numberText.text = rightNumber.toString()
    }

    private fun initEvent() {
        subtractText.setOnClickListener {
            setNumber(mNumber - 1)
        }
        addText.setOnClickListener {
            setNumber(mNumber + 1)
        }
    }

    /**
     * 获取数量
     */
    fun getNumber(): Int {
        // Parses the label text rather than mNumber; toInt throws NumberFormatException if the
        // label does not hold an integer.
        val t = numberText.text.toString()
        return t.trim().toInt()
    }

    /**
     * 设置按钮可不可用
     */
    public fun setBtnEnabled(isEnabled: Boolean) {
        subtractText.isEnabled = isEnabled
        addText.isEnabled = isEnabled
    }


}
