/*
 * Centered confirmation dialog asking the technician to agree to be bound to a mentor. Cancel only
 * dismisses it. Agree calls the listener first and then dismisses. The companion show() builds the
 * dialog, shows it, and wraps the caller's lambda in the listener interface. Height is fixed, and
 * width is the screen width minus an equal margin on each side.
 */
package com.obdevel.tech.ui.activity.mentor.dialog

import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R

class MentorBindingAgreeBindDialog : BaseDialogFragment() {

    private var listener:OnMentorBindingAgreeBindDialogListener? = null

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_211).toInt()

    /**
     * The margin is doubled before truncation. For example, a 1080px screen with a 82.5px margin
     * gives 1080 - 165 = 915px.
     */
    override fun settingWidth(): Int = resources.displayMetrics.widthPixels-(resources.getDimension(R.dimen.dp_27_dot_5)*2).toInt()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    override fun afterLayoutRes(): Int = R.layout.dialog_mentor_binding_agree_bind

    /**
     * The passed view is unused; the helpers look up their children through getView() instead.
     */
    override fun afterLayout(view: View) {
        initEvent()
        setupDefault()
    }

    override fun settingGravity(): Int = Gravity.CENTER

    private fun initEvent(){
        getView()?.findViewById<AppCompatTextView>(R.id.btn_dialog_mentor_binding_agree_bind_cancel)?.setOnClickListener {
            dismiss()
        }

        getView()?.findViewById<AppCompatTextView>(R.id.btn_btn_dialog_mentor_binding_agree_bind_agree)?.setOnClickListener {
            // If no listener was set, Agree behaves like Cancel and only dismisses.
            listener?.onAgree()
            dismiss()
        }
    }

    private fun setupDefault(){

        getView()?.findViewById<AppCompatTextView>(R.id.tv_dialog_mentor_binding_agree_bind_content)?.text = "您确定要同意与该导师绑定吗，绑定成功后将抽取您订单收益。"
        getView()?.findViewById<AppCompatTextView>(R.id.btn_btn_dialog_mentor_binding_agree_bind_agree)?.text = "确认同意"
    }

    interface OnMentorBindingAgreeBindDialogListener{
        fun onAgree()
    }


    companion object{
        fun show(fm:FragmentManager, listener:() -> Unit){
            MentorBindingAgreeBindDialog().apply {
                // The listener is assigned right after show() in the same call, and the click
                // handler reads it only when tapped. The tag is the literal text "javaClass".
                show(fm, "javaClass")

                this.listener = object :OnMentorBindingAgreeBindDialogListener{
                    override fun onAgree() {
                        listener()
                    }
                }
            }
        }
    }

}
