/*
 * Screen where a technician applies to end the binding with their mentor. The mentor name and
 * phone arrive as intent extras: the name fills a label, and the phone is used by the toolbar's
 * "contact mentor" button. The submit button hides the keyboard, then posts the presenter's
 * dismiss request onto the root layout. getReason exposes the trimmed reason text through the view
 * contract. onDismissMentorBindingSuccess shows a confirmation and closes the screen.
 */
package com.obdevel.tech.ui.activity.mentor

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.tech.dialog.CallEncryptionPhoneDialogFragment
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.ui.activity.mentor.mvp.MentorBindingApplyUnbindContract
import com.obdevel.tech.ui.activity.mentor.mvp.MentorBindingApplyUnbindPresenter

@Route(path = "/technician/activity/mentorBindingApplyUnbind")
class MentorBindingApplyUnbindAct : BaseMvpActivity<MentorBindingApplyUnbindContract.View, MentorBindingApplyUnbindPresenter>(), MentorBindingApplyUnbindContract.View {

    /**
     * Extra keys that callers must put into the launching intent: the name goes to a label, and
     * the phone goes to the call dialog.
     */
    companion object{
        const val parameter_mentor_name = "parameter_mentor_name"
        const val parameter_mentor_phone = "parameter_mentor_phone"
    }

    /**
     * Touches that reach the activity close the keyboard first, then fall through to the default
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun createPresenter(): MentorBindingApplyUnbindPresenter = MentorBindingApplyUnbindPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_mentor_binding_apply_unbind), "解除绑定", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black)

        initEvent()
        setupDefault()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_mentor_binding_apply_unbind

    /**
     * A missing view or null text becomes an empty string before trimming, so "  too far  " yields
     * "too far" and an absent field yields "".
     */
    override fun getReason(): String = (findViewById<AbelEditText>(R.id.et_mentor_binding_apply_unbind_reason)?.text ?: "").toString().trim()

    /**
     * Success callback: finishing the activity returns the user to the previous screen after the
     * toast.
     */
    override fun onDismissMentorBindingSuccess() {
        showMsg("解除导师绑定申请已提交")
        finish()
    }

    private fun initEvent(){
        findViewById<AppCompatTextView>(R.id.btn_mentor_binding_apply_unbind)?.setOnClickListener {
            hideSoftKeyboard()

            // Posting queues the request on the main thread, so it runs after this click handler
            // and the keyboard-hide call have returned.
            findViewById<ConstraintLayout>(R.id.cl_mentor_binding_apply_unbind_root)?.post {
                mPresenter?.httpDismissMentorBinding()
            }
        }

        findViewById<ToolbarNavigationView>(R.id.toolbar_mentor_binding_apply_unbind).setBtnRightText("联系导师").setBtnRightClickListener {
            showCallPhoneDialog()
        }
    }

    private fun setupDefault(){
        // A missing bundle or key yields "", which leaves the name label blank rather than null.
        val mentor_name = intent.extras?.getString(parameter_mentor_name, "") ?: ""

        findViewById<AppCompatTextView>(R.id.tv_mentor_binding_apply_unbind_hint)?.text = "提示:申请成功后，您将与该导师解除绑定关系，恢复您正常接单分润标准。"

        findViewById<AppCompatTextView>(R.id.tv_mentor_binding_apply_unbind_mentor_name)?.text = mentor_name

        findViewById<AbelEditText>(R.id.et_mentor_binding_apply_unbind_reason)?.hint = "请输入您申请解除的原因，以便平台工作人员核实后处理。"
        findViewById<AppCompatTextView>(R.id.btn_mentor_binding_apply_unbind)?.text = "申请解除绑定关系"

        setReasonTitleText()
    }

    private fun setReasonTitleText(){
        val reason_title = "解除理由(必填)"
        // Smaller, highlighted text for the trailing four-character "required" marker
        SpannableString(reason_title).apply {
            // The title has 8 characters, so both spans cover indexes 4 to 8, which is exactly
            // "(必填)". Exclusive bounds stop the spans from growing if text is later inserted at
            // either edge.
            setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()),reason_title.length-4,reason_title.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@MentorBindingApplyUnbindAct,R.color.color_text_F14849)),reason_title.length-4,reason_title.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Inside apply, this is the SpannableString itself, so the styled text is assigned to
            // the title view.
            findViewById<AppCompatTextView>(R.id.tv_mentor_binding_apply_unbind_reason_title)?.text = this
        }
    }

    private fun showCallPhoneDialog(){
        val phone = intent.extras?.getString(parameter_mentor_phone, "") ?: ""

        // With no phone extra the dialog is never shown, so tapping "contact mentor" does nothing.
        if (phone.isNotEmpty()){
            CallEncryptionPhoneDialogFragment.show(supportFragmentManager, phone)
        }
    }

    private fun hideSoftKeyboard(){
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<AbelEditText>(R.id.et_mentor_binding_apply_unbind_reason))
    }
}
