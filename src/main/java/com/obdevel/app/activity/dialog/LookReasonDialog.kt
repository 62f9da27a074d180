/*
 * Displays a reason passed in through the fragment arguments, in a centered dialog with a single
 * acknowledge button. The companion show packs the reason into a Bundle, and the setArguments
 * override copies it into a field. afterLayout dismisses at once when that field is empty.
 * Otherwise it sets the title, button text and content, and makes the button dismiss.
 */
package com.obdevel.app.activity.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.obdevel.app.activity.R
import com.obdevel.baselib.ui.BaseDialogFragment

/**
 * 查看理由对话框
 */
class LookReasonDialog : BaseDialogFragment() {

    private var reason: String = ""

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Bundle.getString with a default returns "" both when the key is missing and when a null
        // reason was stored, so the field never holds null.
        reason = args?.getString(parameter_reason, "") ?: ""
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_247).toInt()
    }

    override fun settingWidth(): Int {
        return resources.displayMetrics.widthPixels -
                (resources.getDimension(R.dimen.dp_27_dot_5) * 2).toInt()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_look_reason
    }

    override fun afterLayout(view: View) {
        // A null or empty reason given to show arrives here as "", and the dialog closes without
        // showing any content.
        if (reason.isEmpty()) {
            dismiss()
        } else {
            initEvent()
            setupDefault()
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_look_reason)?.setOnClickListener {
            dismiss()
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_look_reason_title)?.text = "原因："
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_look_reason)?.text = "知道了"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_look_reason_content)?.text = reason
    }

    companion object {

        fun show(fm: FragmentManager, reason: String?) {
            val bundle = Bundle()
            bundle.putString(parameter_reason, reason)

            LookReasonDialog().apply {
                this.arguments = bundle
            }.show(fm, "javaClass")
        }

        private const val parameter_reason = "parameter_reason"
    }
}
