/*
 * Shows the technician's orders as a paged, pull-to-refresh list, filtered by a status tab and an
 * optional service date, and runs per-order actions such as confirming, starting or finishing
 * service, refunds, calls and alarms. Three presenters share this fragment as their view. The list
 * presenter is given page, tab state and date through the getters. The operation presenter acts on
 * whatever was stored in _orderNo or _refundNo just before its call, and the biometric presenter
 * decides how start and finish are verified. Most operation successes post
 * OrderUpdateStateEventSuccess, which this fragment also subscribes to, so the action ends by
 * reloading page one. isHttpRefresh is set before each request, because showLoading and
 * hideLoading use it to choose between the list's own spinner and footer and the base class's
 * loading UI.
 */
package com.obdevel.tech.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.setupDefault
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.decoration.manager.TopLayoutManager
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.BiometricUtils
import com.obdevel.common.utils.UMUtils
import com.obdevel.tech.R
import com.obdevel.tech.adapter.OrderListAdapter
import com.obdevel.tech.api.BiometricBean
import com.obdevel.tech.api.OrderListBean
import com.obdevel.tech.bus.LoginStateEvent
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess
import com.obdevel.tech.dialog.CallEncryptionPhoneDialogFragment
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.obdevel.tech.ui.fragment.adapter.OrderTabAdapter
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderListContract
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderOperationContract
import com.obdevel.tech.ui.fragment.mvp.presenter.OrderListPresenter
import com.obdevel.tech.ui.fragment.mvp.presenter.OrderOperationPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单列表
 */
class OrderFragment : BaseMvpFragment<OrderListContract.View, OrderListPresenter>(), OrderListContract.View, OrderOperationContract.View, BiometricContract.View {

    /**
     * dateFormat is what the filter label shows, and dateHasYearFormat is what is kept as the
     * service date. CLICK_TYPE_DAY is the only picker type showTimePicker handles.
     */
    public companion object {
        /**点击类型 天*/
        private const val CLICK_TYPE_DAY = 1
        /**日期格式 无年*/
        private const val dateFormat = "MM-dd"
        /**日期格式 有年*/
        private const val dateHasYearFormat = "yyyy-MM-dd"
    }

    /**
     * Captured from the created view in createLater.
     */
    private var mContext: Context? = null
    /**本次访问 是否来自刷新*/
    private var isHttpRefresh = true

    /**请求页码*/
    private var mPage = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    /**订单总数*/
    private var mTotal = -1

    /**
     * Its load-more module and per-card click lambdas are wired in initRecycler and initEvent.
     */
    private val mAdapter: OrderListAdapter by lazy { OrderListAdapter() }
    /**
     * The state of its selected item is what getState supplies for the list query.
     */
    private val mTabAdapter: OrderTabAdapter by lazy { OrderTabAdapter() }
    /**
     * Created in createPresenter, attached in afterLayout, then detached and nulled in onDestroy;
     * every call goes through ?. so nothing is sent once it is null.
     */
    private var mOrderOperationPresenter: OrderOperationPresenter? = null
    private var mBiometricPresenter: BiometricPresenter? = null

    /**
     * Empty means no date filter. Otherwise it holds the picked day as yyyy-MM-dd until the cancel
     * icon clears it.
     */
    private var mServiceDate = "" /*日期*/
    /**
     * Set only when a refund is agreed in showAgreeRefundDialog.
     */
    private var _refundNo = "" /**退款单号*/
    /**
     * Overwritten by each order action just before its presenter call, so it always names the most
     * recently acted-on order.
     */
    private var _orderNo = "" /**订单编号*/
    /**
     * Set before the asynchronous biometric check so onGetBiometricState and
     * applyAliYunPermissions know whether to start or to finish.
     */
    private var checkServiceType = 1 /*开始服务、结束服务第一步的验证方式流程 1 开始服务 2 结束服务*/
    /**
     * Stays -1 until a device without usable fingerprints forces both states to 0; they are
     * exposed through getFingerprintState and getPeopleFaceState.
     */
    private var _fingerprintState = -1 /**指纹状态 1 打开 0 关闭*/
    private var _peopleFaceState = -1 /**人脸状态 1 打开 0 关闭*/

    override fun afterLayoutRes(): Int = R.layout.fragment_order

    /**
     * Only the list presenter is returned to the base class. The other two are created here so
     * they already exist when afterLayout attaches them.
     */
    override fun createPresenter(): OrderListPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        mBiometricPresenter = BiometricPresenter()
        return OrderListPresenter()
    }

    /**
     * Attaching after the base setup routes the secondary presenters' callbacks to the overrides
     * in this class.
     */
    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mOrderOperationPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }

    /**
     * Triggers the first load. If the root layout cannot be found yet, it waits 200 ms before
     * posting the refresh to that view; otherwise it posts at once. Either way the refresh runs as
     * a later main-thread message, not inside this call.
     */
    override fun setValue() {

        if (view?.findViewById<LinearLayoutCompat>(R.id.root_order_list) == null) {

            Handler().postDelayed({
                view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)!!.post {
                    mOnRefreshListener.onRefresh()
                }
            }, 200)
        } else {
            view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)!!.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * Selects a status tab from outside as if it had been tapped. While the tab adapter holds
     * fewer than three items, it reschedules itself every 200 ms, so a call made before
     * setupTabDataList keeps retrying until the tabs exist. It then fires the adapter's click
     * listener with the laid-out view holder, which selects the tab and refreshes. If no holder is
     * laid out at that index, nothing happens.
     */
    fun switchOrderStatus(tabLayoutChildIndex: Int) {

        if (mTabAdapter.data.size < 3) {
            Handler().postDelayed({
                switchOrderStatus(tabLayoutChildIndex)
            }, 200)
        } else {
            view?.findViewById<RecyclerView>(R.id.rv_order_list_tab)!!.findViewHolderForLayoutPosition(tabLayoutChildIndex)?.also {
                mTabAdapter.getOnItemClickListener()?.onItemClick(mTabAdapter, it.itemView, tabLayoutChildIndex)
            }
        }
    }

    /**
     * Builds the screen once the view exists: the status bar spacer, the toolbar title, the tab
     * list, the swipe layout, the order list, the action callbacks and then the tab data.
     */
    override fun createLater(view: View) {

        mContext = view.context

        // The spacer takes the status bar height so the toolbar starts below it.
        this.view?.findViewById<Space>(R.id.space_order_status_bar)?.also {
            it.layoutParams.height = AppConfig.BarHelp.getStatusBarHeight()
        }
        setToolbarNavigationTitle(this.view?.findViewById<ToolbarNavigationView>(R.id.toolbar_order), "订单", ContextCompat.getColor(view.context, R.color.color_text_333333), backVisibility = false, bottomLineVisibility = true)

        initTabRecyclerView(view)
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        setupDefault()

        UMUtils.postUmCustomEvent(context, "OrderPage")
    }

    /**
     * Reloads page one every time the fragment starts, including when it comes back from the
     * routed detail, refuse or add-on screens.
     */
    override fun onStart() {
        super.onStart()

        view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)!!.post {
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * The list query parameters: the requested page, the selected tab's state (-1, 1 or 2) and the
     * date filter.
     */
    override fun getPn(): Int = mPage
    override fun getState(): Int = mTabAdapter.getItem(mTabAdapter.getSelectPosition()).state
    override fun getServiceDate(): String = mServiceDate
    /**
     * The order and refund numbers left by the last action that set them.
     */
    override fun getOrderNo(): String = _orderNo
    override fun getRefundNo(): String = _refundNo

    /**
     * Like the start, finish, refund and cancel-add-on callbacks, this posts
     * OrderUpdateStateEventSuccess, and onUpdateOrderStateEvent then reloads page one.
     */
    override fun onConfirmOrderSuccess() {
        showMsg("确认接单成功")
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * Shows the non-cancelable timing notice before the refresh event goes out.
     */
    override fun onOrderStartSuccess() {
        showServiceStartAfterDialog()
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderAccomplishSuccess() {
        showServiceFinishAfterDialog()
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderRefundSuccess(isAgree: Boolean) {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * An empty secret number shows no call dialog.
     */
    override fun onGetSecretPhoneSuccess(secretPhone: String) {
        if (secretPhone.isNotEmpty()) {
            CallEncryptionPhoneDialogFragment.show(childFragmentManager, secretPhone)
        }
    }

    override fun onPoliceOrderSuccess() {
        showMsg("报警成功")
    }

    override fun onCancelOrderPlusSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * Records mPage as the last page received and stores the total that the load-more check
     * compares against. Page one replaces the adapter data and scrolls to the top; later pages
     * append. For example, after pages 1 and 2 arrive, mLoadedPage is 2 and the next load-more
     * asks for page 3.
     */
    override fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int) {
        mLoadedPage = mPage
        mTotal = total

        // A null list counts as empty, so a null page one clears the adapter and the empty view
        // shows.
        val innerList = list ?: emptyList()

        if (getPn() == 1) {
            mAdapter.setList(innerList)
            view?.findViewById<RecyclerView>(R.id.rv_order_list)?.smoothScrollToPosition(0)
        } else {
            mAdapter.addData(innerList)
        }

        hideLoading()

        // An empty page ends load-more even when mTotal is larger. It runs after hideLoading's
        // loadMoreComplete, so the end state is the last one set.
        if (innerList.isEmpty()) mAdapter.loadMoreModule.loadMoreEnd()
    }

    /**下拉刷新 设置*/
    private fun initSwipeRefreshLayout() {

        // The pull gesture uses the same listener that tabs, the date filter, events and onStart
        // call directly.
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.also {
            it.setOnRefreshListener(mOnRefreshListener)
            it.setupDefaultColors()
        }
    }

    /**下拉刷新监听*/
    private val mOnRefreshListener: SwipeRefreshLayout.OnRefreshListener by lazy {
        // Every reload path runs this. It marks the request as a list refresh so showLoading and
        // hideLoading drive the swipe spinner and load-more footer, resets paging to page one and
        // asks the list presenter for data.
        SwipeRefreshLayout.OnRefreshListener {
            isHttpRefresh = true
            showLoading()
            mPage = 1

            mPresenter?.httpGetOrderList()
        }
    }

    /**设置订单列表*/
    private fun initRecycler() {
        // Cards are spaced 10 dp apart with no top gap. The last card gets extra spacing equal to
        // the bottom toolbar height.
        view?.findViewById<RecyclerView>(R.id.rv_order_list)?.also {
            val spaceSize = it.resources.getDimension(R.dimen.dp_10).toInt()
            val decoration = CMMainLinearItemDecoration(spaceSize)
            decoration.setTopSpacing(false)
            decoration.setHeadCount(0)
            decoration.setLastSpacing(it.resources.getDimension(R.dimen.cm_bottom_tool_bar_view_height).toInt())

            it.addItemDecoration(decoration)
            it.layoutManager = TopLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
        }

        // Stops when the adapter already holds at least mTotal items. Since mTotal starts at -1, a
        // load-more before the first response ends immediately. Otherwise it requests the page
        // after the last one received: with 20 of 25 items loaded after page 2, mPage becomes 3.
        // On a page above one, showLoading leaves the spinner alone and the footer shows progress.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mPage = mLoadedPage + 1
                isHttpRefresh = true
                showLoading()
                mPresenter?.httpGetOrderList()
            }
        }

        // Tapping a card opens its detail screen by order number.
        mAdapter.setOnItemClickListener { _, _, position ->
            jumpOrderDetails(mAdapter.getItem(position).orderNo)
        }

        // Shown whenever the adapter has no items, including after a null or empty page one.
        mAdapter.setEmptyView(R.layout.empty_view_order)
    }

    /**订单 操作按钮 点击*/
    private fun initEvent() {
        //拒绝订单
        mAdapter.clickRefuse = { jumpRefuseOrder(it) }

        //确认接单
        mAdapter.clickConfirmOrder = { clickConfirmOrder(it) }

        //到店开始服务
        mAdapter.clickStartService = { clickStartService(it) }

        //一键报警
        mAdapter.clickCallThePolice = { clickCallPolice(it) }

        //到店导航
        mAdapter.clickToMap = { toMap(it) }

        //确认服务结束
        mAdapter.clickOrderCompleted = { clickOrderCompleted(it) }

        //同意退款
        mAdapter.clickRefundAgree = { showAgreeRefundDialog(it) }

        //联系用户
        mAdapter.clickCallUser = { clickCallUser(it) }

        //申请加钟加价
        mAdapter.clickApplyPlusOrder = {
            jumpApplyPlusOrder(it)
        }

        //取消加钟加价
        mAdapter.clickCancelPlusOrder = {
            showCancelOrderPlusDialog(it)
        }

        // The label also displays the chosen date. The cancel icon below restores the placeholder
        // text, clears mServiceDate and reloads without a date.
        view?.findViewById<AppCompatTextView>(R.id.tv_order_date_label)?.setText("日期筛选")
        view?.findViewById<AppCompatTextView>(R.id.tv_order_date_label)?.setOnClickListener {
            showTimePicker("请选择日期", CLICK_TYPE_DAY)
        }

        view?.findViewById<AppCompatImageView>(R.id.tv_order_date_cancel)?.setOnClickListener {
            view?.findViewById<AppCompatTextView>(R.id.tv_order_date_label)?.setText("日期筛选")
            mServiceDate = ""
            mOnRefreshListener.onRefresh()
        }
    }

    /**
     * 显示时间选择框
     */
    private fun showTimePicker(title: String, timeType: Int) {
        // The picker shows only year, month and day. On confirm, the label gets the short MM-dd
        // form while mServiceDate keeps the full yyyy-MM-dd form for the query.
        TimePickerBuilder(context, OnTimeSelectListener { date, _ ->

            var value = TimeUtils.getDateTimerToString(date.time, dateHasYearFormat)
            var format = TimeUtils.getDateTimerToString(date.time, dateFormat)

            when (timeType) {
                CLICK_TYPE_DAY -> {
                    view?.findViewById<AppCompatTextView>(R.id.tv_order_date_label)?.setText(format)
                    mServiceDate = value
                }
            }

            // Reloads on every confirmed pick, even for a timeType other than CLICK_TYPE_DAY,
            // which changes nothing.
            mOnRefreshListener.onRefresh()
        }).setupDefault(1, 1).setType(booleanArrayOf(true, true, true, false, false, false)).setDecorView(view?.findViewById<ViewGroup>(R.id.rl_account_flow)).build().also { view ->
            view.setTitleText(title)
            view.show(true)
        }
    }

    /**确认接单*/
    private fun clickConfirmOrder(data: OrderListBean) {

        // Repeated fast taps are ignored. isHttpRefresh is cleared so this request uses the base
        // loading UI, not the swipe spinner.
        if (FastClickUtil.isFastClick()) return

        UMUtils.postUmCustomEvent(context, "Confirm")

        isHttpRefresh = false

        _orderNo = data.orderNo
        // _orderNo is set first because it is exposed through getOrderNo. Posting runs the call
        // after the current click handling finishes.
        view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)?.post {
            mOrderOperationPresenter?.httpConfirmOrder()
        }
    }

    /**开始服务（验证权限）*/
    private fun clickStartService(data: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        _orderNo = data.orderNo

        // 1 marks the start flow for the biometric callbacks.
        checkServiceType = 1

        // If the device supports biometrics and has a fingerprint enrolled, the flow fetches the
        // server-side biometric state and continues in onGetBiometricState. Otherwise both states
        // become 0, an update with false goes to the server, and the service starts with no
        // certification type (-1).
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(context) { deviceSupport, isHasFingerprint ->

            if (deviceSupport && isHasFingerprint) {
                mBiometricPresenter?.httpGetBiometricState()
            } else {

                _fingerprintState = 0
                _peopleFaceState = 0

                mBiometricPresenter?.httpUpdateBiometricState(false)

                applyAliYunPermissions()
            }
        }

    }

    /**结束服务（验证权限）*/
    private fun clickOrderCompleted(data: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        // Finishing is held back while the last add-on sub-order is not yet agreed (0) or not yet
        // paid (1); the dialog offers to call the user instead. Any other value goes through the
        // same biometric branching as clickStartService, with checkServiceType 2.
        if (data.lastSubOrderState == 0) {
            showOrderAccomplishOrderPlusDialog("用户尚未同意", data)
        } else if (data.lastSubOrderState == 1) {
            showOrderAccomplishOrderPlusDialog("用户尚未支付", data)
        } else {

            _orderNo = data.orderNo

            checkServiceType = 2

            BiometricUtils.verifyThatTheDeviceSupportsBiometrics(context) { deviceSupport, isHasFingerprint ->
                if (deviceSupport && isHasFingerprint) {
                    mBiometricPresenter?.httpGetBiometricState()
                } else {

                    _fingerprintState = 0
                    _peopleFaceState = 0

                    mBiometricPresenter?.httpUpdateBiometricState(false)

                    applyAliYunPermissions()
                }
            }
        }
    }

    /**联系用户*/
    private fun clickCallUser(data: OrderListBean) {
        if (FastClickUtil.isFastClick()) return

        // The customer is called on the order's secret number, which onGetSecretPhoneSuccess shows.
        isHttpRefresh = false
        _orderNo = data.orderNo
        mOrderOperationPresenter?.httpGetSecretPhone()
    }


    /**设置初始化 后 的数据*/
    private fun setupDefault() {
        setupTabDataList()//添加标题分类
    }

    /**设置 标题分类数据*/
    private fun setupTabDataList() {

        /**添加 全部、进行中、已完成 到RecyclerView*/
        val data = ArrayList<OrderTabAdapter.Bean>()
        // -1 全部 1 进行中 2 已完成
        data.add(OrderTabAdapter.Bean(-1, "全部", true))
        data.add(OrderTabAdapter.Bean(1, "进行中"))
        data.add(OrderTabAdapter.Bean(2, "已完成"))

        // Each tab gets an equal share of the screen width; with three tabs on a 1080 px screen,
        // each is 360 px wide.
        val itemWidth = resources.displayMetrics.widthPixels / data.size

        mTabAdapter.itemWidth = itemWidth
        mTabAdapter.setList(data)
    }

    private fun initTabRecyclerView(view: View) {
        val rvOrderListTab = view.findViewById<RecyclerView>(R.id.rv_order_list_tab)
        rvOrderListTab.layoutManager = LinearLayoutManager(rvOrderListTab.context, RecyclerView.HORIZONTAL, false)
        rvOrderListTab.adapter = mTabAdapter

        // A tab tap marks the selection, logs an analytics name chosen by the tab state and
        // reloads page one, after which getState reports the new tab's state. A state other than
        // -1, 1 or 2 logs an empty name.
        mTabAdapter.setOnItemClickListener { _, _, position ->
            mTabAdapter.setSelectPosition(position)

            var string = ""

            when(mTabAdapter.getItem(position).state) {
                // -1 全部 1 进行中 2 待评价
                -1 -> string = "Whole"
                1 -> string = "Conduct"
                2 -> string = "ToBeEvaluate"
            }

            UMUtils.postUmCustomEvent(context, string)

            this.view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)!!.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**生物验证*/
    override fun getFingerprintState(): Int = _fingerprintState
    override fun getPeopleFaceState(): Int = _peopleFaceState
    /**
     * The update's result needs no reaction here.
     */
    override fun onUpdateBiometricStateSuccess() {
    }

    /**
     * Null data ends the start or finish flow with no request. A fingerprint state of 1 opens the
     * system biometric prompt for the pending action. Any other value runs the action directly
     * through applyAliYunPermissions.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        data?.also {
            if (it.fingerprintState == 1) {
                when (checkServiceType) {
                    1 -> showServiceStartBiometricDialog()
                    2 -> showServiceFinishBiometricDialog()
                }
            } else applyAliYunPermissions()
        }

    }

    /**
     * For list requests, only page one drives the swipe spinner, which is set only if it is not
     * already showing. Later pages show nothing here because the footer covers them. Operation
     * requests, with isHttpRefresh false, use the base class's loading UI.
     */
    override fun showLoading() {
        if (isHttpRefresh) {
            if (getPn() == 1) {
                if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.isRefreshing == false)
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.isRefreshing = true
            }
        } else {
            super.showLoading()
        }
    }

    /**
     * List requests also complete load-more here, so the footer resets for both page one and later
     * pages.
     */
    override fun hideLoading() {
        if (isHttpRefresh) {
            if (getPn() == 1) {
                if (view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.isRefreshing == true)
                    view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.isRefreshing = false
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            super.hideLoading()
        }
    }

    override fun useEventBus(): Boolean = true

    /**
     * Detaches and drops the two secondary presenters; the list presenter is not touched here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null
        mBiometricPresenter?.detachView()
        mBiometricPresenter = null
    }

    /**
     *一键报警
     */

    private fun clickCallPolice(orderListBean: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        // The right button raises the alarm using the logged-in technician's phone. With no phone,
        // no request is sent, but the event is still logged and the dialog closes.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {

                        val phone = LoginResultHelp.getTech()?.phone ?: ""

                        if (phone.isNotEmpty()) {
                            isHttpRefresh = false
                            _orderNo = orderListBean.orderNo

                            view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)?.post {
                                mOrderOperationPresenter?.httpPoliceOrder(phone)
                            }
                        }

                        UMUtils.postUmCustomEvent(context, "CallThePolice")
                        dialog.dismiss()
                    }
                },
                "是否立即报警", "取消", "确定")
    }

    /**
     * 执行 操作 (开始服务)
     */
    private fun httpOrderServiceStart(certificationType: Int = -1) {

        UMUtils.postUmCustomEvent(context, "Start")

        isHttpRefresh = false
        // The default -1 is used when no biometric check passed; a successful biometric prompt
        // passes 1.
        mOrderOperationPresenter?.httpOrderStart(certificationType)
    }

    /**
     * 执行 操作 (结束服务)
     */
    private fun httpOrderServiceAccomplish(certificationType: Int = -1) {

        UMUtils.postUmCustomEvent(context, "Complete")

        isHttpRefresh = false
        mOrderOperationPresenter?.httpOrderAccomplish(certificationType)
    }

    /**申请阿里云权限*/
    private fun applyAliYunPermissions() {

        // Every path without a passed biometric check ends here. It only dispatches on
        // checkServiceType, starting or finishing without a certification type.
        when (checkServiceType) {
            1 -> { //直接开始服务
                httpOrderServiceStart()
            }

            2 -> { //结束服务
                httpOrderServiceAccomplish()
            }

        }
    }

    /**开始服务生物验证*/
    private fun showServiceStartBiometricDialog() {
        // On success, the start request carries certification type 1. On failure it shows a locked
        // or failed message and falls back to starting without certification.
        BiometricUtils.showBiometric(activity) { success, _, isLock ->
            if (success) {
                httpOrderServiceStart(1)
            } else {

                if (isLock) {
                    showError("设备已被锁定，默认使用活体验证")
                } else {
                    showError("生物验证失败，即将使用活体验证")
                }

                applyAliYunPermissions()
            }
        }
    }

    /**开始服务后提示语*/
    private fun showServiceStartAfterDialog() {
        // Both buttons only dismiss, and isCancelable false keeps the dialog up until one is
        // pressed.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()
                    }
                },
                "已开始计时服务，为确保技师安全性，中途遇到突发情况可点击一键报警保护自身安全",
                rightLabel = "知道了", isCancelable = false)
    }

    /**结束服务验证*/
    private fun showServiceFinishBiometricDialog() {
        // Same as the start prompt, but finishes the service: certification type 1 on success,
        // otherwise the uncertified finish.
        BiometricUtils.showBiometric(activity) { success, _, isLock ->
            if (success) {
                httpOrderServiceAccomplish(1)
            } else {

                if (isLock) {
                    showError("设备已被锁定，默认使用活体验证")
                } else {
                    showError("生物验证失败，即将使用活体验证")
                }

                applyAliYunPermissions()
            }
        }
    }

    /**结束服务后提示语*/
    private fun showServiceFinishAfterDialog() {

        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()
                    }
                },
                "服务完成，请让用户结束订单给你一个满意的评价吧"
                , rightLabel = "知道了"
                , isCancelable = false)
    }

    /**
     * 同意退款
     */
    private fun showAgreeRefundDialog(data: OrderListBean) {

        // The refund and order numbers are stored only when the user confirms, so cancelling
        // leaves earlier values in place. The request always passes true (agree), and its success
        // posts the refresh event.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        _refundNo = data.refundNo
                        _orderNo = data.orderNo

                        isHttpRefresh = false
                        view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)?.post {
                            mOrderOperationPresenter?.httpRefundOrder(true)
                        }

                        UMUtils.postUmCustomEvent(context, "Agree")
                        dialog.dismiss()
                    }
                }, "您确定同意用户的退款申请", leftLabel = "取消", rightLabel = "同意退款")
    }

    /**取消加钟加价申请*/
    private fun showCancelOrderPlusDialog(data: OrderListBean) {
        // The buttons are reversed from the other dialogs: the left "确认取消" sends the cancellation,
        // while the right "我在想想" just dismisses.
        CommonDialog.show(
                childFragmentManager,
                object : CommonDialog.Companion.OnCommonDialogListener {
                    override fun onClickLeft(dialog: CommonDialog) {
                        isHttpRefresh = false
                        _orderNo = data.orderNo
                        view?.findViewById<LinearLayoutCompat>(R.id.root_order_list)?.post {
                            mOrderOperationPresenter?.httpCancelOrderPlus()
                        }

                        dialog.dismiss()
                    }

                    override fun onClickRight(dialog: CommonDialog) {
                        dialog.dismiss()

                    }
                }, "您确定要取消本次加钟加价申请吗，这会对你当笔订单收入带来损失", leftLabel = "确认取消", rightLabel = "我在想想")
    }

    /**结束服务申请加钟加价*/
    private fun showOrderAccomplishOrderPlusDialog(colorStr: String, data: OrderListBean) {
        // Without a context no dialog appears. The red span starts at index 10, the length of the
        // fixed prefix before colorStr, and covers colorStr plus the comma after it. For the
        // six-character "用户尚未支付", that colors indices 10 to 16. The right button calls the user
        // through clickCallUser, which is still subject to the fast-click guard.
        context?.also { context ->
            CommonDialog.show(
                    childFragmentManager,
                    object : CommonDialog.Companion.OnCommonDialogListener {
                        override fun onClickLeft(dialog: CommonDialog) {
                            dialog.dismiss()
                        }

                        override fun onClickRight(dialog: CommonDialog) {
                            dialog.dismiss()

                            clickCallUser(data)
                        }
                    },
                    SpannableString("您最后一笔加钟加价，${colorStr}，请及时与用户联系进行支付后再点击确认服务完成").also {
                        val color = ContextCompat.getColor(context, R.color.color_text_F14849)
                        it.setSpan(ForegroundColorSpan(color), 10, 10 + colorStr.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }, leftLabel = "取消", rightLabel = "联系用户")
        }
    }

    /**一键导航*/
    private fun toMap(orderListBean: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        UMUtils.postUmCustomEvent(context, "Navigation")

        // With no address nothing opens. A missing latitude or longitude is passed as 0.0.
        orderListBean.orderAddress?.also {

            val provinceName = it.memberProvinceName ?: ""//省份名称
            val cityName = it.memberCityName ?: "" //城市名称
            val districtName = it.memberDistrictName ?: ""//市区名称
            val streetName = it.memberStreetName ?: ""//街道名称
            val addrDetail = it.memberAddrDetail ?: ""//详情地址

            val addressPathStringBuilder = StringBuilder()

            // Non-empty parts are joined with single spaces: province "P", an empty city, district
            // "D" and detail "X" give "P D X". If the province is empty, the name begins with a
            // space.
            if (provinceName.isNotEmpty()) addressPathStringBuilder.append("$provinceName")
            if (cityName.isNotEmpty()) addressPathStringBuilder.append(" $cityName")
            if (districtName.isNotEmpty()) addressPathStringBuilder.append(" $districtName")
            if (streetName.isNotEmpty()) addressPathStringBuilder.append(" $streetName")
            if (addrDetail.isNotEmpty()) addressPathStringBuilder.append(" $addrDetail")

            val chooseMapDialogFragment = ChooseMapDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("parameter_destination_latitude", it.memberLat
                    ?: 0.0)
            bundle.putDouble("parameter_destination_longitude", it.memberLon
                    ?: 0.0)
            bundle.putString("parameter_destination_name", "$addressPathStringBuilder")
            chooseMapDialogFragment.arguments = bundle
            chooseMapDialogFragment.show(childFragmentManager, chooseMapDialogFragment.javaClass.name)
        }
    }

    /**
     * 跳转到 拒绝订单页面
     */
    private fun jumpRefuseOrder(data: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        ARouter.getInstance().build("/technician/activity/refuse_order")
                .withString("parameter_order_no", data.orderNo).navigation(context)
    }

    /**
     * 跳转到 申请加钟加价页面
     */
    private fun jumpApplyPlusOrder(data: OrderListBean) {

        if (FastClickUtil.isFastClick()) return

        // The actual payment passed on is orderFee, or 0 when null, plus trafficFee; a fee of 100
        // with traffic 20 sends 120. The description is prefixed with the service length in
        // minutes.
        ARouter.getInstance()
                .build("/technician/activity/applyPlusOrder")
                .withString("parameter_order_no", data.orderNo)
                .withLong("parameter_time", data.createTime)
                .withString("parameter_project_photo", data.photoPath)
                .withString("parameter_project_name", data.projectName)
                .withInt("parameter_actual_payment", (data.orderFee ?: 0) + data.trafficFee)
                .withString("parameter_sku_name", data.skuName)
                .withInt("parameter_sku_price", data.price)
                .withInt("parameter_project_count", data.num)
                .withString("parameter_project_des", "服务时长：" + data.times + "分钟 " + (data.description ?: ""))
                .withDouble("parameter_distance", data.orderAddress?.distance ?: 0.0)
                .withDouble("parameter_latitude", data.orderAddress?.memberLat ?: 0.0)
                .withDouble("parameter_longitude", data.orderAddress?.memberLon ?: 0.0)
                .withString("parameter_address_detail", data.orderAddress?.memberAddrDetail)
                .navigation(context)
    }

    /**
     * 跳转到 订单详情页面
     */
    private fun jumpOrderDetails(orderNo: String) {
        ARouter.getInstance().build("/technician/activity/order_details")
                .withString("parameter_order_no", orderNo).navigation(context)
    }

    /**
     * Fired by this fragment's own operation successes. The refresh is posted to the swipe layout,
     * so it is skipped when the view is gone.
     */
    @Subscribe
    fun onUpdateOrderStateEvent(e: OrderUpdateStateEventSuccess) {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.also {
            it.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

    /**
     * A login state change reloads page one the same way, and only while the view exists.
     */
    @Subscribe
    fun onLoginStateEvent(e: LoginStateEvent) {
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_order_list)?.also {
            it.post {
                mOnRefreshListener.onRefresh()
            }
        }
    }

}
