/*
 * Collects a typed exit reason in a centered dialog fragment whose size, gravity, animation and
 * layout come from the BaseDialogFragment hooks. After layout it wires the cancel and submit
 * buttons and sets the input hint. Submit passes the trimmed text to the listener set by the
 * companion show and then dismisses, but only when that text is not empty.
 */
package com.obdevel.app.activity.dialog

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.obdevel.app.activity.R
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.view.AbelEditText

/**
 * 退出活动对话框
 */
class ExitActivityDialog : BaseDialogFragment() {

    /**
     * Assigned by the companion show; if the dialog is created any other way it stays null, and
     * submit then only dismisses.
     */
    private var _listener: OnExitActivityDialogListener? = null

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_247).toInt()
    }

    override fun settingWidth(): Int {
        // Screen width minus the margin on both sides; for example, 1080 px minus (2 × 41.25 =
        // 82.5, truncated to 82) gives 998.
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
        return R.layout.dialog_exit_activity
    }

    override fun afterLayout(view: View) {
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        /**取消按钮点击*/
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_exit_activity_cancel)
            ?.setOnClickListener {
                dismiss()
            }

        /**提交退出原因*/
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_exit_activity_submit)
            ?.setOnClickListener {
                val reason = getReason()
                // Whitespace-only input trims to empty, so it also gets the toast and the dialog
                // stays open.
                if (reason.isEmpty()) {
                    showToast("请输入退出理由")
                } else {
                    _listener?.onSubmit(reason)
                    dismiss()
                }
            }
    }

    private fun setupDefault() {
        view?.findViewById<AbelEditText>(R.id.et_dialog_exit_activity)
            ?.apply {
                this.hint = "请输入退出理由"
            }
    }

    private fun getReason(): String {
        // Falls back to "" when the view or the edit text is missing, which submit treats as no
        // reason.
        return view?.findViewById<AbelEditText>(R.id.et_dialog_exit_activity)?.text?.toString()
            ?.trim() ?: ""
    }

    companion object {

        fun show(fm: FragmentManager, listener: (String) -> Unit) {
            ExitActivityDialog().apply {
                this.show(fm, "javaClass")
                // Set right after show is called; the field is read only when submit is clicked,
                // so it is in place by then.
                this._listener = OnExitActivityDialogListener {
                    listener(it)
                }
            }
        }
    }
}
