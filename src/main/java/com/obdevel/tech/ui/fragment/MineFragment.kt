package com.obdevel.tech.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.qiyukf.unicorn.api.Unicorn
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ui.BaseMvpFragment
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.api.GetActivityOpenBean
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.api.mvp.contract.GetActivityOpenContract
import com.obdevel.common.api.mvp.presenter.GetActivityOpenPresenter
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.IdCardBean
import com.obdevel.tech.api.MessageBean
import com.obdevel.tech.api.MessageCountBean
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.bus.LoginStateEvent
import com.obdevel.tech.bus.UpdateInfoSuccess
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.contract.IdentityAuthContract
import com.obdevel.tech.mvp.contract.MessageContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter
import com.obdevel.tech.mvp.presenter.IdentityAuthPresenter
import com.obdevel.tech.mvp.presenter.MessagePresenter
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import org.greenrobot.eventbus.Subscribe

/**
 * 技师Tab-我的
 */
class MineFragment : BaseMvpFragment<GetTechInfoContract.View, GetTechInfoPresenter>(),
    GetTechInfoContract.View, IdentityAuthContract.View, MessageContract.View, GetActivityOpenContract.View {
    private var isHttpFinishRefresh = false
    private var mIdentityAuthPresenter: IdentityAuthPresenter? = null
    private var mMessagePresenter: MessagePresenter? = null
    private var mActivityOpenPresenter: GetActivityOpenPresenter? = null

    private val mOrderAdapter by lazy { OrderRvAdapter() }
    private val mHotAdapter by lazy { HotRvAdapter() }

    private var _techHeadPhotoPath = ""

    override fun afterLayoutRes(): Int = R.layout.fragment_mine

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(activity, 0, null)
        StatusBarUtil.setLightMode(activity)
    }

    override fun createPresenter(): GetTechInfoPresenter {
        mIdentityAuthPresenter = IdentityAuthPresenter()
        mMessagePresenter = MessagePresenter()
        mActivityOpenPresenter = GetActivityOpenPresenter()
        return GetTechInfoPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mIdentityAuthPresenter?.attachView(this)
        mMessagePresenter?.attachView(this)
        mActivityOpenPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mIdentityAuthPresenter?.detachView()
        mIdentityAuthPresenter = null

        mMessagePresenter?.detachView()
        mMessagePresenter = null

        mActivityOpenPresenter?.detachView()
        mActivityOpenPresenter = null
    }

    override fun createLater(view: View) {

        // 状态栏
        getView()?.findViewById<Space>(R.id.space_mine_status_bar)?.also {
            it.layoutParams.height = AppConfig.BarHelp.getStatusBarHeight()
        }

        //toolbar
        setToolbarNavigationTitle(
            getView()?.findViewById(R.id.toolbar_mine),
            "商家工作台",
            ContextCompat.getColor(view.context, R.color.color_text_333333),
            backVisibility = false,
        )

        // 下拉刷新
        initSwipeRefreshLayout()

        // 滚动控件
        initScrollView()

        // 初始化RecyclerView
        initRecyclerView(view)

        initEvent()

        // 填充默认的Data
        setupDefault()

        getView()?.findViewById<LinearLayoutCompat>(R.id.root_mine)!!.post {
            mOnRefreshListener.onRefresh()
        }

        // 友盟统计
        UMUtils.postUmCustomEvent(context, "MyPage")
    }

    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
        getView()?.findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)!!.text =
            bean?.nickName ?: ""

        //请求认证信息
        getView()?.findViewById<LinearLayoutCompat>(R.id.root_mine)?.post {
            mIdentityAuthPresenter?.getIdCard()
        }
    }

    override val techId: Int get() {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onGetMessageCountSuccess(bean: MessageCountBean?) {
        isHttpFinishRefresh = true
        hideLoading()
        bean?.also {
            val totalUnReadMessageCount = it.msgAdNum + it.msgNotifyNum + it.msgOrderNum +
                    NIMClient.getService(MsgService::class.java).totalUnreadCount + Unicorn.getUnreadCount()
            updateMessageCount(totalUnReadMessageCount)
        }
    }

    override fun onGetIdCardSuccess(bean: IdCardBean?) {
        val userName =
            getView()?.findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.text?.toString()?.trim()
                ?: ""
        val realName = bean?.realName ?: "未认证"

        getView()?.findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)!!.text =
            if (userName.isNotEmpty()) userName else realName
        //请求消息数量
        getView()?.findViewById<FrameLayout>(R.id.fl_tech_mine_login)!!.post {
            mMessagePresenter?.getMessageCount()
        }
    }

    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
        if (bean == null) {
            isHttpFinishRefresh = true
            hideLoading()
        }
        bean?.also { it ->
            val refundRate = it.refundRate
            val refundRateStr = "${(refundRate * 100).toInt()}%"
            getView()?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_1)!!.text =
                it.followNum.toString()

            getView()?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_2)!!.text =
                it.orderNum.toString()

            getView()?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_3)!!.text =
                refundRateStr

            getView()?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_4)!!.text =
                ValueUtil.niceRatingBarScoreTransition(it.score)

            updateOrderData(it.receive, it.progress, it.finish, it.service)

            // 更新头像
            _techHeadPhotoPath = it.photoPath
            val headerImageView = getView()?.findViewById<ImageView>(R.id.iv_technician_mine_header)!!
            headerImageView.glideCircleCropLoader(fragment = this, url = _techHeadPhotoPath)

            // 获取技师信息
            getView()?.findViewById<FrameLayout>(R.id.fl_tech_mine_login)!!.post {
                mPresenter?.httpGetTechInfo(false)
            }
        }
    }

    override fun showError(error: String) {
        super.showError(error)
        isHttpFinishRefresh = true
        hideLoading()
    }

    override fun showLoading() {
        if (getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine) != null && getView()?.findViewById<SwipeRefreshLayout>(
                R.id.srl_mine
            )?.isRefreshing == false
        ) {
            getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (isHttpFinishRefresh && getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine) != null && getView()?.findViewById<SwipeRefreshLayout>(
                R.id.srl_mine
            )?.isRefreshing == true
        ) {
            getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing = false
        }
        isHttpFinishRefresh = false
    }

    /**
     * 初始化SwipeRefreshLayout
     */
    private fun initSwipeRefreshLayout() {
        getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.also {
            it.setupDefaultColors()
            it.setOnRefreshListener(mOnRefreshListener)
        }
    }


    /**
     * 初始化滚动控件
     */
    private fun initScrollView() {
        getView()?.findViewById<NestedScrollView>(R.id.scroll_mine)?.also {
            it.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)
                    ?.also { mu -> mu.isEnabled = scrollY <= 0 }
            }
        }
    }

    private fun initRecyclerView(view: View) {
        mOrderAdapter.setOnItemClickListener { _, _, position ->
            val bean = mOrderAdapter.getItem(position)
            if (!FastClickUtil.isFastClick()) {
                when (bean.label) {
                    "待接单" -> (activity as TechnicianMainActivity).switchOrderFragmentStatus(0) //跳转-接单
                    "进行中" -> (activity as TechnicianMainActivity).switchOrderFragmentStatus(1) //跳转-服务
                    "已完成" -> (activity as TechnicianMainActivity).switchOrderFragmentStatus(2) //跳转-完成
                    "售后" -> jumpAfterSalesList() //跳转-售后
                }
            }
        }

        mHotAdapter.setOnItemClickListener { _, _, position ->
            when (mHotAdapter.getItem(position).id) {
                1 -> jumpMyWallet() //跳转-我的钱包
                2 -> jumpServiceItems() //跳转-服务项目
                3 -> jumpServiceTime() //跳转-服务时间
                4 -> jumpIncomeStatistics() //跳转-工时统计
                5 -> jumpUserEvaluation() //跳转-用户评价
                6 -> jumpSecurityMoney() //跳转-保证金和信用分
                7 -> jumpSuggest() //跳转-意见反馈
                8 -> jumpCustomerServiceStaff() //跳转-联系客服
                9 -> jumpActivityEntrance() //跳转-活动入口
                10 -> jumpActivityBusinessSubsidy() //跳转-活动商家补贴
            }
        }

        view.findViewById<RecyclerView>(R.id.rv_tech_mine_order)!!.also {
            it.layoutManager = GridLayoutManager(it.context, 4)
            it.adapter = mOrderAdapter
            it.isNestedScrollingEnabled = false
        }

        view.findViewById<RecyclerView>(R.id.rv_tech_mine_hot_recommend)!!.also {
            it.layoutManager = GridLayoutManager(it.context, 4)
            it.adapter = mHotAdapter
            it.isNestedScrollingEnabled = false
        }
    }

    private fun initEvent() {
        getView()?.findViewById<ConstraintLayout>(R.id.btn_tech_mine_jump_person_info)!!
            .setOnClickListener {
                jumpPersonInfo()
            }
        getView()?.findViewById<AppCompatImageView>(R.id.btn_mine_setting)!!.setOnClickListener {
            ARouter.getInstance().build("/technician/activity/set")
                .navigation(activity, -111)
        }
        getView()?.findViewById<AppCompatTextView>(R.id.btn_tech_mine_all_order)!!.setOnClickListener {
            (activity as TechnicianMainActivity).switchOrderFragmentStatus(0) //跳转-待接单
        }
        getView()?.findViewById<AppCompatImageView>(R.id.btn_mine_message)!!.setOnClickListener {
            jumpMessageManagerAct()
        }
    }

    private fun setupDefault() {
        makeOrderData()
        makeHotData()
        setMoneyValue()
        getView()?.findViewById<AppCompatTextView>(R.id.tv_view_tech_mine_login_name)?.text = "未认证"

        updateMessageCount(0)
    }

    private fun setMoneyValue(
        value1: String = "0",
        value2: String = "0",
        value3: String = "0%",
        value4: String = "0.0"
    ) {
        val view = getView()
        val valueView1 =
            view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_1)
        val valueView2 =
            view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_2)
        val valueView3 =
            view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_3)
        val valueView4 =
            view?.findViewById<AppCompatTextView>(R.id.tv_view_technician_mine_value_4)

        valueView1?.text = value1
        valueView2?.text = value2
        valueView3?.text = value3
        valueView4?.text = value4
    }

    private fun makeOrderData() {
        mutableListOf<Bean>().also {
            it.add(Bean(1, R.mipmap.iv_mine_order_state_await_order, "待接单"))
            it.add(Bean(2, R.mipmap.iv_mine_order_state_processing, "进行中"))
            it.add(Bean(3, R.mipmap.iv_mine_order_state_completed, "已完成"))
            it.add(Bean(4, R.mipmap.iv_mine_order_state_after_sale, "售后"))
            mOrderAdapter.setList(it)
        }
    }

    /**
     * 更新订单数据
     */
    private fun updateOrderData(receive: Int, progress: Int, finish: Int, service: Int) {
        mutableListOf<Bean>().also {
            it.add(Bean(1, R.mipmap.iv_mine_order_state_await_order, "待接单", number = receive))
            it.add(Bean(2, R.mipmap.iv_mine_order_state_processing, "进行中", number = progress))
            it.add(Bean(3, R.mipmap.iv_mine_order_state_completed, "已完成", number = finish))
            it.add(Bean(4, R.mipmap.iv_mine_order_state_after_sale, "售后", number = service))
            mOrderAdapter.setList(it)
        }
    }

    private fun makeHotData(isSubsidy: Boolean = false, isZone: Boolean = false) {
        mutableListOf<Bean>().also {
            it.add(Bean(2, R.mipmap.iv_mine_service_project, "服务项目"))
            it.add(Bean(4, R.mipmap.iv_mine_income_statistics, "工时统计"))
            it.add(Bean(5, R.mipmap.iv_mine_user_evaluation, "用户评价"))
            it.add(Bean(7, R.mipmap.iv_mine_feedback, "意见反馈"))
            it.add(Bean(8, R.mipmap.iv_mine_contact_customer_service, "联系客服"))
            if (isZone) it.add(Bean(9, R.drawable.iv_mine_activity, "活动专区"))
            if (isSubsidy) it.add(Bean(10, R.drawable.iv_mine_business_subsidy, "商家补贴"))
            mHotAdapter.setList(it)
        }
    }

    /**
     * 更新消息数量显示
     * @param count Int 消息数量
     */
    private fun updateMessageCount(count: Int) {
        // 消息数量显示
        val displayMessage = when {
            count in 1..99 -> count.toString()
            count > 99 -> "99+"
            else -> ""
        }

        getView()?.findViewById<AppCompatTextView>(R.id.tv_user_mine_message_count)?.also {
            it.isInvisible = count <= 0
            it.text = displayMessage
        }
    }

    /**
     * 跳转-消息管理
     */
    private fun jumpMessageManagerAct() {
        ARouter.getInstance().build("/technician/activity/messageManager").navigation(context)
    }

    /**
     * 跳转-我的钱包
     */
    private fun jumpMyWallet() {
        UMUtils.postUmCustomEvent(context, "Wallet")
        ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
    }

    /**
     * 跳转-服务项目
     */
    private fun jumpServiceItems() {
        UMUtils.postUmCustomEvent(context, "ServiceItems")
        (activity as TechnicianMainActivity).switchServiceFragment()
    }

    /**
     * 跳转-服务时间
     */
    private fun jumpServiceTime() {
        UMUtils.postUmCustomEvent(context, "ServiceTime")
        ARouter.getInstance().build("/technician/activity/serviceTime").navigation()
    }

    /**
     * 跳转-工时统计
     */
    private fun jumpIncomeStatistics() {
        UMUtils.postUmCustomEvent(context, "IncomeStatistics")
        ARouter.getInstance().build("/technician/activity/income_statistics").navigation()
    }

    /**
     * 跳转-用户评价
     */
    private fun jumpUserEvaluation() {
        UMUtils.postUmCustomEvent(context, "UserEvaluation")
        ARouter.getInstance().build("/technician/activity/user_evaluation").navigation()
    }

    /**
     * 跳转-保证金和信用分
     */
    private fun jumpSecurityMoney() {
        UMUtils.postUmCustomEvent(context, "Bond")
        ARouter.getInstance().build("/technician/activity/security_money")
            .navigation()
    }

    /**
     * 跳转-代理绑定
     */
    private fun jumpMentorBinding() {
        UMUtils.postUmCustomEvent(context, "ProxyBinding")
        ARouter.getInstance().build("/technician/activity/mentorBinding").navigation()
    }

    /**
     * 跳转-意见反馈
     */
    private fun jumpSuggest() {
        ARouter.getInstance().build("/technician/activity/Suggest")
            .navigation()
    }

    /**
     * 跳转-个人信息
     */
    private fun jumpPersonInfo() {
        ARouter.getInstance().build("/technician/activity/personInfo")
            .navigation(context)
    }

    /**
     * 跳转-活动商家补贴
     */
    private fun jumpActivityBusinessSubsidy() {
        ARouter.getInstance().build("/activity/activity/activityBusinessSubsidy")
            .navigation(context)
    }

    /**
     * 跳转-活动入口
     */
    private fun jumpActivityEntrance() {
        ARouter.getInstance().build("/activity/activity/activityList")
            .navigation(context)
    }

    /**
     * 跳转-客服
     */
    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff")
            .navigation(context)
    }

    /**
     * 跳转-售后列表
     */
    private fun jumpAfterSalesList() {
        ARouter.getInstance().build("/technician/activity/afterSalesList")
            .navigation(context)
    }

    // 更新数据
    private val mOnRefreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            if (getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine) != null && getView()?.findViewById<SwipeRefreshLayout>(
                    R.id.srl_mine
                )?.isRefreshing == false
            ) {
                getView()?.findViewById<SwipeRefreshLayout>(R.id.srl_mine)?.isRefreshing = true
            }
            isHttpFinishRefresh = false
            mPresenter?.httpGetTechMineFragment(false)
            mActivityOpenPresenter?.httpGetActivityPrefectureOrSubsidy()
        }
    }

    private class OrderRvAdapter :
        BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_mine_order) {
        override fun convert(holder: BaseViewHolder, item: Bean) {
            holder.setText(R.id.tv_grid_item_mine_order_label, item.label)
                .setImageResource(R.id.iv_grid_item_mine_order_icon, item.icon)
                .setVisible(
                    R.id.tv_grid_item_mine_order_number,
                    item.number > 0
                )
                .setText(
                    R.id.tv_grid_item_mine_order_number,
                    if (item.number > 99) "99+" else item.number.toString()
                )
        }
    }

    private class HotRvAdapter :
        BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.grid_item_mine_hot_recommend) {
        override fun convert(holder: BaseViewHolder, item: Bean) {
            holder.setText(R.id.tv_grid_item_tech_mine_hot_recommend_label, item.label)
                .setImageResource(R.id.iv_grid_item_tech_mine_hot_recommend_icon, item.icon)
        }

    }

    private data class Bean(
        val id: Int,
        val icon: Int,
        val label: String,
        val routePath: String = "",
        val number: Int = 0,
    )

    /************************ 以下是EventBus事件监听 ***********************/

    @Subscribe
    fun onUpdateInfoEvent(e: UpdateInfoSuccess) {
        getView()?.findViewById<LinearLayoutCompat>(R.id.root_mine)?.post {
            mOnRefreshListener.onRefresh()
        }
    }

    @Subscribe
    fun onLoginStateEvent(e: LoginStateEvent) {
        getView()?.findViewById<LinearLayoutCompat>(R.id.root_mine)?.post {
            mOnRefreshListener.onRefresh()
        }
    }


    /****************** 以下是MessageContract.View ***********************/
    override val msgType: Int get() {
        return -1
    }

    override val pn: Int get() {
        return -1
    }

    override val ps: Int get() {
        return -1
    }


    override fun onGetMessageListSuccess(list: List<MessageBean>?, pages: Int?) {
    }

    override fun onReadMessageSuccess(code: Int?) {

    }

    override fun onMessageReadAllSuccess() {

    }

    /****************** 以下是GetActivityOpenContract.View ***********************/
    override fun onGetActivityOpenSuccess(bean: GetActivityOpenBean?, isOpen: Boolean, code: String) {
    }

    override fun onGetActivityPrefectureOrSubsidySuccess(isSubsidy: Boolean, isZone: Boolean) {
        makeHotData(isSubsidy, isZone)
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
