/*
 * Shows the logged-in technician's wallet balance and links to the bank card, account flow and
 * withdraw pages. Every load, whether from onStart, a pull gesture or a withdraw result, goes
 * through the one refresh listener, which asks WalletPresenter for the wallet. The swipe layout's
 * spinner is driven by the View callbacks showLoading and hideLoading. The balance arrives in
 * onGetWalletSuccess and is formatted into the balance text.
 */
package com.obdevel.tech.ui.activity.wallet

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.WalletBean
import com.obdevel.tech.mvp.contract.WalletContract
import com.obdevel.tech.mvp.presenter.WalletPresenter
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * DESC：技师 我的钱包页面
 */
@Route(path = "/technician/activity/my_wallet")
class MyWalletActivity : BaseMvpActivity<WalletContract.View, WalletPresenter>(), WalletContract.View {

    /** 下拉刷新 */
    private val mOnRefreshListener by lazy {
        // One listener serves both the pull gesture and the programmatic loads, so every load path
        // ends in getWallet; if mPresenter is still null the refresh does nothing.
        SwipeRefreshLayout.OnRefreshListener { mPresenter?.getWallet() }
    }

    // Runs on every start, including coming back from another page, so the balance is reloaded
    // each time the page becomes visible; posting to the layout's queue defers the call until the
    // current frame is handled.
    override fun onStart() {
        super.onStart()
        //  加载数据
        srl_my_wallet.post { mOnRefreshListener.onRefresh() }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_my_wallet

    override fun createPresenter() = WalletPresenter()

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_income_statistics,
            "我的钱包", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )

        initSwipeRefreshLayout()
        setOnclickListener()
    }

    // Yields -1 when no technician is logged in or LoginResultHelp returns no tech.
    override val techId: Int get() {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onGetWalletSuccess(bean: WalletBean?) {
        // A null bean or null walletAmount shows as 0 instead of leaving the old text in place.
        val banlanceMoney = bean?.walletAmount ?: 0
        tv_my_wallet_balance_money?.text = ValueUtil.moneyPointsTransitionSplit(banlanceMoney)
    }

    override fun onGetBordSuccess(bean: Int?) {

    }

    // Sets the flag only when it differs, so repeated or nested calls leave the spinner unchanged.
    override fun showLoading() {
        if (!srl_my_wallet.isRefreshing) {
            srl_my_wallet?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_my_wallet.isRefreshing) {
            srl_my_wallet?.isRefreshing = false
        }
    }

    /** 初始化下拉刷新 */
    private fun initSwipeRefreshLayout() {
        // Hooks the same listener to the gesture so a manual pull and a programmatic refresh
        // behave alike.
        srl_my_wallet?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    // The bank card and account flow pages open without a request code, so only the withdraw page
    // can reach onActivityResult.
    private fun setOnclickListener() {
        cl_my_wallet_bank_card.setOnClickListener {
            // 进入银行卡管理
            ARouter.getInstance()
                .build("/technician/activity/bank_card_manager")
                .navigation()
        }

        cl_my_wallet_account_flow.setOnClickListener {
            // 进入账户流水
            ARouter.getInstance()
                .build("/technician/activity/account_flow")
                .navigation()
        }

        // DEFAULT_REQUEST is the request code that onActivityResult checks for the refresh after a
        // withdrawal.
        btn_my_wallet_withdraw.setOnClickListener {
            // 去提现
            ARouter.getInstance()
                .build("/technician/activity/withdraw")
                .navigation(this,AppConfig.DEFAULT_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only DEFAULT_RESULT from the withdraw page refreshes the balance. A cancel or any other
        // result leaves the shown amount as it was.
        if(requestCode == AppConfig.DEFAULT_REQUEST && resultCode == AppConfig.DEFAULT_RESULT ){
            // Queues the same refresh used by the pull gesture, so the spinner and the balance
            // update together.
            srl_my_wallet.post { mOnRefreshListener.onRefresh() }
        }
    }
}
