/*
 * Shows a technician's user reviews as a paged list filtered by five tabs: all, with pictures,
 * good, medium and bad. createLater builds the tabs, the list adapter and pull-to-refresh, then
 * posts a request for review counts. When the counts arrive the tabs are rebuilt and the first is
 * selected, which resets to page 1 and loads the list. search() turns the selected tab into the
 * hasPic/score filters that the presenter reads through the contract properties, together with pn
 * and ps. Each response either replaces the list or is appended to it, and loading more stops once
 * the list holds the reported total.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.setupDefaultColors
import com.obdevel.tech.R
import com.obdevel.tech.adapter.UserEvaluateAdapter
import com.obdevel.tech.api.CommentTotalBean
import com.obdevel.tech.api.UserEvaluateBean
import com.obdevel.tech.mvp.contract.UserEvaluationContract
import com.obdevel.tech.mvp.presenter.UserEvaluationPresenter

/**
 * Description 用户评价
 */
@Route(path = "/technician/activity/user_evaluation")
class UserEvaluationActivity : BaseMvpActivity<UserEvaluationContract.View, UserEvaluationPresenter>(), UserEvaluationContract.View {
    private var mAdapter: UserEvaluateAdapter? = null
    private lateinit var mTabLayout: TabLayout
    /**
     * Tag of the selected tab, 0 to 4, copied from tab.tag when a tab is selected; search() maps
     * it to the filters.
     */
    internal var mTag = 0
    private var mHasPic = -1//1有图
    private var mScore = -1//级别 （1:差评 2：中评 3：好评）
    /**
     * Page to request next, read through pn; 1 means the response replaces the list instead of
     * extending it.
     */
    private var mPage = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    /**
     * Total count reported by the last response that carried one; the load-more listener compares
     * the adapter size against it.
     */
    private var mTotal=-1

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_user_evaluation
    }

    override fun createPresenter(): UserEvaluationPresenter {
        return UserEvaluationPresenter()
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_income_statistics),
            "用户评价", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black, false, false,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), false, ContextCompat.getColor(this, R.color.color_E1E1E1))
        initTabLayout()
        setupDefault()
        initSwipeRefreshLayout()
        // Runs after the current setup has finished, so the tab rebuild triggered by the counts
        // response finds the tabs, adapter and refresh layout ready.
        findViewById<LinearLayoutCompat>(R.id.ll_user_evaluation_root).post {
            mPresenter?.getCommentTotal()
        }
    }

    /**
     * Every branch sets both filters, so a filter from an earlier tab never carries over; -1 means
     * no filter. For example, tag 3 gives mScore 2 and mHasPic -1. A tag outside 0..4 keeps the
     * previous filters.
     */
    private fun search() {
        when (mTag) {
            0 -> {//全部
                mHasPic = -1//1有图
                mScore = -1//级别 （1:差评 2：中评 3：好评）
            }
            1 -> {//有图
                mHasPic = 1//1有图
                mScore = -1//级别 （1:差评 2：中评 3：好评）
            }
            2 -> {//好评
                mScore = 3//级别 （1:差评 2：中评 3：好评）
                mHasPic = -1//1有图
            }
            3 -> {//中评
                mScore = 2//级别 （1:差评 2：中评 3：好评）
                mHasPic = -1//1有图
            }
            4 -> {//差评
                mScore = 1//级别 （1:差评 2：中评 3：好评）
                mHasPic = -1//1有图
            }
        }
        mPresenter?.getEvaluateList()
    }

    private data class TabItemBean(val label: String, val number: Int, val type: Int)

    //初始化数字
    private val mTabItemBeans = listOf(
        TabItemBean("全部", 0, 0),
        TabItemBean("有图", 0, 1),
        TabItemBean("好评", 0, 2),
        TabItemBean("中评", 0, 3),
        TabItemBean("差评", 0, 4),
    )

    private fun initTabLayout() {
        mTabLayout = findViewById(R.id.tab_layout_user_evaluate)
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener)
        for (i in mTabItemBeans.indices) {
            mTabLayout.addTab(getTabItem(mTabLayout, mTabItemBeans[i], i))
        }
    }

    /**
     * Replaces all five tabs so they show the counts from the server, then selects tab 0; that
     * selection goes through mOnTabSelectedListener and reloads page 1 of the unfiltered list.
     */
    private fun updateTabLayout(total: Int, hasPicNum: Int, goodNum: Int, middleNum: Int, badNum: Int) {
        val list = listOf(TabItemBean("全部", total, 0),
            TabItemBean("有图", hasPicNum, 1),
            TabItemBean("好评", goodNum, 2),
            TabItemBean("中评", middleNum, 3),
            TabItemBean("差评", badNum, 4)
        )
        mTabLayout.removeAllTabs()
        for (i in list.indices) {
            mTabLayout.addTab(getTabItem(mTabLayout, list[i], i))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    private fun setupDefault() {
        if (mAdapter == null) {
            mAdapter = UserEvaluateAdapter()
            mAdapter?.loadMoreModule?.setOnLoadMoreListener {
                // Stops paging once the adapter holds at least mTotal items. Otherwise it asks for
                // the page after the last one answered, e.g. with pages 1 and 2 loaded and fewer
                // items than mTotal, mPage becomes 3.
                if (mAdapter?.data!!.size >= mTotal) {
                    mAdapter?.loadMoreModule?.loadMoreEnd(false)
                }else{
                    // The page number is bumped before search() because pn reads mPage when
                    // the request is built.
                    mPage = mLoadedPage + 1
                    search()
                }
            }
            val recyclerView = findViewById<RecyclerView>(R.id.rv_income_statistics)
            recyclerView?.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            recyclerView?.adapter = mAdapter
        }
    }

    /**
     * tab选中改变
     */
    private val mOnTabSelectedListener: TabLayout.OnTabSelectedListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.run {
                    updateTabItemSelect(this, true)
                    // The tag was stored as an Int in getTabItem and is read back through its
                    // string form; mTag must be set before the refresh so search() uses the new
                    // tab's filters.
                    mTag = "${tab.tag}".toInt()
                    mOnRefreshListener.onRefresh()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.run {
                    updateTabItemSelect(this, false)
                }
            }

            /**
             * Tapping the tab that is already selected does not reload the list.
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        }
    }

    /**
     * 为TabLayout创建自定义Tab
     * @param tabLayout TabLayout
     * @param itemBean TabItemBean
     * @param tags Int
     * @return TabLayout.Tab
     */
    private fun getTabItem(tabLayout: TabLayout, itemBean: TabItemBean, tags: Int): TabLayout.Tab {
        val tab: TabLayout.Tab = tabLayout.newTab()
        val inflate: View = LayoutInflater.from(this).inflate(R.layout.view_tech_evaluate_tab_layout_item, null, false)
        // New tabs start in the unselected colour; only the selection listener turns a tab red.
        updateTabItemSelect(inflate, false)
        updateTabItemText(inflate, itemBean)
        tab.customView = inflate
        tab.tag = tags
        return tab
    }

    /**
     * Colours both the label and the count, red when selected and dark grey otherwise.
     */
    internal fun updateTabItemSelect(tabView: View, isSelect: Boolean) {
        val resColor = if (isSelect) R.color.color_text_F14849 else R.color.color_text_333333

        val label = tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_label)
        val number = tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_number)

        label.fastSetTextColor(resColor)
        number.fastSetTextColor(resColor)
    }

    private fun updateTabItemText(tabView: View, itemBean: TabItemBean) {
        val label = tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_label)
        val number = tabView.findViewById<AppCompatTextView>(R.id.tv_view_user_evaluate_tab_layout_item_number)

        label.text = itemBean.label
        number.text = itemBean.number.toString()
    }

    override val techId: Int get() {
        // -1 when no logged-in technician data is available.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override val hasPic get() = mHasPic
    override val score get() = mScore

    /**
     * Page size comes from the shared app config; pn is the page number.
     */
    override val ps get() = AppConfig.PAGE_SIZE
    override val pn get() = mPage

    override fun onGetCommentTotalSuccess(bean: CommentTotalBean?) {
        updateTabLayout(bean?.total ?: 0, bean?.hasPicNum ?: 0, bean?.goodNum ?: 0, bean?.middleNum ?: 0, bean?.badNum ?: 0)
    }

    override fun onGetEvaluateSuccess(list: List<UserEvaluateBean>?, total: Int?) {
       // The page counts as answered even when the list is null, so the next load-more asks for
       // the page after it.
       mLoadedPage = mPage
       list?: return
        // A null total keeps the previous mTotal.
        total?.let { mTotal = it }
        var bList= mutableListOf<UserEvaluateBean>()
        // On later pages the current adapter data is copied first and the new items are appended,
        // so setList receives the whole accumulated list; page 1 replaces it.
        if(mPage!=1){
           mAdapter?.run {
               bList.addAll(data)
           }
        }
        bList.addAll(list)
        mAdapter?.setList(bList)
    }

    override fun showLoading() {
        if (ps == 1 && !findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.isRefreshing = false
        }
        // Also ends the adapter's load-more state, so the footer resets after a refresh or a page
        // load.
        mAdapter?.loadMoreModule?.loadMoreComplete()
    }

    //==============================下拉刷新相关===================================
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // The spinner is switched on here because this listener is also called directly on tab
            // selection, not only by a swipe gesture.
            findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics).isRefreshing = true
            // A refresh always restarts from page 1, which makes onGetEvaluateSuccess replace the
            // list.
            mPage = 1
            search()
        }
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_income_statistics)?.let {
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }
}
