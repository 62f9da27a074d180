/*
 * An EditText that takes the three TextWatcher steps as optional lambdas and keeps at most one
 * watcher created this way, removing the previous one before adding the next.
 */
package com.obdevel.common.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 以 lambda 监听文本变化的 EditText，再次设置时替换原监听
 */
open class AbelEditText(context: Context, attributeSet: AttributeSet?) : AppCompatEditText(context, attributeSet) {

    private var mTextWatcher: TextWatcher? = null

    fun setOnTextWatcherListener(
        before: ((s: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null,
        onTextChanged: ((s: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null,
        onAfterTextChanged: ((s: Editable?) -> Unit)? = null,
    ) {
        // Watchers added directly with addTextChangedListener are not tracked and stay attached.
        mTextWatcher?.let { removeTextChangedListener(it) }
        mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // A null lambda makes its step do nothing.
                before?.invoke(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Inside this override, before is the Int parameter, not the before lambda.
                onTextChanged?.invoke(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable?) {
                onAfterTextChanged?.invoke(s)
            }
        }.also { addTextChangedListener(it) }
    }
}
