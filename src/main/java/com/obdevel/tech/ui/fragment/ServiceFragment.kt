/*
 * Shows a paged list of service projects for the current technician, with pull-to-refresh,
 * load-more and a right-swipe menu for taking a project off the shelf or pinning it. Every reload
 * goes through mOnRefreshListener, which resets the page to 1 and asks the presenter for the list.
 * The presenter gets techId, ps and pn through the contract, and each response arrives in
 * onGetProjectListSuccess, which replaces or extends the adapter's data. Swipe-menu actions set
 * isShowLoading so that showLoading/hideLoading use the base class indicator instead of the
 * refresh spinner. Their success callbacks, and two event-bus events, trigger the same full
 * reload.
 */
package com.obdevel.tech.ui.fragment

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.utils.UMUtils
import com.obdevel.tech.R
import com.obdevel.tech.adapter.ServiceAdapter
import com.obdevel.tech.api.ProjectBean
import com.obdevel.tech.bus.LoginStateEvent
import com.obdevel.tech.bus.ServiceUpdateEventSuccess
import com.obdevel.tech.mvp.contract.ServiceContract
import com.obdevel.tech.mvp.presenter.ServicePresenter
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import org.greenrobot.eventbus.Subscribe

class ServiceFragment:BaseMvpFragment<ServiceContract.View,ServicePresenter>(),ServiceContract.View {

    /**
     * When true, showLoading/hideLoading defer to the base class indicator. Menu actions set it;
     * hideLoading and every refresh clear it.
     */
    private var isShowLoading:Boolean = false
    private val mAdapter = ServiceAdapter()
    /**
     * Page number of the next request, exposed as pn. A refresh sets it to 1 and load-more sets it
     * to mLoadedPage + 1.
     */
    private var mPage = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    /**
     * Total item count reported by the server. While it is still -1, any adapter size is >= -1, so
     * a load-more fired before the first response just ends loading.
     */
    private var mTotal = -1

    /**
     * 点击的菜单对应的Item数据下标
     */
    private var _clickServiceProjectMenuPosition = -1

    /**
     * Starts the first load only while the adapter is empty, so returning with data already shown
     * does not fetch again. The refresh runs after a 50 ms delay and then a post to the refresh
     * layout.
     */
    override fun setValue() {
        if(mAdapter.data.isEmpty()){
            Handler().postDelayed({
                view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post{mOnRefreshListener.onRefresh()}
            },50)
        }
    }

    override fun createPresenter(): ServicePresenter = ServicePresenter()

    override fun setStatusBarColor() {
    }

    override fun afterLayoutRes(): Int = R.layout.fragment_service

    override fun useEventBus(): Boolean = true

    override fun createLater(view: View) {
        setToolbarNavigationTitle(
            this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_tech_service),
            "服务项目",
            ContextCompat.getColor(view.context, R.color.color_text_333333),
            backVisibility = false
        )
        initSwipeRefreshLayout()
        initRecycle()
        // Reports a custom analytics event for this page on every createLater.
        UMUtils.postUmCustomEvent(context,"ServicePage")
    }

    /**
     * Falls back to -1 when there is no logged-in technician or its techId is null.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId?:-1

    override val ps: Int get() = AppConfig.PAGE_SIZE
    override val pn: Int get() = mPage

    /**
     * A null total counts as 0 and a null list adds nothing. The page is marked loaded before the
     * data is applied, so the next load-more asks for the page after this one.
     */
    override fun onGetProjectListSuccess(list: List<ProjectBean>?, total: Int?) {
        mLoadedPage = mPage
        mTotal = total?:0
        val newList = arrayListOf<ProjectBean>()
        list?.apply {
            for((index,dataEntity ) in withIndex()){
                dataEntity.apply {
                    // Only the first item of a response may stay pinned, and the beans are changed
                    // in place. For example, topState values [1, 1, 0] become [1, 0, 0]. This is
                    // done per response, so page 2 can still keep its own first item pinned.
                    if (topState == 1) {
                        topState = if (index == 0) 1 else 0
                    }
                    newList.add(this)
                }
            }
        }
        // pn still holds the page that was requested, so a page-1 response replaces the whole list
        // and any later page is appended.
        if(pn == 1){
            mAdapter.setList(newList)
        }else{
            mAdapter.addData(newList)
        }
    }

    /**
     * Reloads from page 1 so that sale state, pin state and order match the server after the
     * change.
     */
    override fun onOffShelfProjectSuccess() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.post{mOnRefreshListener.onRefresh()}
    }

    override fun onTopProjectSuccess() {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.post{mOnRefreshListener.onRefresh()}
    }

    /**
     * Outside menu actions, the spinner is shown only for page 1. Load-more requests get no
     * indicator here.
     */
    override fun showLoading() {
        if(isShowLoading) {
            super.showLoading()
            return
        }
        if (pn == 1) {
            if (!view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).isRefreshing){
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.isRefreshing = true
            }
        }
    }

    /**
     * After a menu action this only closes the base indicator and clears the flag. Otherwise it
     * stops the spinner and calls loadMoreComplete so that load-more can fire again.
     */
    override fun hideLoading() {
        if(isShowLoading) {
            super.hideLoading()
            isShowLoading = false
            return
        }
        if(view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).isRefreshing) {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.isRefreshing = false
        }
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    private fun initSwipeRefreshLayout(){
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    /**
     * This one listener serves the swipe gesture, setValue, both action callbacks and both events.
     * It clears isShowLoading so that a reload always uses the spinner.
     */
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            isShowLoading = false
            mPage = 1
            mPresenter?.getProjectList()
        }
    }

    private val mServiceLinearLayoutManager by lazy {
        LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    private fun initRecycle(){
        //加载更多
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // The next page is derived from mLoadedPage, not mPage, so a failed request is
            // retried. For example, with pages 1 and 2 loaded and page 3 failing, the next
            // load-more asks for page 3 again.
            if(mAdapter.data.size >= mTotal){
                mAdapter.loadMoreModule.loadMoreEnd()
            }else{
                mPage = mLoadedPage + 1
                mPresenter?.getProjectList()
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            jumpServiceProjectDetails(mAdapter.getItem(position).projectId)
        }
        view?.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?.apply {
            addServiceAddSwipeMenuView()
            // Item spacing is 10dp, the first item gets 5dp and the right edge 15dp. The last
            // item's spacing uses the bottom tool bar height dimension.
            addItemDecoration(CMMainLinearItemDecoration((this@ServiceFragment.resources.getDimension(R.dimen.dp_10)).toInt()).apply {
                setLastSpacing(this@ServiceFragment.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())
                setFirstSpacing((this@ServiceFragment.resources.getDimension(R.dimen.dp_5)).toInt())
                setRightEdgeSpacing(this@ServiceFragment.resources.getDimension(R.dimen.dp_15).toInt())
            })
            layoutManager = mServiceLinearLayoutManager
            adapter = mAdapter
        }
    }

    /**
     * 添加服务项目列表的左滑菜单
     */
    private fun addServiceAddSwipeMenuView(){
        mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?.apply {
            // Swipe-to-dismiss and long-press drag are off, so a swipe only opens the menu.
            isItemViewSwipeEnabled = false
            isLongPressDragEnabled = false
            // 创建菜单：
            val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
                if(mAdapter.data.isEmpty())return@SwipeMenuCreator
                rightMenu.apply {
                    orientation = LinearLayout.HORIZONTAL

                    // Each menu item is null when its action does not apply to the row, so a row
                    // can end up with zero, one or two items.
                    val topMenu = getTopMenuItem(position)
                    val offShelfMenu = getOffShelfMenuItem(position)

                    // The labels are stored on the bean in the order the items are added below:
                    // off-shelf first, then pin. The click listener maps the tapped menu index
                    // back to an action through this list. With both items, index 1 means pin;
                    // with only pin, index 0 means pin.
                    try {
                        mAdapter.getItem(position).apply {
                            rightSwipeMenuItemLabels = ArrayList<String>()
                            offShelfMenu?.let {
                                rightSwipeMenuItemLabels?.add("下架")
                            }
                            topMenu?.let {
                                rightSwipeMenuItemLabels?.add("置顶")
                            }
                        }
                    }catch (e:Exception){
                        // If the position has no item, getItem throws; no items are added and the
                        // bean's labels stay as they were.
                        return@SwipeMenuCreator
                    }
                    // This must stay in the same order as the labels above, or a tap would run the
                    // wrong action.
                    offShelfMenu?.apply {
                        addMenuItem(this)
                    }
                    topMenu?.apply {
                        addMenuItem(this)
                    }
                }
            }
            // 设置监听器：
            val mItemMenuClickListener = OnItemMenuClickListener { menuBridge, position ->
                // 先关闭菜单：
                menuBridge.closeMenu()
                // 右边菜单：
                if (menuBridge.direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                    val projectBean = mAdapter.getItem(position)
                    LogUtils.d("点击右边侧滑菜单--" + projectBean.projectName, "菜单item下标==" + menuBridge.position)
                    _clickServiceProjectMenuPosition = position//记录选择的下标
                    // The label is looked up by the index of the tapped menu item. Null labels
                    // give "", which matches no action.
                    val title=   projectBean.rightSwipeMenuItemLabels?.get(menuBridge.position)?:""
                    when(title){
                        "下架"->{
                            clickMenuOffShelf(projectBean)
                        }
                        "置顶"->{
                            clickMenuTop(projectBean)
                        }
                    }
                }
            }
            setSwipeMenuCreator(mSwipeMenuCreator)
            setOnItemMenuClickListener(mItemMenuClickListener);
        }
    }

    /**
     * Pin is offered only when state is 1, topState is 0 and saleState is 1, at 70dp wide. It is
     * null when the list view is missing or getItem throws.
     */
    private fun getTopMenuItem(position: Int):SwipeMenuItem?{
        val mSwipe = mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?:return null
        val width = resources.getDimension(R.dimen.dp_70)
        try{
            mAdapter.getItem(position).apply {
                if(state == 1&&topState==0&&saleState==1){
                    // A row not laid out yet (its first bind) has no height: the item then takes the row's height.
                    val height = mSwipe.findViewHolderForAdapterPosition(position)?.itemView?.height?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
                    return SwipeMenuItem(context).setWidth(width.toInt())
                        .setHeight(height)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mSwipe.context,
                                R.color.color_FDAB4C
                            )
                        )
                        .setTextColor(
                            ContextCompat.getColor(
                                mSwipe.context,
                                android.R.color.white
                            )
                        ).setText("置顶")
                }
            }
        }catch (e:Exception){
            return null
        }
        return  null
    }

    private fun getOffShelfMenuItem(position: Int):SwipeMenuItem?{
        val mSwipe = mRootView?.findViewById<SwipeRecyclerView>(R.id.rv_tech_service)?:return null
        val width = resources.getDimension(R.dimen.dp_90)
        try{
            mAdapter.getItem(position).apply {
                // Off-shelf is offered unless state is 0 or saleState is not 1. Unlike pin it
                // ignores topState, so a pinned project can still be taken off the shelf.
                if(state == 0||saleState!=1)return null
                val height = mSwipe.findViewHolderForAdapterPosition(position)?.itemView?.height?.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT
                return SwipeMenuItem(context).setWidth(width.toInt())
                    .setHeight(height)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mSwipe.context,
                            R.color.color_B8B8B8
                        )
                    )
                    .setTextColor(
                        ContextCompat.getColor(
                            mSwipe.context,
                            android.R.color.white
                        )
                    ).setText("下架")
            }
        }catch (e:Exception){
            return null
        }
        return  null
    }

    private fun clickMenuOffShelf(bean: ProjectBean){
        // The flag is set before the request so that loading calls made for it use the base
        // indicator, not the refresh spinner.
        isShowLoading = true
        mPresenter?.offShelfProject(bean.projectId)
    }

    private fun clickMenuTop(bean: ProjectBean){
        isShowLoading = true
        mPresenter?.topProject(bean.projectId)
    }

    /**
     * 跳转到项目详情页面
     */
    private fun jumpServiceProjectDetails(projectId: Int = -1) {
        // Taps that come too quickly one after another are dropped, so the details page is not
        // opened twice.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/technician/activity/projectDetails")
            .withInt("parameter_project_id", projectId).navigation()
    }

    /**
     * Reloads from page 1 when a project update succeeds elsewhere.
     */
    @Subscribe
    fun onServiceUpdateSuccess(e:ServiceUpdateEventSuccess){
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post{mOnRefreshListener.onRefresh()}
    }

    /**
     * A login change can change techId, so the list is reloaded for the current technician.
     */
    @Subscribe
    fun onLoginStateEvent(e:LoginStateEvent){
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_tech_service).post{mOnRefreshListener.onRefresh()}
    }
}
