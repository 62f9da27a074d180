/*
 * Shows a centered, fade-animated hint dialog that offers to open the biometric settings screen
 * and has a checkbox row. The checkbox state is kept as one boolean under
 * "order_service_state_jump_setting_biometric" in the "BiometricCache" SPUtils store. afterLayout
 * reads that flag first and dismisses at once when it is true. Otherwise, tapping the row flips
 * the image view's selected state and icon. Both buttons save that state and dismiss, and the
 * right button first navigates to the biometric route through ARouter.
 */
package com.obdevel.tech.dialog

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R

class HintJumpSettingBiometricDialog : BaseDialogFragment() {

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_211).toInt()

    override fun settingAnimation() = R.style.dialog_fade_animation

    /**
     * Leaves a dp_30 margin on each side. For example, with a 1080 px screen and dp_30 resolving
     * to 90 px, the width is 1080 - 180 = 900 px. The doubled float margin is truncated to Int
     * before it is subtracted.
     */
    override fun settingWidth(): Int {
        val windowManager = resources.displayMetrics
        val dimension = resources.getDimension(R.dimen.dp_30)
        return windowManager.widthPixels - (dimension * 2).toInt()
    }

    override fun afterLayoutRes() = R.layout.dialog_hint_jump_biometric

    /**
     * The flag is checked before anything else. When it is true, the dialog dismisses without
     * setting isCancelable or wiring listeners, so mCheckIv stays null.
     */
    override fun afterLayout(view: View) {
        val spUtils =
            SPUtils.getInstance("BiometricCache")
        // Skip the hint once the user has chosen not to be prompted again
        if (spUtils.getBoolean("order_service_state_jump_setting_biometric", false)) {
            dismiss()
            return
        }
        // With cancelling disabled, only the two buttons close the dialog, and each one saves the
        // checkbox state before dismissing.
        isCancelable = false
        // Must be assigned before initEvent runs, because every listener there reads it. If it is
        // null, the saved value falls back to false.
        mCheckIv = view.findViewById(R.id.iv_dialog_hint_jump_biometric_not_prompt_check)
        initEvent()
    }

    private var mCheckIv: AppCompatImageView? = null

    override fun settingGravity() = Gravity.CENTER

    companion object {
        fun show(fm: FragmentManager) {
            HintJumpSettingBiometricDialog().show(fm, "javaClass")
        }
    }

    private fun initEvent() {
        view?.findViewById<LinearLayoutCompat>(R.id.ll_dialog_hint_jump_biometric_not_prompt)
            ?.setOnClickListener {
                // A null mCheckIv counts as unselected. The icon is then chosen from the state
                // just set, so the image always matches isSelected.
                mCheckIv?.isSelected = !(mCheckIv?.isSelected ?: false)
                mCheckIv?.setImageResource(if (mCheckIv?.isSelected == true) R.mipmap.iv_check_box_60_select else R.mipmap.iv_check_box_60_normal)
            }

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_hint_jump_biometric_left)
            ?.setOnClickListener {
                SPUtils.getInstance("BiometricCache").put(
                    "order_service_state_jump_setting_biometric",
                    mCheckIv?.isSelected ?: false
                )
                dismiss()
            }

        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_hint_jump_biometric_right)
            ?.setOnClickListener {
                // Navigation is started before the flag is written and the dialog dismissed.
                // Leaving the box unchecked writes false, so the hint shows again next time.
                jumpBiometric()
                SPUtils.getInstance("BiometricCache").put(
                    "order_service_state_jump_setting_biometric",
                    mCheckIv?.isSelected ?: false
                )
                dismiss()
            }
    }

    private fun jumpBiometric() {
        ARouter.getInstance().build("/technician/activity/biometric").navigation()
    }

}
