/*
 * Lists the events the user has joined, filtered by a row of status tabs and loaded page by page.
 * The presenter reads the filter through getType and the page through getPn, then reports back
 * through onGetMyAttendedListSuccess. That callback replaces the rows for page 1 and appends them
 * for later pages. Pull-to-refresh, a tab change and a successful exit all go through
 * _onRefreshListener, which restarts at page 1. The isHttpExitActivity flag decides whether
 * loading shows the base dialog (for an exit request) or the swipe spinner (for list loads).
 */
package com.obdevel.app.activity.ui.attended

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obdevel.app.activity.R
import com.obdevel.app.activity.adapter.MyAttendedAdapter
import com.obdevel.app.activity.adapter.MyAttendedTabAdapter
import com.obdevel.app.activity.adapter.OnMyAttendedAdapterListener
import com.obdevel.app.activity.api.MyAttendedBean
import com.obdevel.app.activity.dialog.ExitActivityDialog
import com.obdevel.app.activity.dialog.LookReasonDialog
import com.obdevel.app.activity.ui.attended.mvp.MyAttendedContract
import com.obdevel.app.activity.ui.attended.mvp.MyAttendedPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.setupDefaultColors

/**
 * description:我的参与
 */
@Route(path = "/activity/activity/activityMyAttended")
class MyAttendedActivity : BaseMvpActivity<MyAttendedContract.View, MyAttendedPresenter>(), MyAttendedContract.View {

    /**
     * Total row count from the last list response; load-more stops once the adapter holds this
     * many rows.
     */
    private var _total = 0
    /**
     * Starts at 0 to match the tab shown first. A click on the tab that is already selected is
     * ignored, so it does not trigger a reload.
     */
    private var mTabSelectPosition = 0
    private val mTabAdapter by lazy { MyAttendedTabAdapter() }
    private val mAdapter by lazy { MyAttendedAdapter() }
    /**
     * Page that the current or next list request asks for.
     */
    private var _pn = 1
    // Last page whose response has arrived.
    private var _loadedPn = 0
    /**
     * Returns -1 when no tab is selected, otherwise the selected tab's status.
     */
    override fun getType(): Int {
        var selectBean = mTabAdapter.getSelectBean()
        return if (selectBean == null) -1 else selectBean.status
    }

    override fun getPn(): Int = _pn

    override fun createPresenter(): MyAttendedPresenter = MyAttendedPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_my_attended

    override fun setStatusBarColor() = StatusBarUtil.setTranslucentForImageView(this, 0,
            null
    ).also {
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_my_attended), "我的参与", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black)
        initSwipeRefreshLayout()
        initRecyclerView()
        findViewById<LinearLayoutCompat>(R.id.ll_my_attended_root)?.post { _onRefreshListener.onRefresh() }
    }

    /**
     * Recording the arrived page here means a later load-more counts from real data. A failed
     * request leaves _loadedPn unchanged, so the same page is asked for again. Null data is
     * treated as an empty page.
     */
    override fun onGetMyAttendedListSuccess(data: List<MyAttendedBean>?, total: Int) {
        _loadedPn = _pn
        _total = total
        var list = arrayListOf<MyAttendedBean>()
        data?.let { list.addAll(it) }
        if (getPn() == 1) mAdapter.setList(list) else mAdapter.addData(list)
    }

    /**
     * The refresh is posted so it starts after this callback returns, not from inside it.
     */
    override fun onExitActivitySuccess() {
        showMsg("退出活动成功")
        findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.post { _onRefreshListener.onRefresh() }
    }

    /**
     * Set only when an exit is confirmed and cleared in every hideLoading, so it covers exactly
     * one request.
     */
    var isHttpExitActivity = false


    /**
     * List loads show the swipe spinner only for page 1; later pages rely on the load-more footer.
     */
    override fun showLoading() {
        if (isHttpExitActivity) super.showLoading() else {
            if (getPn() == 1) {
                if (findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing == false) {
                    findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing = true
                }
            }
        }
    }

    /**
     * Both the spinner and the load-more footer are settled for list requests. The flag reset
     * comes last, so the next list load uses the swipe indicator again.
     */
    override fun hideLoading() {
        if (isHttpExitActivity) super.hideLoading() else {
            if (findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing == true) {
                findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        isHttpExitActivity = false
    }

    private val _onRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            this._pn = 1
            mPresenter?.httpGetMyAttendedList()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_my_attended)?.let { swipeRefreshLayout ->
            swipeRefreshLayout.setupDefaultColors()
            swipeRefreshLayout.setOnRefreshListener(_onRefreshListener)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_my_attended_tab)?.let {
            it.isNestedScrollingEnabled = false
            it.adapter = mTabAdapter
        }
        // Tabs share the screen width equally using integer division, e.g. 1080 px over 4 tabs
        // gives 270 px each.
        var itemWidth = resources.displayMetrics.widthPixels / mTabAdapter.data.size
        mTabAdapter.itemWidth = itemWidth
        mTabAdapter.setOnItemClickListener { _, _, position ->
            if (mTabSelectPosition == position) return@setOnItemClickListener
            mTabSelectPosition = position
            mTabAdapter.setSelectPosition(mTabSelectPosition)
            _onRefreshListener.onRefresh()
        }

        findViewById<RecyclerView>(R.id.rv_my_attended)?.let {
            var decoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            decoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            decoration.setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            it.addItemDecoration(decoration)
            it.adapter = mAdapter
        }

        mAdapter.setEmptyView(R.layout.view_my_attended_empty)
        mAdapter.adapterListener = _onMyAttendedAdapterListener
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // With total 25, after the first page of 20 rows the next page is requested. Once 25
            // rows are present, loadMoreEnd marks the list finished.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // The next page is based on the last page received, not on _pn, so a failed or
                // repeated request does not skip a page.
                _pn = _loadedPn + 1
                mPresenter?.httpGetMyAttendedList()
            }
        }
    }

    private val _onMyAttendedAdapterListener by lazy {
        object : OnMyAttendedAdapterListener {
            override fun onExitActivity(position: Int) {
                // The row is captured now, so the ids sent later belong to the row that was
                // tapped.
                val item = mAdapter.getItem(position)
                ExitActivityDialog.show(supportFragmentManager) { text ->
                    isHttpExitActivity = true
                    // Null ids are sent as -1. The request is posted, and the flag set just before
                    // it makes its loading use the base dialog.
                    findViewById<LinearLayoutCompat>(R.id.ll_my_attended_root)?.post { mPresenter?.httpExitActivity(item.activityId ?: -1, item.projectId ?: -1, text) }
                }
            }

            override fun onLookReason(position: Int) {
                val item = mAdapter.getItem(position)
                val auditReason = item.auditReason ?: ""
                val exitReason = item.exitReason ?: ""
                // The audit reason takes precedence; the exit reason is shown only when the audit
                // reason is null or empty.
                LookReasonDialog.show(supportFragmentManager, if (auditReason.isNotEmpty()) auditReason else exitReason)
            }
        }
    }
}
