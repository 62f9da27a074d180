/*
 * Acts as a gate after login that sends the technician to the main screen or to the training
 * screen. Once the root view is laid out, the tech-info presenter loads the profile, and success
 * routes on studyState and then closes this screen. A second presenter handles logout: it is
 * created in createPresenter, attached in afterLayout and detached and cleared in onDestroy. The
 * back arrow asks whether to log out. Every error shows a retry view, and its button repeats
 * whichever request ran last, as recorded in isHttpLoginOut.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.api.mvp.contract.LogoutContract
import com.obdevel.common.api.mvp.presenter.LogoutPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.tech.R
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter

@Route(path = "/technician/activity/checkGreenHand")
class CheckGreenHandActivity : BaseMvpActivity<GetTechInfoContract.View, GetTechInfoPresenter>(),
    GetTechInfoContract.View, LogoutContract.View {

    /**
     * Inflated from the ViewStub the first time an error is shown, then reused.
     */
    private var mNotNetworkView: View? = null
    /**
     * True while the last request was a logout, so retry repeats the logout and not the info load.
     */
    private var isHttpLoginOut = false
    private var mLogoutPresenter: LogoutPresenter? = null
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
    }

    /**
     * Required by the contract; this screen takes no action on this result.
     */
    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
    }

    override fun createPresenter(): GetTechInfoPresenter {
        mLogoutPresenter = LogoutPresenter()
        return GetTechInfoPresenter()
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

    override fun createLater() {
        val toolbar = findViewById<ToolbarNavigationView>(R.id.toolbar_check_green_hand)
        setToolbarNavigationTitle(
            toolbar,
            title = "",
            backResId = R.mipmap.iv_back_black,
            backListener = object : ToolbarNavigationView.OnBackListener {
                // Back does not close the screen; it opens the logout dialog.
                override fun onBack(backView: View) {
                    showLogoutDialog()
                }

            }
        )

        httpGetTechInfo()
    }

    private fun httpGetTechInfo() {
        isHttpLoginOut = false
        // The request is posted so that it runs after the root view is laid out; if the root is
        // missing, nothing is sent.
        findViewById<FrameLayout>(R.id.root_check_green_hand)?.post {
            mPresenter?.httpGetTechInfo(isShowLoading = true)
        }
    }

    private fun httpLogout() {
        isHttpLoginOut = true
        findViewById<FrameLayout>(R.id.root_check_green_hand)?.post {
            mLogoutPresenter?.httpLogout(true)
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_check_green_hand
    }

    /**
     * 获取信息成功
     * 1 status ：0 状态的话回跳转至实习授课界面，1 状态的话回跳至技师主页
     * */
    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        // A null bean or any value other than 1 (for example 0) goes to the training screen.
        if (bean?.studyState == 1) {
            jumpTechMain()
        } else {
            jumpGreenHand()
        }

        // Closes this gate after navigating, so back does not return here.
        finish()
    }

    override fun getRegistrationId(): String {
        // Falls back to "0" when the push utility or its registration id is null.
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun onLogoutSuccess() {
        jumpLoginInputPhone()
    }

    /**
     * Errors from both the info request and the logout request end here, so either one shows the
     * retry view.
     */
    override fun showError(error: String) {
        super.showError(error)
        showNotNetworkView()
    }

    private fun showNotNetworkView() {
        StatusBarUtil.setLightMode(this)
        findViewById<FrameLayout>(R.id.fl_check_green_hand_toolbar)?.visibility = View.VISIBLE

        // A ViewStub can be inflated only once, so the inflated view is kept and later errors just
        // make it visible.
        mNotNetworkView = mNotNetworkView ?: findViewById<ViewStub>(R.id.vs_check_green_hand)?.inflate()
        mNotNetworkView?.visibility = View.VISIBLE

        // The listener is set again on each error and replaces the previous one.
        mNotNetworkView?.findViewById<View>(R.id.btn_not_network)?.setOnClickListener {
            if (isHttpLoginOut) {
                httpLogout()
            } else {
                httpGetTechInfo()
            }
        }
    }

    private fun showLogoutDialog() {
        CommonDialog.show(supportFragmentManager,object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                httpLogout()
            }
        },"是否退出登录", "取消", "退出登录")
    }

    //跳转到登录
    private fun jumpLoginInputPhone() {
        // The stored token is cleared before the login screen opens.
        PreferenceUtils("token", "").clearPreference()
        ARouter.getInstance()
            .build("/app/activity/loginInputPhone")
            .withTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).navigation(this)

        finish()
    }

    //跳转至技师主页
    private fun jumpTechMain() {
        // The notification content the screen was launched with is passed to the next screen, or
        // null if there is none.
        val extras = intent.extras
        val extra = extras?.getSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT")
        ARouter.getInstance().build("/technician/activity/technicianMain")
            .withSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT", extra)
            .withTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).navigation(this)
    }

    // 绿手界面
    private fun jumpGreenHand() {
        // Forwards the same notification extra as jumpTechMain, so both routes receive it.
        val extras = intent.extras
        val extra = extras?.getSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT")
        ARouter.getInstance().build("/technician/activity/greenHand")
            .withSerializable("com.netease.nim.EXTRA.NOTIFY_CONTENT", extra)
            .withTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).navigation(this)
    }

}
