/*
 * Shows a paged list of order income for a day range picked from four tabs, together with the
 * order total and a summary amount. A tab event sets tags and canSearch, and search() posts the
 * refresh listener. That listener turns on the spinner, resets mPage to 1 and asks the presenter
 * for data, while pn and days hand the page and range to it through the view contract. Load more
 * asks for mLoadedPage + 1 until the adapter holds mTotal items. onGetOrderIncomeSuccess records
 * the page that arrived, then either replaces or extends the list.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.adapter.IncomeStatisticsAdapter
import com.obdevel.tech.api.OrderIncomeBean
import com.obdevel.tech.mvp.contract.IncomeStatisticsContract
import com.obdevel.tech.mvp.presenter.IncomeStatisticsPresenter
import kotlinx.android.synthetic.main.activity_income_statistics.*

/**
 * <p>
 * 收入统计
 * </p>
 */
@Route(path = "/technician/activity/income_statistics")
class IncomeStatisticsActivity : BaseMvpActivity<IncomeStatisticsContract.View, IncomeStatisticsPresenter>(), IncomeStatisticsContract.View {

    // Gate for search(): the tab callbacks set it to true and search() clears it, so each tab
    // event posts exactly one refresh.
    private var canSearch = false
    // Index of the selected tab, 0..3, in titleList order. days maps it to the request's day
    // range.
    private var tags = 0
    private val mAdapter by lazy { IncomeStatisticsAdapter() }
    // Page to request: the refresh listener resets it to 1, and load more sets it to mLoadedPage +
    // 1.
    private var mPage: Int = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    // Total item count from the latest response, which load more compares against the adapter
    // size. It is 20 until the first response arrives and becomes 0 when a response is null.
    private var mTotal = 20
    private var titleList : MutableList<String> = mutableListOf()

    override val pn: Int get() = mPage

    // Example: tags 2 ("近7日") gives "7", and tags 0 ("全部") gives the empty string.
    override val days: String get() = when (tags) {
        1 -> "3"
        2 -> "7"
        3 -> "30"
        else -> ""
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_income_statistics
    }

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_income_statistics, "工时统计",
            ContextCompat.getColor(this,R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this,R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this,R.color.color_E1E1E1))
        initTableLayout()
        initSwipeRefreshLayout()
        initRecycle()
        // The first load is posted so it runs once the layout is attached, and it takes the same
        // path as a pull-to-refresh.
        srl_income_statistics.post { mOnRefreshListener.onRefresh() }
    }

    private fun initTableLayout() {
        titleList.clear()
        titleList.add("全部")
        titleList.add("近3日")
        titleList.add("近7日")
        titleList.add("近30日")

        titleList.forEachIndexed { index, s ->
            var tab = table_layout_income_statistics.newTab()
            // The tag is the tab's index and is cast back to Int in the listener. Tab order must
            // match the days mapping.
            tab.setTag(index)
            tab.text = s
            table_layout_income_statistics.addTab(tab)
        }

        table_layout_income_statistics.setTabTextColors(
            ContextCompat.getColor(this,R.color.color_text_333333),
            ContextCompat.getColor(this,R.color.color_F14849)
        )

        table_layout_income_statistics.addOnTabSelectedListener( object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The cast throws if a tag is not an Int; every tag is set to its index in
                // initTableLayout.
                tags = tab.tag as Int
                canSearch = true
                search()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Reselecting the current tab reloads page 1 of the same range.
            override fun onTabReselected(tab: TabLayout.Tab) {
                tags = tab.tag as Int
                canSearch = true
                search()
            }

        } )
    }

    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // Calling the listener directly does not show the spinner, so it is turned on here.
            srl_income_statistics?.let {
                it.isRefreshing = true
            }
            mPage = 1
            mPresenter?.getOrderIncome()
        }
    }

    private fun initSwipeRefreshLayout() {
        srl_income_statistics?.run {
            setOnRefreshListener(mOnRefreshListener)
            setupDefaultColors()
        }
    }

    private fun initRecycle() {
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Going from mLoadedPage rather than mPage means a failed load more asks for the
                // same page again next time. Example: mTotal 45 with 40 items loaded and
                // mLoadedPage 2 requests page 3; at 45 items, loadMoreEnd is called instead.
                mPage = mLoadedPage + 1
                mPresenter?.getOrderIncome()
            }
        }
        rv_income_statistics?.run {
            layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
            adapter = mAdapter
        }
    }

    private fun search() {
        if (canSearch) {
            canSearch = false
            srl_income_statistics.post { mOnRefreshListener.onRefresh() }
        }
    }

    override fun createPresenter(): IncomeStatisticsPresenter {
        return IncomeStatisticsPresenter()
    }

    override fun showLoading() {
        // Only a first-page request shows the spinner, because load more relies on the adapter's
        // footer.
        if (pn == 1 && srl_income_statistics != null && !srl_income_statistics.isRefreshing) {
            srl_income_statistics?.let {
                it.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (srl_income_statistics != null && srl_income_statistics.isRefreshing) {
            srl_income_statistics?.let {
                it.isRefreshing = false
            }
        }
        // Load more is marked complete on every hide, including after a refresh.
        mAdapter.loadMoreModule.loadMoreComplete()
    }


    override fun onGetOrderIncomeSuccess(data: OrderIncomeBean?) {
        // Recorded before the null check, so a null response still counts its page as loaded.
        mLoadedPage = mPage
        // With a null response mTotal becomes 0, so the next load-more check (size >= 0) ends
        // paging at once.
        mTotal = data?.total ?: 0
        data?.let {
            // Page 1 replaces the list so that a new tab range discards the old rows; later pages
            // append.
            if (mPage == 1) {
                mAdapter.setList(it.data)
            } else {
                mAdapter.addData(it.data)
            }
            var money = ValueUtil.timesPointsTransition(data.summary).toString()
            tv_income_statistics_order_count.text = data.total.toString();
            tv_income_statistics_order_money.text = money
        }
    }
}
