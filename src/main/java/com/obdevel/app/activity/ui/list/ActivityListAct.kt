/*
 * Shows the activity zone list with pull-to-refresh, keeping the page number in _pn. A refresh
 * resets _pn to 1 and asks ActivityListPresenter to load, and getPn exposes the page to the
 * contract. Results arrive in onGetActivityListSuccess, which replaces the list on page 1 and
 * appends on any other page. onStart posts a refresh so the list reloads whenever the screen
 * starts. Adapter callbacks open the rule screen for a parent row or sign-up for a child entry,
 * and the toolbar's right button opens the attended list.
 */
package com.obdevel.app.activity.ui.list

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.app.activity.R
import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.app.activity.api.ActivityListChildBean
import com.obdevel.app.activity.ui.list.adapter.ActivityListAdapter
import com.obdevel.app.activity.ui.list.adapter.OnActivityListAdapterListener
import com.obdevel.app.activity.ui.list.mvp.ActivityListContract
import com.obdevel.app.activity.ui.list.mvp.ActivityListPresenter
import com.obdevel.app.activity.ui.rule.ActivityRuleAct
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration

@Route(path = "/activity/activity/activityList")
class ActivityListAct : BaseMvpActivity<ActivityListContract.View, ActivityListPresenter>(), ActivityListContract.View {

    /**
     * Page 1 decides that results replace rather than extend the adapter data, and that
     * showLoading may show the spinner.
     */
    private var _pn = 1

    private val mAdapter: ActivityListAdapter by lazy { ActivityListAdapter() }

    /**
     * Lazy, so the SwipeRefreshLayout and the refresh posted in onStart share one listener
     * instance.
     */
    private val mOnRefreshListener by lazy {

        // Resets to page 1 before requesting, so the response replaces the adapter list instead of
        // appending to it.
        SwipeRefreshLayout.OnRefreshListener { _pn = 1; mPresenter?.httpGetActivityList() }
    }

    private val mOnActivityListAdapterListener by lazy {
        object : OnActivityListAdapterListener {
            override fun onClickQuestionMark(position: Int) {

                val superBean = mAdapter.getItem(position)
                // Rows of other types are ignored; a null code is passed on as an empty string.
                if(superBean is ActivityListBean) {
                    jumpActivityRule(superBean.code.orEmpty())
                }
            }

            override fun onClickSignUp(superPosition: Int, childPosition: Int) {

                val superBean = mAdapter.getItem(superPosition)
                if(superBean !is ActivityListBean) {
                    return
                }

                // Stops quietly when the row has no child list.
                val childBean = superBean.zoneCatalogBeanList?.get(childPosition) ?: return

                jumpActivitySignUp(superBean, childBean)
            }
        }
    }

    override fun createPresenter(): ActivityListPresenter = ActivityListPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_activity_list

    override fun setStatusBarColor() {

        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_activity_list),
            "活动专区",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, android.R.color.white),
        )
        initSwipeRefreshLayout()
        initRecyclerView()
        initEvent()
    }

    /**
     * Runs on every start, not only the first, so coming back from sign-up or the rule screen
     * reloads page 1. Posting queues the refresh on the view's message queue instead of running it
     * inside onStart.
     */
    override fun onStart() {
        super.onStart()

        // 进入页面刷新，触发onRefresh方法
        findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    override fun getPn(): Int = _pn

    override fun onGetActivityListSuccess(data: List<ActivityListBean>?) {
        // A refresh drops earlier pages because page 1 replaces the adapter contents.
        if(getPn() == 1) {
            mAdapter.setList(data)
        }else {
            // Null data is appended as an empty list, leaving existing rows unchanged.
            mAdapter.addData(mutableListOf<ActivityListBean>().apply { data?.let { addAll(it) } })
        }
    }

    override fun showLoading() {
        // Only first-page loads show the refresh spinner; later pages show no indicator here.
        if(getPn() != 1) return
        // Skips when a user's pull has already started the spinner.
        if(findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing == true) return
        findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing = true
    }

    override fun hideLoading() {
        // Only clears the spinner when it is showing.
        if(findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing != true) return
        findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.isRefreshing = false
    }

    private fun initSwipeRefreshLayout() {

        findViewById<SwipeRefreshLayout>(R.id.srl_activity_list)?.let { srl ->

            srl.setupDefaultColors()

            srl.setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecyclerView() {

        findViewById<RecyclerView>(R.id.rv_activity_list)?.let { rv ->
            val hSpace = resources.getDimension(R.dimen.dp_15).toInt()
            // The same dp_15 value goes to the decoration's constructor and to its left and right
            // edge spacing.
            val decoration = CMMainLinearItemDecoration(hSpace).apply {
                setLeftEdgeSpacing(hSpace)
                setRightEdgeSpacing(hSpace)
            }
            rv.addItemDecoration(decoration)
            rv.adapter = mAdapter
        }

        // Set outside the RecyclerView lookup, so the adapter gets the listener even if the view
        // is not found.
        mAdapter.activityListAdapterListener = mOnActivityListAdapterListener
    }

    private fun initEvent() {

        findViewById<ToolbarNavigationView>(R.id.toolbar_activity_list)?.apply {
            // setBtnRightText returns a nullable value, so the color and click listener are
            // skipped if it returns null.
            setBtnRightText("我的参与")
                ?.setBtnRightTextColor(ContextCompat.getColor(this@ActivityListAct, R.color.color_text_333333))
                ?.setBtnRightClickListener { jumpActivityMyAttended() }
        }
    }

    /**
     * 跳转我的参与
     */
    private fun jumpActivityMyAttended() {
        ARouter.getInstance().build("/activity/activity/activityMyAttended")
            .navigation(this@ActivityListAct)
    }

    /**
     * 跳转活动报名
     */
    fun jumpActivitySignUp(listBean: ActivityListBean, childBean: ActivityListChildBean) {

        // A null limitNum counts as 0, so any value below 1 (for example 0 or -1) shows the
        // message instead of opening sign-up.
        if((childBean.limitNum ?: 0) < 1) {
            showMsg("您已经参加过活动了")
            return
        }

        // Both beans travel as Parcelables under these key strings; renaming a key changes what
        // the receiving screen must look up.
        ARouter.getInstance().build("/activity/activity/activitySignUp")
            .withParcelable("parameter_super_activity_list_bean", listBean)
            .withParcelable("parameter_child_activity_list_bean", childBean)
            .navigation(this@ActivityListAct)
    }

    /**
     * 跳转活动规则
     */
    fun jumpActivityRule(code: String) {
        // Opens the rule screen through ActivityRuleAct.start rather than an ARouter path.
        ActivityRuleAct.start(this, code)
    }
}
