/*
 * Single-line comment box that opens with an optional hint and prefilled text and sends the
 * trimmed comment back through a callback. show() puts hint and content into the arguments, which
 * setArguments copies into fields, and attaches the callback as an in-memory listener. afterLayout
 * fills the edit field and listens for the keyboard's send or done action. That action hides the
 * keyboard and rejects blank text with a toast. Otherwise it delivers the text and closes the
 * dialog.
 */
package com.obdevel.tech.dialog

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R

/**
 * 评论输入框
 */

class CommentInputDialogFragment: BaseDialogFragment() {

    companion object {
        private const val parameter_hint = "parameter_hint"
        private const val parameter_content = "parameter_content"

        /**
         * @param fm 必传
         * @param hint 提示文字
         * @param content 文本
         * @param callback 回调
         */
        fun show(fm: FragmentManager, hint: String = "", content: String = "", callback: (String) -> Unit) {
            val bundle = Bundle().apply {
                putString(parameter_hint, hint)
                putString(parameter_content, content)
            }
            CommentInputDialogFragment().apply {
                arguments = bundle
                onViewClickListener = object : OnViewClickListener {
                    override fun onClickRelease(content: String) {
                        callback.invoke(content)
                    }
                }
            }.also {
                // The tag is the fragment's class name.
                it.show(fm, it.javaClass.name)
            }
        }
    }

    interface OnViewClickListener {
        fun onClickRelease(content: String)
    }

    private var _hint = ""
    private var _content = ""
    private var onViewClickListener: OnViewClickListener? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A missing Bundle or key gives "", so setText and setHint never receive null.
        _hint = args?.getString(parameter_hint, "") ?: ""
        _content = args?.getString(parameter_content, "") ?: ""
    }

    override fun settingHeight() = resources.getDimension(R.dimen.dp_80).toInt()

    override fun afterLayoutRes() = R.layout.dialog_comment_input

    override fun afterLayout(view: View) {
        // Rebuilt by the system (rotation, process death), the dialog has lost its callback; it
        // closes instead of taking a comment that it could not hand on.
        if (onViewClickListener == null) return dismiss()
        view.findViewById<AbelEditText>(R.id.et_dialog_comment_input).apply {
            setText(_content)
            setHint(_hint)
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_DONE) {
                    // Returning false for any other action leaves it to the default handling.
                    return@setOnEditorActionListener false
                }
                // The keyboard is hidden even when the text is then rejected as empty.
                hideSoftKeyboard()
                // The text is trimmed first, so input of only whitespace is refused.
                if (getContent().isEmpty()) {
                    this@CommentInputDialogFragment.showToast("评论内容不能为空")
                } else {
                    onViewClickListener?.onClickRelease(getContent())
                    dismiss()
                }
                // Returning true marks the send or done action as consumed.
                return@setOnEditorActionListener true
            }
        }

    }

    private fun getContent(): String {
        // The field is looked up again on every call instead of being cached.
        return view?.findViewById<AbelEditText>(R.id.et_dialog_comment_input)?.text.toString().trim()
    }

    /**
     * 收起键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, view?.findViewById(R.id.et_dialog_comment_input))
    }

}
