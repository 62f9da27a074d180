/*
 * An input field that shows a right-side icon only while the field is focused, the icon is enabled
 * and the text is non-empty. XML attributes are read first; init then picks a default icon if none
 * was given, sizes it and registers the field as its own focus listener. Focus changes and text
 * changes both end in setRightIconVisibility, which rewrites only the right drawable slot. A
 * touch-down on the shown icon clears the text, or, when a listener is set, flips a boolean and
 * passes it to the listener.
 */
package com.obdevel.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.obdevel.common.R

open class RightButtonEditText(context: Context, attributeSet: AttributeSet?) : AbelEditText(context, attributeSet), View.OnFocusChangeListener {

    /**
     * When false, createRightDrawable stores null and initAttr skips the size and icon attributes,
     * so the icon is never shown and touches on it are ignored.
     */
    private var mRightVisibility: Boolean = true
    /**
     * Icon size in pixels; 0 means take the drawable's intrinsic size when it is loaded, and once
     * non-zero it also sizes later icons set through setRightButtonIcon.
     */
    private var mRightIconWidth = 0f
    private var mRightIconHeight = 0f
    /**
     * Flipped on every icon touch-down while a listener exists; it starts false, so the first
     * touch reports true and the second reports false.
     */
    private var mRightButtonClick: Boolean = false
    private var mRightDrawable: Drawable? = null
    /**
     * Mirrors the focus state set in onFocusChange; setRightIconVisibility hides the icon whenever
     * it is false.
     */
    protected var hasFocus: Boolean = false
    private var onRightListener: OnRightButtonListener? = null

    init {
        // initAttr must run first so that init falls back to the default icon only when no icon
        // attribute was found.
        initAttr(attributeSet)
        init()
    }

    interface OnRightButtonListener {
        fun onClick(flag: Boolean)
    }

    /**
     * Without a listener, touching the icon clears the text instead of reporting the flag.
     */
    fun setOnRightButtonListener(listener: (Boolean) -> Unit) {
        onRightListener = object : OnRightButtonListener {
            override fun onClick(flag: Boolean) {
                listener.invoke(flag)
            }

        }
    }

    /**
     * CycleInterpolator repeats the 0-to-10 pixel move as a wave, so the view swings between -10
     * and +10 pixels; with counts 3 it makes three swings in 1000 ms. The caller has to start the
     * animation.
     */
    fun shakeAnimation(counts: Int): Animation {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
        translateAnimation.interpolator = CycleInterpolator(counts.toFloat())
        translateAnimation.duration = 1000
        return translateAnimation
    }

    /**
     * 设置按钮icon
     */
    fun setRightButtonIcon(@DrawableRes res: Int) {
        createRightDrawable(res)
        // The icon is refreshed at once only while focused; otherwise it appears at the next focus
        // or text change.
        if (hasFocus && text != null) setRightIconVisibility() //显示隐藏
    }

    /**
     * 获取xml属性
     */
    private fun initAttr(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RightButtonEditText)
        mRightVisibility =
            typedArray.getBoolean(R.styleable.RightButtonEditText_abel_edit_right_visibility, mRightVisibility)
        // Size and icon attributes are read only when the icon is enabled.
        if (mRightVisibility) {
            mRightIconWidth =
                typedArray.getDimension(R.styleable.RightButtonEditText_abel_edit_right_width, mRightIconWidth)
            mRightIconHeight =
                typedArray.getDimension(R.styleable.RightButtonEditText_abel_edit_right_height, mRightIconHeight)
            //设置icon
            val resourceId =
                typedArray.getResourceId(R.styleable.RightButtonEditText_abel_edit_right_icon, -1)
            // -1 is the default that getResourceId returns when the icon attribute is absent.
            if (resourceId != -1) createRightDrawable(resourceId)
        }
        typedArray.recycle()
    }

    private fun init() {
        // The else branch re-applies the same size rules that createRightDrawable already applied
        // to an icon loaded from attributes.
        if (null == mRightDrawable) createRightDrawable(R.mipmap.icon_edit_close)
        else {
            if (mRightIconWidth == 0f) mRightIconWidth = mRightDrawable!!.intrinsicWidth.toFloat()
            if (mRightIconHeight == 0f) mRightIconHeight = mRightDrawable!!.intrinsicHeight.toFloat()
            mRightDrawable!!.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
        }
        setRightIconVisibility() //显示隐藏
        // Registering here keeps hasFocus current; replacing this listener stops those updates.
        onFocusChangeListener = this
    }

    private fun createRightDrawable(resource: Int) {
        if (mRightVisibility) {
            mRightDrawable = ContextCompat.getDrawable(context, resource)
            // Bounds must be set because setCompoundDrawables draws with the bounds the drawable
            // already has.
            mRightDrawable?.let {
                if (mRightIconWidth == 0f) mRightIconWidth = it.intrinsicWidth.toFloat()
                if (mRightIconHeight == 0f) mRightIconHeight = it.intrinsicHeight.toFloat()
                it.setBounds(0, 0, mRightIconWidth.toInt(), mRightIconHeight.toInt())
            }
        } else mRightDrawable = null
    }

    /**
     * 显示隐藏
     *      获取焦点且有文字时显示
     *      获取焦点设置文字长度为0时隐藏
     */
    protected fun setRightIconVisibility() {
        // Slots 0, 1 and 3 (left, top, bottom) are passed back unchanged, and only slot 2 (right)
        // changes: focused with text "ab" gives the icon, and clearing the text gives null.
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], if (mRightVisibility && hasFocus && (text?.length
                    ?: 0) > 0
            ) mRightDrawable else null, compoundDrawables[3]
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A non-null right drawable means the icon is currently shown, so touches count only while
        // it is visible.
        if (mRightVisibility && compoundDrawables[2] != null && event != null) {
            when (event.action) {
                // Example: width 500 and totalPaddingRight 60 give a threshold of 440, so x must
                // be above 440; y is compared with the same value. setText("") fires
                // onTextChanged, which hides the icon again.
                MotionEvent.ACTION_DOWN -> if (event.x > width - totalPaddingRight && event.y < width - totalPaddingRight) if (onRightListener == null) setText(
                    ""
                ) else {
                    mRightButtonClick = !mRightButtonClick
                    onRightListener!!.onClick(mRightButtonClick)
                }
            }
        }
        // The event always goes on to super, so normal cursor and selection handling still runs.
        return super.onTouchEvent(event)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Text set while unfocused does not show the icon.
        if (hasFocus) setRightIconVisibility()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Stored before the refresh because setRightIconVisibility reads the field.
        this.hasFocus = hasFocus
        setRightIconVisibility()
    }
}
