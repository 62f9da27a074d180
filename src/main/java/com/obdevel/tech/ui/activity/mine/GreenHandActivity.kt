/*
 * Shows a technician's onboarding progress as up to two step rows, reloads them each time the
 * screen resumes, and turns the back button into a logout prompt. Pull-to-refresh and onResume
 * both run mOnRefreshListener, which asks GreenHandPresenter for the steps;
 * onGetStudyFinishStepSuccess sorts them, builds the rows and may offer a dialog to move on. A
 * second presenter, LogoutPresenter, is created beside the main one and attached and detached by
 * hand; its success clears the token and routes to phone login. The isHttpRefresh flag, shared by
 * both request paths, decides whether loading shows as the swipe spinner or as the base class
 * indicator.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.PhoneUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.api.mvp.contract.LogoutContract
import com.obdevel.common.api.mvp.presenter.LogoutPresenter
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.UMUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.StudyFinishStepBean
import com.obdevel.tech.mvp.contract.GreenHandContract
import com.obdevel.tech.mvp.presenter.GreenHandPresenter
import com.obdevel.tech.ui.activity.mine.adapter.GreenHandAdapter
import com.obdevel.tech.ui.activity.mine.adapter.GreenHandBean

import java.util.Collections

@Route(path = "/technician/activity/greenHand")
class GreenHandActivity : BaseMvpActivity<GreenHandContract.View, GreenHandPresenter>(), GreenHandContract.View, LogoutContract.View {

    /**
     * Built in createPresenter rather than by the base class, so afterLayout attaches it and
     * onDestroy detaches and drops it.
     */
    private var mLogoutPresenter: LogoutPresenter? = null

    /**
     * True for list refreshes, so showLoading uses the swipe spinner. httpLogout sets it false so
     * logout uses the base loading view. Only the refresh listener sets it back to true.
     */
    private var isHttpRefresh = true

    /**
     * Pull-to-refresh and onResume share this listener, so both set the flag before the presenter
     * call.
     */
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            isHttpRefresh = true
            mPresenter?.getStudyFinishStep()
        }
    }

    private val mAdapter by lazy { GreenHandAdapter() }

    override fun afterLayoutRes() = R.layout.activity_green_hand

    /**
     * The logout presenter is made here so it already exists when afterLayout attaches it.
     */
    override fun createPresenter(): GreenHandPresenter {
        mLogoutPresenter = LogoutPresenter()
        return GreenHandPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mLogoutPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mLogoutPresenter?.detachView()
        mLogoutPresenter = null
    }

    /**
     * Back never closes this screen directly. It asks whether to log out instead.
     */
    override fun onBackPressed() {
        showLogoutDialog()
    }

    override fun createLater() {
        UMUtils.postUmCustomEvent(this, "NoviceOnTheRoad")
        ActivityManage.getInstance().finishOthersActivity(GreenHandActivity::class.java)
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_green_hand),
            "新手上路",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Posting to the root view defers the load until the view is laid out. Because this runs
        // on every resume, returning from the personInfo screen reloads the step states.
        findViewById<LinearLayoutCompat>(R.id.root_green_hand).post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * Falls back to -1 when no technician is logged in.
     */
    override val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override fun onGetStudyFinishStepSuccess(list: List<StudyFinishStepBean>?) {
        // Sorting by step puts step 1 at index 0 and step 2 at index 1, which the two rows rely
        // on. A null list sorts an empty list and yields no rows.
        Collections.sort(list ?: emptyList(), StudyFinishStepComparator())
        val firstStepBean = list?.getOrNull(0)
        val secondStepBean = list?.getOrNull(1)
        val bindDataList = mutableListOf<GreenHandBean>()
        firstStepBean?.let {
            bindDataList.add(GreenHandBean(it.step, it.state, it.reason).apply {
                isHighlight = true
                title = "信息认证"
                des = "本人照片/身份认证/刷脸认证等"
            })
        }
        secondStepBean?.let {
            bindDataList.add(GreenHandBean(it.step, it.state, it.reason).apply {
                // The second row is highlighted unless the first step has state 0. With no first
                // step it is highlighted. For example, a first state of 0 leaves the second row
                // dim, and tapping it does nothing.
                isHighlight = !(firstStepBean?.let { bean -> bean.state == 0 } ?: false)
                title = "平台审核"
                des = "为保证您的接单收益，请保持手机号畅通，平台工作人员会在2-3个工作日联系到您"
            })
        }
        // The prompt appears on every successful load while the second step stays at state 1, so
        // it also appears on every resume.
        if (secondStepBean?.state == 1) {
            showAlterView()
        }
        mAdapter.setList(bindDataList)
        hideLoading()
    }

    private fun showAlterView() {
        val listener: CommonDialog.Companion.OnCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                goToGreenhand()
            }
        }
        CommonDialog.show(supportFragmentManager, listener, "您的个人信息已通过平台审核,请点击进入系统", "取消", "确认")
    }

    private fun goToGreenhand() {
        ARouter.getInstance()
            .build("/technician/activity/checkGreenHand")
            .navigation(this)
    }

    /**
     * Returns "0" when no push registration is available.
     */
    override fun getRegistrationId() = RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun onLogoutSuccess() {
        jumpLoginInputPhone()
    }

    /**
     * The spinner is only switched on when it is not already running.
     */
    override fun showLoading() {
        if (isHttpRefresh) {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_green_hand)?.isRefreshing == false) {
                findViewById<SwipeRefreshLayout>(R.id.srl_green_hand)?.isRefreshing = true
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * Always calls the base method and stops the spinner, whichever indicator was shown.
     */
    override fun hideLoading() {
        super.hideLoading()
        if (findViewById<SwipeRefreshLayout>(R.id.srl_green_hand)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_green_hand)?.isRefreshing = false
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_green_hand)?.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_green_hand)?.run {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()))
            adapter = mAdapter
        }
        // The footer holds the customer-service button and sits after the step rows.
        mAdapter.addFooterView(getFooterView())
        mAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickUtil.isFastClick()) {
                return@setOnItemClickListener
            }
            val item = mAdapter.getItem(position)
            //高亮状态才做跳转
            if (!item.isHighlight) {
                return@setOnItemClickListener
            }
            // Step 1 opens personInfo for any state except 1. Step 2 opens it only at state 2.
            // Other steps do nothing. Both routes pass the green-hand jump flag as true.
            when (item.step) {
                1 -> {
                    if (item.state != 1) {
                        ARouter.getInstance().build("/technician/activity/personInfo").withBoolean("parameter_is_green_hand_jump", true).navigation()
                    }
                }
                2 -> {
                    if (item.state == 2) {
                        ARouter.getInstance().build("/technician/activity/personInfo").withBoolean("parameter_is_green_hand_jump", true).navigation()
                    }
                }
            }
        }
    }

    private fun httpLogout() {
        // The request is posted to the root view. The flag is cleared first so that the logout
        // request's loading goes to the base indicator, not the spinner.
        findViewById<LinearLayoutCompat>(R.id.root_green_hand)?.post {
            isHttpRefresh = false
            mLogoutPresenter?.httpLogout(isShowLoading = true)
        }
    }

    /**
     * 联系客服
     */
    private fun getFooterView(): View {
        // The footer is inflated without a parent because the adapter attaches it.
        return LayoutInflater.from(this).inflate(R.layout.view_green_hand_footer, null, false).apply {
            findViewById<View>(R.id.btn_green_hand_footer).setOnClickListener { callCustomerService() }
        }
    }

    private fun callCustomerService() {
        val customerServicePhone = resources.getString(R.string.customer_service_phone)
        val content = "是否拨打: $customerServicePhone"
        val listener: CommonDialog.Companion.OnCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                // The dialer opens before the dialog is dismissed.
                PhoneUtils.dial(customerServicePhone)
                dialog.dismiss()
            }
        }
        CommonDialog.show(supportFragmentManager, listener, content, "取消", "拨打")
    }

    private fun showLogoutDialog() {
        val listener: CommonDialog.Companion.OnCommonDialogListener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                httpLogout()
            }
        }
        CommonDialog.show(supportFragmentManager, listener, "是否退出登录", "取消", "退出登录")
    }

    /** 跳转登录输入手机号页面 */
    private fun jumpLoginInputPhone() {
        // The stored token is cleared before the route to login. finish then removes this screen
        // so back cannot return to it.
        PreferenceUtils("token", "").clearPreference()
        ARouter.getInstance().build("/app/activity/loginInputPhone").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation(this)
        finish()
    }

}

/**
 * Orders beans by ascending step, treating a null bean or null step as 0. For example, steps 2 and
 * 1 give 2 - 1 = 1, so step 1 sorts first.
 */
private class StudyFinishStepComparator : Comparator<StudyFinishStepBean> {
    override fun compare(o1: StudyFinishStepBean?, o2: StudyFinishStepBean?): Int {
        return (o1?.step ?: 0) - (o2?.step ?: 0)
    }
}
