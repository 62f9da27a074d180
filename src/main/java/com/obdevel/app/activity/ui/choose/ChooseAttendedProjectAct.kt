/*
 * Screen that lets the user pick up to a given number of projects for an activity and returns them
 * to the caller as a result. The caller launches it through start with the activity id, first
 * catalog id, maximum count and already chosen ids. Pages come from the presenter into
 * onGetAttendedProjectListSuccess. _pn and _total are shared by the refresh and load-more paths,
 * and the confirm button returns the adapter's selection with RESULT_OK.
 */
package com.obdevel.app.activity.ui.choose

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.app.activity.R
import com.obdevel.app.activity.adapter.ChooseAttendedProjectAdapter
import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.app.activity.ui.choose.mvp.ChooseAttendedProjectContract
import com.obdevel.app.activity.ui.choose.mvp.ChooseAttendedProjectPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration

@Route(path = "/activity/activity/chooseAttendedProject")
class ChooseAttendedProjectAct :
    BaseMvpActivity<ChooseAttendedProjectContract.View, ChooseAttendedProjectPresenter>(),
    ChooseAttendedProjectContract.View {

    /**
     * Current page number. It is reset to 1 on refresh and incremented by load-more.
     */
    private var _pn: Int = 1
    /**
     * Total count reported by the server. It stays -1 until the first response, so an early
     * load-more call ends immediately because any size is at least -1.
     */
    private var _total: Int = -1

    companion object {
        const val parameter_result_data = "parameter_result_data"
        private const val parameter_activity_id = "parameter_activity_id"
        private const val parameter_max_choose_count = "parameter_max_choose_count"
        private const val parameter_catalog_first_id = "parameter_catalog_first_id"
        private const val parameter_choose_project_ids = "parameter_choose_project_ids"

        /**
         * Launches the screen for a result under requestCode through ARouter.
         */
        fun start(
            activity: AppCompatActivity,
            activityId: Int,
            catalogFirstId: Int,
            maxChooseCount: Int,
            projectIds: List<Int>?,
            requestCode: Int
        ) {
            // The extra must be an ArrayList, so the ids are copied into one; a null or empty
            // input sends an empty list.
            val chooseProjectIdsTemp = ArrayList<Int>()
            if (!projectIds.isNullOrEmpty()) {
                chooseProjectIdsTemp.addAll(projectIds)
            }
            ARouter.getInstance().build("/activity/activity/chooseAttendedProject")
                .withInt(parameter_activity_id, activityId)
                .withInt(parameter_catalog_first_id, catalogFirstId)
                .withInt(parameter_max_choose_count, maxChooseCount)
                .withIntegerArrayList(parameter_choose_project_ids, chooseProjectIdsTemp)
                .navigation(activity, requestCode)
        }
    }

    /**
     * Falls back to -1 when the extra is missing, which makes createLater close the screen.
     */
    private val mChooseMaxCount: Int by lazy { intent.extras?.getInt(parameter_max_choose_count, -1) ?: -1 }

    /**
     * The adapter is given the maximum count, so it can limit how many items are chosen.
     */
    private val mAdapter: ChooseAttendedProjectAdapter by lazy { ChooseAttendedProjectAdapter(mChooseMaxCount) }

    override fun createPresenter(): ChooseAttendedProjectPresenter = ChooseAttendedProjectPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_choose_attended_project

    override fun setStatusBarColor() {
        // Makes the status bar translucent with light-mode styling.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // Closes immediately if any required extra is missing, before any request is made.
        if (mChooseMaxCount == -1 || getActivityId() == -1 || getCatalogFirstId() == -1) {
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_choose_attended_project),
            title = "选择项目",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            backVisibility = true
        )

        initSwipeRefreshLayout()
        initRecyclerView()
        initEvent()
        setupDefault()

        // Posting runs the first refresh after the layout is attached, which also sets _pn to 1.
        findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.post { mOnRefreshListener.onRefresh() }
    }

    override fun getActivityId(): Int = intent.extras?.getInt(parameter_activity_id, -1) ?: -1

    override fun getCatalogFirstId(): Int {
        return intent.extras?.getInt(parameter_catalog_first_id, -1) ?: -1
    }

    override fun getPn(): Int = _pn

    /**
     * Stores the total for the load-more check and builds the page. Each item gets status 1 and is
     * preselected when its id is among the ids passed to start.
     */
    override fun onGetAttendedProjectListSuccess(data: List<ChooseAttendedProjectBean>?, total: Int) {
        this._total = total
        val ds = ArrayList<ChooseAttendedProjectBean>().apply {
            data?.forEach {
                it.status = 1
                it.isSelect = this@ChooseAttendedProjectAct.isChooseProjectId(it.projectId)
                add(it)
            }
        }
        // Page 1 replaces the list, and later pages are appended.
        if (getPn() == 1) {
            mAdapter.setList(ds)
        } else {
            mAdapter.addData(ds)
        }
        // The warning bar is hidden while the list is empty. INVISIBLE keeps its space in the
        // layout.
        findViewById<FrameLayout>(R.id.ll_choose_attended_project_warning)?.visibility =
            if (mAdapter.data.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    override fun showLoading() {
        // Only first-page loads show the pull-to-refresh spinner, because later pages use the
        // adapter's load-more footer.
        if (getPn() != 1) return
        if (findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.isRefreshing != true) {
            findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.isRefreshing != false) {
            findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.isRefreshing = false
        }
        // Also clears the load-more state, so a finished page request lets the next load-more
        // trigger.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.srl_choose_attended_project)?.run {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    /**
     * Shared by the swipe gesture and the initial post in createLater.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            _pn = 1
            mPresenter?.httpGetAttendedProjectList()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_choose_attended_project)?.run {
            // Items are spaced 10dp apart, with top spacing and 15dp side edges.
            val itemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            itemDecoration.setTopSpacing(true)
            itemDecoration.setLeftEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            itemDecoration.setRightEdgeSpacing(resources.getDimension(R.dimen.dp_15).toInt())
            addItemDecoration(itemDecoration)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.view_choose_attended_project_empty)

        // Selection is delegated to the adapter, which enforces the limit it was built with.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.updateItemChoose(position)
        }

        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // For example, with total 25 and 20 items loaded, _pn goes from 2 to 3; at 25 loaded,
            // loading stops.
            if (mAdapter.data.size >= _total) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                _pn += 1
                mPresenter?.httpGetAttendedProjectList()
            }
        }
    }

    private fun initEvent() {
        // The right toolbar button confirms the selection through resultData.
        findViewById<ToolbarNavigationView>(R.id.toolbar_choose_attended_project)
            ?.setBtnRightText("确定")
            ?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            ?.setBtnRightClickListener { resultData() }
    }

    private fun setupDefault() {
        setWarningText()
    }

    private fun setWarningText() {
        val warningText = "温馨提示：最多可选${mChooseMaxCount}个项目参与活动"
        // Highlight the count, which starts after the 9-character prefix
        val warningTextSpannableString = SpannableString(warningText).apply {
            // For example, with a maximum of 12 the span covers indices 9 to 11, so both digits
            // are colored.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this@ChooseAttendedProjectAct, R.color.color_text_F14849)),
                9,
                9 + mChooseMaxCount.toString().length,
                Spanned.SPAN_COMPOSING
            )
        }
        findViewById<AppCompatTextView>(R.id.tv_choose_attended_project_warning)?.text = warningTextSpannableString
    }

    /**
     * Reads the preselected ids from the intent on every call. It returns false when the extra is
     * missing or projectId is null.
     */
    private fun isChooseProjectId(projectId: Int?): Boolean {
        return intent.extras?.getIntegerArrayList(parameter_choose_project_ids)?.let {
            it.forEach { item ->
                if (projectId == item) return true
            }
            false
        } ?: false
    }

    private fun resultData() {
        // Refuses to finish with an empty selection and shows a message instead.
        if (mAdapter.getChooseProjects().isEmpty()) {
            showMsg("请选择参与活动的项目")
            return
        }
        // putParcelableArrayListExtra needs an ArrayList, so the chosen projects are copied into
        // one.
        val data = ArrayList<ChooseAttendedProjectBean>().apply { addAll(mAdapter.getChooseProjects()) }
        val intent = Intent()
        intent.putParcelableArrayListExtra(parameter_result_data, data)
        // The caller reads the chosen projects under parameter_result_data when RESULT_OK is
        // returned.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
