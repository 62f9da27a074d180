/*
 * Shows a paged list of after-sales records filtered by a tab type. A tab selection stores the
 * type and triggers a refresh, and so does an EventBus order-update event. Each refresh resets the
 * page to 1 and asks the presenter, which reads the values through getType and getPn. On success
 * the total is stored, item types are tagged, and page 1 replaces the list while later pages are
 * appended. Load-more raises the page until the adapter holds the total number of items, and
 * hideLoading stops both the swipe spinner and the load-more state.
 */
package com.obdevel.tech.ui.activity.sales

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesListBean
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess
import com.obdevel.tech.ui.activity.sales.adapter.AfterSalesListAdapter
import com.obdevel.tech.ui.activity.sales.help.AfterSalesListHelp
import com.obdevel.tech.ui.activity.sales.mvp.AfterSalesListContract
import com.obdevel.tech.ui.activity.sales.mvp.AfterSalesListPresenter
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.Subscribe

@Route(path = "/technician/activity/afterSalesList")
class AfterSalesListActivity : BaseMvpActivity<AfterSalesListContract.View, AfterSalesListPresenter>(), AfterSalesListContract.View {
    private val mMagicIndicator by lazy { findViewById<MagicIndicator>(R.id.magic_indicator_after_sales_list) }

    private val mAdapter: AfterSalesListAdapter by lazy { AfterSalesListAdapter() }

    /**
     * One-based page number; it is reset to 1 by every refresh and incremented only by load-more.
     */
    private var _page = 1
    /**
     * Total reported by the last response; it is -1 before any response, so any adapter size
     * passes the load-more end check until the first response arrives.
     */
    private var _total = -1
    /**
     * Current tab type, starting at 1 and replaced by the indicator callback.
     */
    private var _type = 1

    override fun createPresenter(): AfterSalesListPresenter {
        return AfterSalesListPresenter()
    }

    /**
     * Returning true opts this screen into EventBus delivery, which onOrderUpdateStateEvent relies
     * on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_after_sales_list

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_after_sales_list), "售后", ContextCompat.getColor(
                this@AfterSalesListActivity, R.color.color_text_333333
            ), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(
                this@AfterSalesListActivity, android.R.color.white
            ), false, ContextCompat.getColor(this@AfterSalesListActivity, R.color.color_E1E1E1)
        )

        AfterSalesListHelp.bindTabMagicIndicator(
            this@AfterSalesListActivity, mMagicIndicator
        ) {
            // The selected tab's value becomes the filter, and the refresh reloads from page 1.
            _type = it

            httpRefresh()
        }

        initSwipeRefreshLayout()
        initRecyclerView()

        httpRefresh()
    }

    private fun httpRefresh() {
        // Runs the same listener as a swipe gesture, deferred until after the current layout pass.
        findViewById<LinearLayoutCompat>(R.id.root_after_sales_list)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun getType(): Int {
        return _type
    }

    override fun getPn(): Int {
        return _page
    }

    override fun onGetAfterSalesListSuccess(data: List<AfterSalesListBean>?, total: Int) {
        _total = total

        // Entries without a project id use item type 2
        data?.forEach {
            it.apply {
                itemType = if (projectId ?: -1 == -1) 2 else 1
            }
        }

        // Page 1 replaces the list, so entries from a previous tab disappear; a null result on a
        // later page appends nothing.
        if (getPn() == 1) {
            mAdapter.setList(data)
        } else {
            mAdapter.addData(data ?: emptyList())
        }
    }

    override fun showLoading() {
        if (getPn() == -1 && !findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = false
        }

        // Completing the load-more state after every request lets the next scroll to the bottom
        // trigger a load again.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {
        val padding = resources.getDimension(R.dimen.dp_10).toInt()

        findViewById<RecyclerView>(R.id.rv_after_sales_list)?.apply {
            val mItemDecoration = CMMainLinearItemDecoration(padding)
            // Left and right edge spacing match the gap between items.
            mItemDecoration.leftEdgeSpacing = padding
            mItemDecoration.rightEdgeSpacing = padding
            addItemDecoration(mItemDecoration)

            adapter = mAdapter
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with a total of 25 and 20 loaded items, the page goes to 2 and a
            // request is made; once 25 items are loaded, load-more ends.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _page++

                mPresenter?.httpGetAfterSalesList()
            }
        }
        mAdapter.setEmptyView(R.layout.empty_view_order)
        mAdapter.listenerLookDetails = {
            jumpAfterSalesDetails(it?.reverseNo)
        }
    }

    private fun jumpAfterSalesDetails(reverseNo: String?) {
        if (FastClickUtil.isFastClick()) {
            return
        }

        ARouter.getInstance().build("/technician/activity/afterSalesDetails")
            .withString(AfterSalesDetailsActivity.parameter_reverse_no, reverseNo)
            .navigation(this)
    }

    /**
     * Property initializers run at construction, before createLater, so this listener already
     * exists when the swipe layout and httpRefresh use it.
     */
    private val mOnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // The spinner is set by hand because httpRefresh calls the listener directly, without a
        // swipe gesture.
        findViewById<SwipeRefreshLayout>(R.id.srl_after_sales_list).isRefreshing = true

        // Resetting the page to 1 makes the success callback replace the list instead of appending
        // to it.
        _page = 1
        mPresenter?.httpGetAfterSalesList()
    }

    @Subscribe
    fun onOrderUpdateStateEvent(event: OrderUpdateStateEventSuccess) {
        // Any order state update reloads the list from page 1 under the current tab type.
        httpRefresh()
    }
}
