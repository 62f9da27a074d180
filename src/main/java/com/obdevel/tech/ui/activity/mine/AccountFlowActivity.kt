/*
 * Shows a technician's account-flow records between two chosen dates as a paged list, with
 * pull-to-refresh, load-more and income and expense totals. createLater wires the views, fills the
 * dates with the last 30 days and posts the first query. Every query goes through httpRefresh,
 * which turns the two date labels into a range in seconds for the presenter; the page and other
 * parameters are exposed through the contract properties pn, ps, techId and type. Callers set
 * mPage before httpRefresh, because page 1 replaces the list and any later page appends. Responses
 * arrive in onGetAccountFlowListSuccess, which updates mLoadedPage and mTotal for load-more.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.InputUtils
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.setupDefault
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.adapter.AccountFlowAdapter
import com.obdevel.tech.api.WalletListBean
import com.obdevel.tech.api.WalletListSuperBean
import com.obdevel.tech.mvp.contract.AccountFlowContract
import com.obdevel.tech.mvp.presenter.AccountFlowPresenter

@Route(path = "/technician/activity/account_flow")
class AccountFlowActivity : BaseMvpActivity<AccountFlowContract.View, AccountFlowPresenter>(),
    AccountFlowContract.View {
    override fun afterLayoutRes(): Int {
        return R.layout.activity_account_flow
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    private val mAdapter by lazy { AccountFlowAdapter() }

    /**
     * Page the next request asks for, read back through pn; refresh and date changes reset it to
     * 1, and load-more sets it from mLoadedPage.
     */
    private var mPage = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0

    // 总条数
    private var mTotal = 20

    companion object {
        private const val CLICK_TYPE_START = 1
        private const val CLICK_TYPE_END = 2

        /**
         * Used both to write the date labels and to parse them back in httpRefresh, so the two
         * must stay in the same format.
         */
        private const val dateFormat = "yyyy-MM-dd"
    }

    override fun createPresenter() = AccountFlowPresenter()

    override fun createLater() {
        // 设置标题
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_account_flow), "账户流水", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, true)

        initSwipeRefreshLayout()
        initRecycle()
        setOnclick()
        setupDefault()
    }

    // 设置默认日期
    private fun setupDefault() {
        // 30 days in milliseconds: 30*24*60*60 = 2,592,000 as Int, then times 1000L gives
        // 2,592,000,000 as Long, which Int could not hold.
        val page = 30 * 24 * 60 * 60 * 1000L
        val currentTime = System.currentTimeMillis()

        findViewById<AppCompatTextView>(R.id.tv_account_flow_start_time)?.text = TimeUtils.getDateTimerToString(currentTime - page, dateFormat)
        findViewById<AppCompatTextView>(R.id.tv_account_flow_end_time)?.text = TimeUtils.getDateTimerToString(currentTime, dateFormat)

        // Posting queues the first query on the main thread, so it runs after createLater has
        // finished setting up the views.
        findViewById<AppCompatTextView>(R.id.tv_account_flow_end_time).post {
            httpRefresh()
        }
    }

    private fun setOnclick() {
        // 选择开始时间
        findViewById<LinearLayoutCompat>(R.id.ll_account_flow_choose_start_time).setOnClickListener {
            showTimePicker("请选择开始时间", CLICK_TYPE_START)
        }

        // 选择结束时间
        findViewById<LinearLayoutCompat>(R.id.ll_account_flow_choose_end_time).setOnClickListener {
            showTimePicker("请选择结束时间", CLICK_TYPE_END)
        }
    }

    private fun initRecycle() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {

            // Stops paging once the loaded rows reach the reported total; a null total is stored
            // as 0, so any list then counts as complete.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Counting from the last page that arrived means several load-more triggers before
                // a response all ask for the same page instead of skipping ahead, e.g. page 2
                // loaded gives page 3 each time.
                mPage = mLoadedPage + 1
                httpRefresh()
            }
        }

        mAdapter.setEmptyView(R.layout.view_empty_no_data)
        mAdapter.setOnItemClickListener { _, _, i ->
            // 跳转到流水详情
            jumpBillDetails(mAdapter.getItem(i).id ?: -1)
        }
        findViewById<RecyclerView>(R.id.rv_account_flow)?.run {
            addItemDecoration(CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt()))
            layoutManager = LinearLayoutManager(this@AccountFlowActivity, RecyclerView.VERTICAL, false)
            adapter = mAdapter
        }
    }

    /**
     * -1 when no technician login result is available.
     */
    override val techId get() = LoginResultHelp.getTech()?.techId ?: -1

    override val type get() = 3

    override val pn get() = mPage

    override val ps get() = AppConfig.PAGE_SIZE

    override fun onValueEmpty(str: String) {
        showMsg(str)
    }

    override fun onGetAccountFlowListSuccess(data: WalletListSuperBean?, total: Int?) {
        mLoadedPage = mPage
        mTotal = total ?: 0

        val dataList = ArrayList<WalletListBean>()
        data?.data?.let { dataList.addAll(it) }

        // Chooses replace or append by the current mPage.
        if (pn == 1) mAdapter.setList(dataList) else mAdapter.addData(dataList)

        // 显示数据
        val moneyUnit = resources.getString(R.string.money_unit_label)
        // Missing summary amounts are shown as the conversion of 0.
        val moneyCashIn = moneyUnit + ValueUtil.moneyPointsTransition(data?.summary?.cashIn ?: 0)
        val moneyCashOut = moneyUnit + ValueUtil.moneyPointsTransition(data?.summary?.cashOut ?: 0)
        val moneyAll = "总收入:$moneyCashIn" + "     " + "总支出:$moneyCashOut"
        findViewById<AppCompatTextView>(R.id.tv_account_flow_money).text = moneyAll

    }

    override fun showLoading() {
        // Only a first-page query shows the pull spinner; later pages rely on the adapter's
        // load-more footer.
        if (pn == 1 && findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.isRefreshing == false)
            findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.isRefreshing = true
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.isRefreshing == true)
            findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.isRefreshing = false
        // Runs on every finished request, so the load-more footer is released after a refresh as
        // well.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /*
    * 用于SwipeRefreshLayout的回调
    * */
    private val mOnRefreshListener by lazy {
        // A pull always restarts from page 1, so the response replaces the list.
        SwipeRefreshLayout.OnRefreshListener {
            // 处理刷新逻辑
            mPage = 1
            httpRefresh()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    // 网络刷新
    private fun httpRefresh() {
        val startTimer = findViewById<AppCompatTextView>(R.id.tv_account_flow_start_time).text.toString().trim()
        val endTimer = findViewById<AppCompatTextView>(R.id.tv_account_flow_end_time).text.toString().trim()
        val startTimerTransition = TimeUtils.getStringToDateTimer(startTimer, dateFormat)
        // 24*60*60*1000 - 1000 = 86,399,000 ms moves the end date from its midnight to 23:59:59 of
        // the same day, so that whole day is included.
        val endTimerTransition = TimeUtils.getStringToDateTimer(endTimer, dateFormat) + 24 * 60 * 60 * 1000 - 1000
        // Both bounds are sent in seconds; if the refresh layout is not found, no request is made.
        findViewById<SwipeRefreshLayout?>(R.id.srl_account_flow)?.post { mPresenter?.getAccountFlowList(startTimerTransition / 1000, endTimerTransition / 1000) }
    }

    private fun showTimePicker(title: String, timeType: Int) {
        // Hides the soft keyboard so it does not cover the picker.
        InputUtils.hidenInput(this)

        val timePickerView = TimePickerBuilder(this) { date, _ ->
            val timeString = TimeUtils.getDateTimerToString(date.time, dateFormat)
            // Writes the picked date into the label for the field that was tapped, then requeries
            // from page 1 with the new range.
            when (timeType) {
                CLICK_TYPE_START -> findViewById<AppCompatTextView>(R.id.tv_account_flow_start_time)?.text = timeString
                CLICK_TYPE_END -> findViewById<AppCompatTextView>(R.id.tv_account_flow_end_time)?.text = timeString
            }
            mPage = 1
            httpRefresh()
        }.setupDefault()
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDecorView(findViewById<ConstraintLayout>(R.id.rl_account_flow))
            .build()

        timePickerView.setTitleText(title)
        timePickerView.show(true)
    }

    private fun jumpBillDetails(id: Int) {
        // Opens the bill details screen, passing the record id under the key "id".
        ARouter.getInstance().build("/technician/activity/bill_details")
            .withInt("id", id)
            .navigation()
    }
}
