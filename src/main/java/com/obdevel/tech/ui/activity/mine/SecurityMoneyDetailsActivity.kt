/*
 * Shows a paged list of account flow records for a chosen date range, with pull-to-refresh,
 * load-more and a date-picker dialog. The presenter pulls its query parameters from this
 * activity's ps, techId and pn properties. It reports back through showLoading, hideLoading and
 * onGetAccountFlowListSuccess. The page and date fields are shared state: refresh, load-more and
 * the dialog set them first, then httpRefresh sends the request. The first page replaces the list,
 * and later pages are appended.
 */
package com.obdevel.tech.ui.activity.mine

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.tech.R
import com.obdevel.tech.dialog.ChooseSecurityMoneyDateDialogFragment
import com.obdevel.tech.mvp.contract.AccountFlowContract
import com.obdevel.tech.mvp.presenter.AccountFlowPresenter
import com.obdevel.tech.ui.activity.mine.adapter.SecurityMoneyDetailsAdapter
import com.obdevel.tech.api.WalletListBean
import com.obdevel.tech.api.WalletListSuperBean
import kotlinx.android.synthetic.main.activity_security_money_details.*

/**
 * 保证金明细
 */
@Route(path = "/technician/activity/securityMoneyDetails")
class SecurityMoneyDetailsActivity : BaseMvpActivity<AccountFlowContract.View, AccountFlowPresenter>(),
    AccountFlowContract.View {

    // The dialog's last choice, passed back into it on reopen. Both times are in milliseconds, and
    // _endTime holds local midnight at the start of the last selected day.
    private var _isCustomTime: Boolean = false
    private var _level: Int = 1
    private var _startTime: Long = 0
    private var _endTime: Long = 0

    private val mAdapter: SecurityMoneyDetailsAdapter by lazy { SecurityMoneyDetailsAdapter() }

    // Page asked for by the next request. Resetting it to 1 makes the response replace the list
    // instead of appending.
    private var mPage: Int = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    // Total record count from the server. The starting value applies only until the first
    // response, and a null total becomes 0, which ends load-more at once.
    private var mTotal: Int = 20

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): AccountFlowPresenter = AccountFlowPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_security_money_details

    override val type: Int get() = 5

    override fun createLater() {
        setToolbarNavigationTitle(
            toolbar_security_money_details,
            "保证金明细",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bottomLineVisibility = true
        )
        initSwipeRefreshLayout()
        initRecycle()
        initEvent()
        setupDefault()
    }

    override val ps: Int get() = AppConfig.PAGE_SIZE

    // Falls back to -1 when no technician is logged in.
    override val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1

    override val pn: Int get() = mPage

    override fun onValueEmpty(str: String) {
        showMsg(str)
    }

    override fun onGetAccountFlowListSuccess(list: WalletListSuperBean?, total: Int?) {
        // Records the page that actually arrived, so load-more counts on from it rather than from
        // mPage.
        mLoadedPage = mPage
        mTotal = total ?: 0
        val data: ArrayList<WalletListBean> = arrayListOf()

        list?.data?.also {
            data.addAll(it)
        }

        // pn is mPage, which was 1 when the request was sent from refresh, the dialog or the
        // initial load.
        if (pn == 1) {
            mAdapter.setList(data)
        } else {
            mAdapter.addData(data)
        }
    }


    override fun showLoading() {
        srl_security_money_details?.also {
            // Only the first page uses the pull spinner, because load-more pages show the
            // adapter's footer instead.
            if (pn == 1 && !it.isRefreshing) {
                it.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        srl_security_money_details?.also {
            if (it.isRefreshing) it.isRefreshing = false
        }
        // Also ends the load-more footer, since this one callback serves both kinds of request.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        srl_security_money_details?.also {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            mPage = 1
            httpRefresh()
        }
    }

    private fun initRecycle() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, 40 rows loaded with mTotal 45 and mLoadedPage 2 requests page 3. A
            // repeated trigger before that reply arrives asks for page 3 again, not page 4.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mPage = mLoadedPage + 1
                httpRefresh()
            }
        }
        mAdapter.setEmptyView(R.layout.view_empty_no_data)

        rv_security_money_details?.apply {
            adapter = mAdapter
        }
    }

    private fun initEvent() {
        btn_security_money_details_time?.setOnClickListener {
            showChooseSecurityMoneyDateDialog()
        }
    }

    private fun setupDefault() {
        // Formatting with dateFormat and parsing back drops the time of day, so _endTime becomes
        // today's midnight. _startTime stays exactly 30 days before now.
        val now = System.currentTimeMillis()
        val nowDate = TimeUtils.getDateTimerToString(now, dateFormat)
        _startTime = now - MONTH
        _endTime = TimeUtils.getStringToDateTimer(nowDate, dateFormat)

        tv_security_money_details_time?.also {
            it.text = "近一个月"
        }

        httpRefresh()
    }

    private fun showChooseSecurityMoneyDateDialog() {
        ChooseSecurityMoneyDateDialogFragment.show(
            supportFragmentManager,
            _isCustomTime,
            _level,
            _startTime,
            _endTime
        ) { isCustomTime: Boolean, level: Int, levelStr: String, startTime: Long, endTime: Long ->
            _isCustomTime = isCustomTime
            _level = level
            _startTime = startTime
            _endTime = endTime
            // A new range starts over at page 1, so the reply replaces the current list.
            mPage = 1

            if (!isCustomTime) {
                tv_security_money_details_time?.also {
                    it.text = levelStr
                }
            } else {
                val startDateStr = TimeUtils.getDateTimerToString(_startTime, dateFormat)
                val endDateStr = TimeUtils.getDateTimerToString(_endTime, dateFormat)
                tv_security_money_details_time?.also {
                    it.text = "$startDateStr - $endDateStr"
                }
            }
            httpRefresh()
        }
    }

    // For example, an _endTime at midnight gives midnight + 86,399,000 ms, which is 23:59:59 of
    // that day. Both bounds are sent in whole seconds.
    private fun httpRefresh() {
        // end of the selected day, one second before midnight
        val endTime = _endTime + DAY - 1000

        // The request runs inside a post on the refresh layout, so no request is made while that
        // view is null.
        srl_security_money_details?.post {
            mPresenter?.getAccountFlowList(_startTime / 1000, endTime / 1000)
        }
    }

    companion object {

        /**
         * Used for both formatting and parsing, so a round trip loses everything below one day.
         */
        private const val dateFormat: String = "yyyy-MM-dd"

        private const val DAY: Long = 86400000L

        /**
         * 30 days = 2,592,000,000 ms.
         */
        // A literal: kapt (K2) fails on "30 * DAY" here with an internal IR lowering error.
        private const val MONTH: Long = 2592000000L

    }


}
