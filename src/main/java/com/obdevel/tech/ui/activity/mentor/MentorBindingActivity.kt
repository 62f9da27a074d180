/*
 * Shows the technician's mentor binding: mentor name, commission rate, bind status and any unbind
 * audit. setupDefault hides everything behind the empty overlay until the presenter reports data.
 * Each onStart asks the presenter to reload. onGetMentorBindingSuccess fills the views and stores
 * the mentor's phone and name, which the call dialog and the unbind screen later read. Agreeing or
 * refusing the binding goes through the presenter, and onBindingSuccess reloads the page so the
 * new state is shown.
 */
package com.obdevel.tech.ui.activity.mentor

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.tech.dialog.CallEncryptionPhoneDialogFragment
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.MentorBindingBean
import com.obdevel.tech.ui.activity.mentor.dialog.MentorBindingAgreeBindDialog
import com.obdevel.tech.ui.activity.mentor.mvp.MentorBindingContract
import com.obdevel.tech.ui.activity.mentor.mvp.MentorBindingPresenter
import kotlinx.android.synthetic.main.activity_mentor_binding.*

/**
 * 描述:导师绑定Activity
 */
@Route(path = "/technician/activity/mentorBinding")
class MentorBindingActivity : BaseMvpActivity<MentorBindingContract.View, MentorBindingPresenter>(), MentorBindingContract.View {

    // Stays empty until a load succeeds; showCallPhoneDialog refuses to open while it is empty.
    private var mentorPhone: String = ""
    private var mentorName: String = ""
    // True only for the first request after creation, so the presenter can tell the initial load
    // from later reloads.
    private var isCreateActivity = true

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): MentorBindingPresenter {
        return MentorBindingPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_mentor_binding
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            toolbar_mentor_binding,
            "导师绑定",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.transparent),
            false,
            ContextCompat.getColor(this, R.color.color_E8E8E8)
        )

        initEvent()
        setupDefault()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, for example after coming back from the unbind
        // screen. The flag is cleared inside the posted block, so only the first request passes
        // true.
        cl_mentor_binding_root?.post {
            mPresenter?.httpGetMentorBinding(isCreateActivity)
            isCreateActivity = false
        }

    }

    override fun onGetMentorBindingSuccess(bean: MentorBindingBean?) {
        // When the bean is null the overlay stays visible and the other views keep their defaults
        // from setupDefault.
        showEmptyView(bean == null)
        bean?.run {
            mentorPhone = tutorPhone
            mentorName = tutorName
            val mentorRake = "${tutorRate}%"
            // State 1 is the bound state, matching setBindStatusText. The commission warning
            // appears only while the technician is not yet bound.
            val hintText = if (state == 1) "" else "注意:建立绑定关系后，您的收入将会被导师进行提成"
            toolbar_mentor_binding.setBtnRightText("联系导师")
            setHintText(hintText)
            tv_mentor_binding_mentor_name?.text = mentorName
            tv_mentor_binding_mentor_rake?.text = mentorRake
            setBindStatusText(state)
            // Runs after mentorName is assigned above, because the unbind panel reads that field.
            setApplyUnbindWaitView(this)
        }

    }

    // Reloads with false whichever choice was sent, so the status views are redrawn from the
    // server.
    override fun onBindingSuccess(isAgree: Boolean) {
        cl_mentor_binding_root?.post {
            mPresenter?.httpGetMentorBinding(false)
        }
    }

    private fun initEvent() {
        toolbar_mentor_binding?.setBtnRightClickListener {
            showCallPhoneDialog()
        }
        iv_mentor_binding_mentor_rake_question_mark_icon?.setOnClickListener {
            showMsg("点击问号！")
        }
        iv_mentor_binding_pact?.setOnClickListener {
            // The checkbox state lives only in the view's isSelected flag, and the image is
            // swapped to match it.
            it.isSelected = !it.isSelected
            iv_mentor_binding_pact?.setImageResource(
                if (it.isSelected) R.mipmap.iv_check_box_60_select
                else R.mipmap.iv_check_box_60_normal
            )
        }
        tv_mentor_binding_pact?.setOnClickListener {
            showMsg("点击条约")
        }
        btn_mentor_binding_pact_agree?.setOnClickListener {
            //同意绑定
            MentorBindingAgreeBindDialog.show(supportFragmentManager) {
                //确认同意绑定回调
                cl_mentor_binding_root?.post {
                    mPresenter?.httpBinding(true)
                }
            }
        }
        btn_mentor_binding_pact_refuse?.setOnClickListener {
            //拒绝绑定
            cl_mentor_binding_root?.post {
                mPresenter?.httpBinding(false)
            }
        }
        btn_mentor_binding_apply_unbind?.setOnClickListener {
            //申请解除绑定
            jumpApplyUnbind()
        }
        ll_mentor_binding_data_empty?.setOnClickListener {
            LogUtils.d("空数据View点击拦截")
            //阻断点击事件到下面的底层View
        }
        cl_mentor_binding_apply_unbind_wait?.setOnClickListener {
            LogUtils.d("申请解除绑定View点击拦截")
            //阻断点击事件到下面的底层View
        }
    }

    // Called from createLater before any data arrives, so the page starts in the unbound, empty
    // layout.
    private fun setupDefault() {
        ll_mentor_binding_pact?.visibility = View.GONE
        iv_mentor_binding_mentor_rake_question_mark_icon?.visibility = View.GONE
        setHintText()
        setBindStatusText()
        setPactText()
        toolbar_mentor_binding.setBtnRightText("")
        cl_mentor_binding_apply_unbind_wait?.visibility = View.GONE
        showEmptyView(true)
        btn_mentor_binding_pact_agree?.text = "同意绑定"
        btn_mentor_binding_pact_refuse?.text = "拒绝绑定"
        btn_mentor_binding_apply_unbind?.text = "申请解除绑定关系"
    }

    private fun setHintText(hintText: String = "") {
        tv_mentor_binding_hint?.text = hintText
        cl_mentor_binding_hint?.visibility = if (hintText.isEmpty()) View.GONE else View.VISIBLE
    }

    // The default -1 gives the unbound layout: the bind section and unbind button are hidden and
    // the apply-bind section is shown. Status 1 gives the reverse.
    private fun setBindStatusText(status: Int = -1) {
        val statusText = if (status == 1) "已绑定" else ""
        tv_mentor_binding_bind_status?.text = statusText
        cl_mentor_binding_bind?.visibility = if (status == 1) View.VISIBLE else View.GONE
        //已绑定的显示申请解除绑定按钮
        btn_mentor_binding_apply_unbind?.visibility = if (status == 1) View.VISIBLE else View.GONE
        //未绑定的显示申请绑定view
        ll_mentor_binding_apply_bind?.visibility = if (status == 1) View.GONE else View.VISIBLE
    }

    private fun setApplyUnbindWaitView(bean: MentorBindingBean) {
        //解绑状态 0:待审核 1:通过 2:驳回
        val state = bean.auditState ?: -1
        val stateString = if (state == 0) "等待审核中" else if (state == 1) "解除成功" else if (state == 2) "解除失败" else ""
        val showApplyUnbindWaitView = stateString.isNotEmpty()
        if (!showApplyUnbindWaitView) {
            cl_mentor_binding_apply_unbind_wait?.visibility = View.GONE
            return
        }
        // Any audit state, including success or rejection, covers the page with the panel and
        // renames the toolbar.
        toolbar_mentor_binding.setTitle("解除绑定")
        cl_mentor_binding_apply_unbind_wait?.visibility = View.VISIBLE
        tv_mentor_binding_apply_unbind_state?.text = stateString
        tv_mentor_binding_apply_unbind_mentor_name?.text = "${mentorName}"
        tv_mentor_binding_apply_unbind_mentor_reason?.text = "${bean.auditReason ?: ""}"
    }

    private fun setPactText() {
        val pact = "同意绑定即代表阅读并同意${ValueUtil.getAppName(this)}导师绑定条约"
        val spannableString = SpannableString(pact)
        // The span colours the last six characters, which are the six-character title at the end
        // of the string. For a string of length L, it runs from L-6 up to L.
        val strStartIndex = pact.length - 6
        val strEndIndex = pact.length
        val foregroundColorSpan = ForegroundColorSpan(
            ContextCompat.getColor(
                this,
                R.color.color_text_333333
            )
        )
        spannableString.setSpan(
            foregroundColorSpan,
            strStartIndex,
            strEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_mentor_binding_pact?.text = spannableString
    }

    private fun showEmptyView(isShow: Boolean) {
        ll_mentor_binding_data_empty?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun showCallPhoneDialog() {
        // An empty phone means no load has succeeded yet, or the server sent no phone.
        if (mentorPhone.isEmpty()) {
            showError("未获取到导师电话")
            return
        }
        CallEncryptionPhoneDialogFragment.show(supportFragmentManager, mentorPhone)
    }

    private fun jumpApplyUnbind() {
        // Passes the current phone and name, which are empty strings if no load has succeeded.
        ARouter.getInstance().build("/technician/activity/mentorBindingApplyUnbind")
            .withString("parameter_mentor_phone", mentorPhone)
            .withString("parameter_mentor_name", mentorName)
            .navigation(this)
    }

}
