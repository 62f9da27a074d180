/*
 * Shows a centered dialog that runs fingerprint identification and reports the result to the
 * caller as success or failure with a message. The companion show() creates and shows the dialog,
 * then installs mListener. afterLayout checks for hardware and enrolled fingerprints, then posts
 * startIdentify with mIdentifyListener. Final results and init exceptions dismiss the dialog. A
 * non-match or a device lock only turns the hint into a red error message and keeps the dialog
 * open. onDestroyView cancels identification so the sensor is not left listening after the view is
 * gone.
 */
package com.obdevel.common.dialogs

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

class FingerprintIdentifyDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * mListener is assigned only after show() returns. DialogFragment.show commits its
         * transaction asynchronously, so the listener is in place before the view callbacks read
         * it.
         */
        fun show(fm: FragmentManager, listener: (isSuccess: Boolean, message: String?) -> Unit) {
            FingerprintIdentifyDialogFragment().apply {
                show(fm, this::class.java.name)
                mListener = object : OnFingerprintIdentifyDialogListener {
                    override fun onSuccess() {
                        // Success sends an empty string, not null, so callers can rely on
                        // isSuccess rather than on the message.
                        listener.invoke(true, "")
                    }

                    override fun onFailed(str: String) {
                        listener.invoke(false, str)
                    }
                }
            }
        }
    }

    private var mListener: OnFingerprintIdentifyDialogListener? = null
    /**
     * Built on first access, normally the isHardwareEnable check in afterLayout. It is configured
     * and init() is called once, and later accesses reuse the same instance. The exception
     * listener dismisses the dialog and reports an init failure.
     */
    private val fingerprintIdentify by lazy {
        val fingerprintIdentify = FingerprintIdentify(context)
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.setExceptionListener {
            dismiss()
            mListener?.onFailed("指纹识别初始化异常")
        }
        fingerprintIdentify.init()
        fingerprintIdentify
    }

    private val mIdentifyListener: BaseFingerprint.IdentifyListener =
        object : BaseFingerprint.IdentifyListener {
            override fun onSucceed() {
                mListener?.onSuccess()
                dismiss()
            }

            // Final failure: reports and closes. isDeviceLocked is ignored, so a locked device and
            // used-up attempts both get the same message.
            override fun onFailed(isDeviceLocked: Boolean) {
                mListener?.onFailed("指纹验证失败")
                dismiss()
            }

            // Non-final mismatch: the dialog stays open for the next attempt. The remaining count
            // in availableTimes is not shown.
            override fun onNotMatch(availableTimes: Int) {
                setHintText("请重新验证")
                setHintTextColor(true)
            }

            override fun onStartFailedByDeviceLocked() {
                setHintText("设备被锁定，请稍后再试")
                setHintTextColor(true)
            }
        }

    override fun settingHeight(): Int =
        resources.getDimension(R.dimen.dp_120).toInt()

    /**
     * Screen width minus a dp_40 margin on each side. For example, a 1080 px screen with dp_40 at
     * 120 px gives a width of 840 px.
     */
    override fun settingWidth(): Int =
        (resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_40)
            .toInt() * 2)

    override fun settingAnimation(): Int = R.style.dialog_fade_animation
    override fun settingGravity(): Int = Gravity.CENTER

    override fun afterLayoutRes(): Int = R.layout.dialog_fingerprint_identify

    override fun afterLayout(view: View) {
        // The hardware check runs before the enrollment check. Each failing branch reports, shows
        // a toast, dismisses and returns early, so identification never starts.
        if (!fingerprintIdentify.isHardwareEnable) {
            mListener?.onFailed("指纹硬件不支持")
            showToast("您的设备不支持指纹识别")
            dismiss()
            return
        }
        if (!fingerprintIdentify.isRegisteredFingerprint) {
            mListener?.onFailed("未录入指纹")
            showToast("您的设备还未录入指纹")
            dismiss()
            return
        }

        setHintText("请将手指放入识别区")
        setHintTextColor()

        // post defers startIdentify until the root view has been laid out, and the 3 caps the
        // number of tries.
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_dialog_fingerprint_identify_root)
            .post {
                // allow up to 3 attempts
                fingerprintIdentify.startIdentify(3, mIdentifyListener)
            }
    }

    private fun setHintText(str: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).text =
            str
    }

    /**
     * With no argument this restores the normal text color. Passing true selects the error color.
     */
    private fun setHintTextColor(isError: Boolean = false) {
        val color = if (isError) R.color.color_text_F14849 else R.color.color_text_333333
        requireView().findViewById<AppCompatTextView>(R.id.tv_dialog_fingerprint_identify).apply {
            setTextColor(ContextCompat.getColor(context, color))
        }
    }

    interface OnFingerprintIdentifyDialogListener {
        fun onSuccess()
        fun onFailed(str: String)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fingerprintIdentify.cancelIdentify()
    }
}
