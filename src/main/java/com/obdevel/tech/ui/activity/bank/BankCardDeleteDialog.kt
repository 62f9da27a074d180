/*
 * Shows a centred confirmation dialog asking whether to delete a bank card. The companion show()
 * creates the fragment, shows it, then wraps the caller's lambda in an
 * OnBankCardDeleteDialogListener. Confirm calls that listener and then dismisses; cancel only
 * dismisses. The height is fixed at dp_211, and the width is the screen width minus two dp_28
 * margins.
 */
package com.obdevel.tech.ui.activity.bank

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R

class BankCardDeleteDialog : BaseDialogFragment() {

    /**
     * Null until show() assigns it; confirm calls it only when it is set.
     */
    private var _listener: OnBankCardDeleteDialogListener? = null

    companion object {
        fun show(fm: FragmentManager, listener: () -> Unit) {
            BankCardDeleteDialog().apply {
                show(fm, "javaClass")
                _listener = object : OnBankCardDeleteDialogListener {
                    override fun onConfirm() {
                        listener.invoke()
                    }
                }
            }
        }
    }

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_211).toInt()

    /**
     * For example, on a 1080 px screen where dp_28 resolves to 84 px, the width is 1080 − 168 =
     * 912 px.
     */
    override fun settingWidth(): Int =
        resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_28) * 2).toInt()

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_bank_card_delete
    }

    override fun afterLayout(view: View) {
        initEvent()

        setupDefault()
    }

    private fun initEvent() {
        view?.findViewById<AppCompatTextView?>(R.id.btn_dialog_bank_card_delete_cancel)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<AppCompatTextView?>(R.id.btn_dialog_bank_card_delete_confirm)?.setOnClickListener {
            // The caller's action runs before the dialog is dismissed.
            _listener?.onConfirm()
            dismiss()
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView?>(R.id.tv_dialog_bank_card_delete_content)?.text = "是否删除银行卡"
    }

    interface OnBankCardDeleteDialogListener {
        fun onConfirm()
    }
}
