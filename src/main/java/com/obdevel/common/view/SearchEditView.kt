/*
 * A search box that inflates a layout holding a RightButtonEditText and forwards that field's text
 * and focus events to one OnEditListener. The view registers itself as the field's text watcher
 * and focus listener when it is built. Only afterTextChanged and onFocusChange reach the listener;
 * the other watcher callbacks do nothing. The keyboard helpers pass the inner field to
 * SoftKeyboardUtil.
 */
package com.obdevel.common.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.R

class SearchEditView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet), TextWatcher, View.OnFocusChangeListener {
    val editView: RightButtonEditText
    private var mOnEditListener: OnEditListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_edit, this, true)
        editView = findViewById(R.id.et_view_search_edit)
        // This replaces any inputType from the layout with the no-suggestions flag alone.
        editView.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        editView.addTextChangedListener(this)
        // This replaces the field's own focus listener, so RightButtonEditText.onFocusChange no
        // longer runs and its hasFocus stays at its last value.
        editView.onFocusChangeListener = this
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnEditListener(listener: OnEditListener) {
        mOnEditListener = listener
    }

    fun setHint(hint: String) {
        editView.hint = hint
    }

    fun setText(text: String) {
        editView.setText(text)
    }

    /**
     * The text is trimmed, so "  tea " gives "tea", and a null Editable gives "".
     */
    fun getText() = editView.text?.toString()?.trim() ?: ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, editView)
    }

    fun showSoftKeyboard() {
        SoftKeyboardUtil.showSoftKeyboard(context, editView)
    }

    /**
     * This runs after every edit, including text set through setText.
     */
    override fun afterTextChanged(s: Editable?) {
        mOnEditListener?.apply {
            onAfterTextChanged(s)
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        mOnEditListener?.apply {
            onFocusChange(hasFocus)
        }
    }

    interface OnEditListener {
        fun onAfterTextChanged(s: Editable?)

        fun onFocusChange(hasFocus: Boolean)
    }
}
