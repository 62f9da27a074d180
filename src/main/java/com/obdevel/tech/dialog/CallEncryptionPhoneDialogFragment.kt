/*
 * A centred dialog that shows a phone number with fixed label texts and, on confirmation, opens
 * the dialer with it. show packs the number into the arguments bundle, setArguments copies it into
 * _phone, and afterLayout either closes the dialog at once when the number is empty or wires both
 * buttons and fills in the texts.
 */
package com.obdevel.tech.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.PhoneUtils
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R

class CallEncryptionPhoneDialogFragment : BaseDialogFragment() {

    companion object {
        private const val parameter_phone = "parameter_phone"

        /**
         * A null phone is stored as a null string. setArguments turns it, like a missing value,
         * into an empty string, and the dialog then closes itself as soon as its layout is ready.
         */
        fun show(fm: FragmentManager, phone: String? = "") {
            val bundle = Bundle()
            bundle.putString(parameter_phone, phone)
            CallEncryptionPhoneDialogFragment().apply {
                arguments = bundle
                show(fm, "javaClass")
            }
        }
    }

    private var _phone = ""

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_310).toInt()
    }

    override fun settingWidth(): Int {
        return resources.getDimension(R.dimen.dp_300).toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_call_encryption_phone
    }

    /**
     * Overridden so that the number is copied out of the bundle as the arguments are attached,
     * before the dialog is shown. The rest of the class reads only _phone.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _phone = args?.getString(parameter_phone, "") ?: ""
    }

    override fun afterLayout(view: View) {
        if (_phone.isEmpty()) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        view?.findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_cancel)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_call)?.setOnClickListener {
            // The dialog is closed first, and then the system dial screen opens with the number
            // filled in.
            dismiss()
            PhoneUtils.dial(_phone)
        }
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone)?.text = _phone
        view?.findViewById<TextView>(R.id.btn_dialog_call_encryption_phone_call)?.text = "立刻拨打"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone_hint)?.text =
            "将使用注册手机号加密呼出"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_call_encryption_phone_bottom_hint)?.text =
            "为保证服务质量，您的通话可能会被录音"
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }
}
