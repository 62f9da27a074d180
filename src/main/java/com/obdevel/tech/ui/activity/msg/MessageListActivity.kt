/*
 * Shows one category of technician messages as a paged list with pull-to-refresh, and opens the
 * screen named by a tapped message's link. The category comes from the launch extras, and the
 * first load is started by calling the refresh listener. The presenter reads techId, msgType, pn
 * and ps from this view's getters and replies through onGetMessageListSuccess. mPage is the page
 * being requested, mLoadedPage is the last page answered, and mTotal is the server total that ends
 * load-more. showLoading and hideLoading drive the refresh spinner and close each load-more round.
 */
package com.obdevel.tech.ui.activity.msg

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.common.setupDefaultColors
import com.obdevel.tech.R
import com.obdevel.tech.adapter.MessageListAdapter
import com.obdevel.tech.api.MessageBean
import com.obdevel.tech.api.MessageCountBean
import com.obdevel.tech.mvp.contract.MessageContract
import com.obdevel.tech.mvp.presenter.MessagePresenter
import kotlinx.android.synthetic.main.activity_message_list.*

/**
 * 消息列表
 */
@Route(path = "/technician/activity/message_list")
class MessageListActivity : BaseMvpActivity<MessageContract.View, MessagePresenter>(), MessageContract.View {

    override fun afterLayoutRes() = R.layout.activity_message_list

    // 消息类型（1.订单助手 2.通知消息 3.优惠活动)
    private var mMsgType = 1
    // 消息列表页数
    private var mPage = 1
    // Last page whose response has arrived.
    private var mLoadedPage = 0
    // Starts at -1, so before any response arrives the load-more check (size >= -1) always holds
    // and ends loading instead of requesting a page.
    private var mTotal = -1
    private var msgTitle: String = ""

    override fun createPresenter() = MessagePresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    // If there are no extras, mMsgType stays 1 and the title stays empty. If extras exist without
    // "msgType", Bundle.getInt returns 0, which sets the type to 0 and the title to empty.
    override fun createLater() {
        val bundle = intent?.extras
        bundle?.let {
            val msgType = it.getInt("msgType")
            mMsgType = msgType
            msgTitle = when (msgType) {
                1 -> "订单助手"
                2 -> "通知消息"
                3 -> "优惠活动"

                else -> ""
            }
        }
        setToolbarNavigationTitle(
            toolbar_message_list,
            title = msgTitle,
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initSwipeRefreshLayout()
        initRecyclerView()

        // post defers the first refresh until the root view has run its queued layout work;
        // calling the listener directly also sets mPage to 1.
        ll_message_list_root?.post { mOnRefreshListener.onRefresh() }
    }

    override val techId: Int get() {
        // Falls back to 0 when no technician is stored by LoginResultHelp.
        return LoginResultHelp.getTech()?.techId ?: 0
    }

    override val msgType: Int get() {
        return mMsgType
    }

    override val pn: Int get() {
        return mPage
    }

    override val ps: Int get() {
        return AppConfig.PAGE_SIZE
    }

    override fun onMessageReadAllSuccess() {
    }

    override fun onReadMessageSuccess(obj: Int?) {
    }

    override fun onGetMessageCountSuccess(bean: MessageCountBean?) {
    }

    // A null total becomes 0, so the next load-more attempt ends. Page 1 replaces the list, for
    // example after a pull-to-refresh, and any later page appends to what is already shown.
    override fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?) {
        mTotal = total ?: 0
        mLoadedPage = mPage
        val data = ArrayList<MessageBean>().apply {
            list?.let { addAll(it) }
        }
        when (mPage) {
            1 -> mAdapter.setList(data)
            else -> mAdapter.addData(data)
        }
    }

    /**
     * 初始化消息列表
     */
    private fun initRecyclerView() {
        // 初始化适配器
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Example: mTotal 25 with 20 items shown gives 20 < 25, so page 2 is requested; once
            // 25 items are shown, 25 >= 25 ends load-more.
            if (mAdapter.data.size >= mTotal) {
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                // Basing the page on mLoadedPage rather than incrementing mPage means a repeated
                // trigger before a reply asks for the same page again instead of skipping one.
                mPage = mLoadedPage + 1
                mPresenter?.getMessageList()
            }
        }
        // The read request and the navigation are started together; navigation does not wait for
        // the read result.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // 标记已读
            mPresenter?.readMessage(item.messageId)
            // 跳转目标页面
            jumpActivity(item)
        }
        // Shown by the adapter whenever its data list is empty, including after a page-1 response
        // with no items.
        mAdapter.setEmptyView(R.layout.view_empty_message_list)
        // 初始化RecyclerView
        rv_message_list?.apply {
            layoutManager = LinearLayoutManager(this@MessageListActivity)
            adapter = mAdapter
        }
    }

    // 消息列表适配器
    private val mAdapter by lazy { MessageListAdapter() }

    /**
     * 初始化刷新控件
     */
    private fun initSwipeRefreshLayout() {
        // 下拉刷新
        srl_message_list?.let {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }

    // Lazy so that one instance is both registered on the refresh layout and invoked directly from
    // createLater. Resetting mPage to 1 makes the next success callback replace the list.
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // 刷新页码
            mPage = 1
            // 刷新列表
            mPresenter?.getMessageList()
        }
    }

    override fun showLoading() {
        // The guard avoids re-setting the spinner when a pull gesture has already started it.
        if (srl_message_list?.isRefreshing == false) {
            srl_message_list?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (srl_message_list?.isRefreshing == true) {
            srl_message_list?.isRefreshing = false
        }
        // Runs for both refresh and load-more requests, so every request ends any pending
        // load-more state.
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 跳转页面
     */
    private fun jumpActivity(bean: MessageBean) {
        // A null or unrecognised link does nothing beyond the read request. "techMsgList" closes
        // this screen. Several links open the same main screen and differ only in the select_type
        // extra.
        when (bean.link) {
            "techMsgList" -> {
                finish()
            }
            "techWallet" -> {
                // 跳我的钱包
                ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
            }
            "techComment" -> {
                // 跳用户评价
                ARouter.getInstance().build("/technician/activity/user_evaluation").navigation()
            }
            "techIncome" -> {
                // 跳收益统计
                ARouter.getInstance().build("/technician/activity/income_statistics")
                    .navigation()
            }
            "techService" -> {
                // 跳技师端首页-服务
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 2)
                    .navigation()
            }
            "techTime" -> {
                // 跳时间管理
                ARouter.getInstance().build("/technician/activity/serviceTime")
                    .navigation()
            }
            "techInfo" -> {
                // 跳技师端个人信息
                ARouter.getInstance().build("/technician/activity/personInfo")
                    .navigation()
            }
            "techOrder" -> {
                // 跳订单页
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 3)
                    .navigation()
            }
            "techProxy" -> {
                // 跳导师绑定
                ARouter.getInstance().build("/technician/activity/mentorBinding")
                    .navigation()
            }
            "timePage" -> {
                // 跳主页的时间管理
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 1)
                    .navigation()
            }
            "orderDetail" -> {
                // 跳订单详情
                val orderNo = GsonUtils.stringToJson(
                    bean.linkParam,
                    OrderNum::class.java
                )?.orderNo ?: ""
                // linkParam is parsed as a JSON object with an orderNo field; a failed parse, a
                // missing field or an empty value leaves orderNo empty, and no screen opens.
                if (orderNo.isNotEmpty()) {
                    ARouter.getInstance().build("/technician/activity/order_details")
                        .withString("parameter_order_no", orderNo)
                        .navigation()
                }
            }
            "techChuMo" -> {
                // 跳出膜页面
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 4)
                    .navigation()
            }
            "techStudy" -> {
                // 跳新手页面
                ARouter.getInstance().build("/technician/activity/greenHand")
                    .navigation()
            }
            "techHome" -> {
                // 跳技师端首页
                ARouter.getInstance().build("/technician/activity/technicianMain")
                    .withInt("select_type", 5)
                    .navigation()
            }
            "techBond" -> {
                // 跳保证金页面
                ARouter.getInstance().build("/technician/activity/security_money")
                    .navigation()
            }
        }
    }

    // Target type for parsing linkParam in the "orderDetail" case; orderNo is nullable so an
    // absent field parses without failing.
    data class OrderNum(val orderNo: String?)
}
