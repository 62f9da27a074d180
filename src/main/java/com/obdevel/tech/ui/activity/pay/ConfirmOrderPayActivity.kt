/*
 * Confirmation screen for paying an order amount: it shows the amount and three payment rows
 * (balance, Alipay, WeChat), fills in the wallet balance, and pays through the row the user
 * selects. createLater reads the amount, builds the adapter and seeds the rows, then fetches the
 * wallet 50 ms later; onGetWalletSuccess writes the balance hint and any shortfall alert into the
 * adapter. The confirm button calls the presenter's payBond, and its callbacks either finish
 * directly or start an Alipay or WeChat payment. The Alipay result comes back through mHandler,
 * and the WeChat result arrives as a WxPaySuccess EventBus event. Every outcome ends in
 * jumpPayResult.
 */
package com.obdevel.tech.ui.activity.pay

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.common.event.WxPaySuccess
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.utils.WXUtil
import com.obdevel.tech.R
import com.obdevel.tech.adapter.ChoosePayAdapter
import com.obdevel.tech.api.OrderWxPayBean
import com.obdevel.tech.api.WalletBean
import com.obdevel.tech.bus.UpdateSecurityMoneyEvent
import com.obdevel.tech.mvp.contract.WalletContract
import com.obdevel.tech.mvp.presenter.WalletPresenter
import com.obdevel.tech.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import com.obdevel.tech.ui.activity.pay.mvp.presenter.ConfirmOrderPayPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Describe: 确认支付界面
 */
@Route(path = "/technician/activity/confirm_order_pay")
class ConfirmOrderPayActivity : BaseMvpActivity<ConfirmOrderPayContract.View, ConfirmOrderPayPresenter>(),
    ConfirmOrderPayContract.View, WalletContract.View {
    /**
     * Intent extra keys; only parameter_order_pay_money is read on this screen.
     */
    companion object {
        const val parameter_order_pay_money = "parameter_order_pay_money"
        const val parameter_is_jump_security_money = "parameter_is_jump_security_money"
    }

    //订单支付金额
    private var _orderPayMoney: Int = 0


    //支付回调标识
    private val aliPaySdkPayFlag = 1
    //数据适配器
    private lateinit var mAdapter: ChoosePayAdapter

    /**
     * Second presenter for wallet data. It is created in createPresenter, attached in afterLayout,
     * and detached and nulled in onDestroy, so the safe-call uses become no-ops after destruction.
     */
    private var mMyWalletPresenter: WalletPresenter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with DEFAULT_REQUEST returns DEFAULT_RESULT, that result is passed
        // on to this screen's caller and this screen closes.
        if (requestCode == AppConfig.DEFAULT_REQUEST && resultCode == AppConfig.DEFAULT_RESULT){
            setResult(AppConfig.DEFAULT_RESULT)
            finish()
        }
    }

    /**
     * Makes the status bar translucent with dark icons, to suit the light toolbar.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_confirm_order_pay
    }

    /**
     * The wallet presenter must exist by the time afterLayout attaches it, so it is built here
     * next to the main presenter.
     */
    override fun createPresenter(): ConfirmOrderPayPresenter {
        //api请求
        mMyWalletPresenter = WalletPresenter()
        return ConfirmOrderPayPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        //钱包
        mMyWalletPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        //钱包
        mMyWalletPresenter?.detachView()
        mMyWalletPresenter = null
    }
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onGetBordSuccess(bean: Int?) {

    }

    /**
     * Order matters: the amount must be read before setupDefault formats it, and initRecycler must
     * run before initEvent and setupDefault, because both use the lateinit mAdapter. A missing
     * extra leaves the amount at 0.
     */
    override fun createLater() {
        //订单支付金额
        _orderPayMoney = intent.extras?.getInt(parameter_order_pay_money, 0) ?: 0
        //标题
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_confirm_order_pay),
            "确认订单",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        //数据配置
        initRecycler()
        //事件
        initEvent()
        //初始化数据
        setupDefault()

        // Posted to the current thread's looper and run 50 ms later, after setupDefault has
        // submitted the rows that onGetWalletSuccess updates.
        Handler().postDelayed({
            //获取钱包
            mMyWalletPresenter?.getWallet()
        }, 50)
    }

    /**
     * Passes the selected row's payType 1, 2 or 3 through unchanged; no selection or any other
     * type gives -1.
     */
    override val payMethod: Int get() {
        return when(mAdapter.getSelectBean()?.payType){
            1 -> 1
            2 -> 2
            3 -> 3
            else -> -1
        }
    }

    override val orderFree: Int get() {
        return _orderPayMoney
    }

    /**
     * Gives -1 when no technician is stored in the login result.
     */
    override val techId: Int get() {
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onPayBondSuccess() {
        jumpPayResult(true)
    }

    /**
     * A null order string becomes empty, which aliPay ignores, so no payment starts.
     */
    override fun onOrderAliPaySuccess(data: String?) {
        aliPay(data ?: "")
    }

    override fun onOrderWeChatPaySuccess(data: OrderWxPayBean?) {
        wxPay(data)
    }

    //获取钱包信息成功
    override fun onGetWalletSuccess(bean: WalletBean?) {
        // With a null bean the balance row keeps its default hint of 0.00元.
        bean ?: return

        // The balance and the order amount are compared in the same unit that
        // moneyPointsTransition formats. For example, walletAmount 5000 against an order of 6000
        // produces the shortfall alert, while 6000 against 6000 leaves the alert empty.
        val balance = "当前账户余额：${ValueUtil.moneyPointsTransition(bean.walletAmount)}元"
        //账户余额不足
        val alert = if (bean.walletAmount >= _orderPayMoney){
            ""
        }else{
            "余额不足，请选择其他支付方式"
        }

        mAdapter.updateWalletAmount(balance, alert)
    }

    /**
     * 配置数据
     */
    private fun initRecycler(){
        //选择支付方式
        mAdapter = ChoosePayAdapter()
        findViewById<RecyclerView>(R.id.rv_confirm_order_pay).apply {
            adapter = mAdapter
        }
    }

    /**
     * 事件
     */
    private fun initEvent(){
        // Each tap moves the selection and then recomputes whether the confirm button is enabled.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setSelectPosition(position)

            //update
            updatePayEnabled()
        }

        //提交
        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).setOnClickListener {
            // The pay path and the payload come from the presenter's callbacks below, not from
            // this click handler.
            mPresenter?.payBond()
        }

    }

    /**
     * 初始化数据
     */
    private fun setupDefault(){
        //金额
        findViewById<AppCompatTextView>(R.id.tv_confirm_order_pay_money).text =
            "￥${ValueUtil.moneyPointsTransition(_orderPayMoney)}"

        // Only the balance row gets a placeholder hint; onGetWalletSuccess replaces it once the
        // wallet loads.
        val items = ArrayList<ChoosePayAdapter.Bean>().apply {
            add(ChoosePayAdapter.Bean(payType = ChoosePayAdapter.pay_type_walletAmount, icon = R.mipmap.iv_pay_type_balance, name = "余额支付", hint = "当前账户余额：0.00元"))
            add(ChoosePayAdapter.Bean(payType = ChoosePayAdapter.pay_type_ali, icon = R.mipmap.iv_pay_type_alipay, name = "支付宝支付"))
            add(ChoosePayAdapter.Bean(payType = ChoosePayAdapter.pay_type_we_what, icon = R.mipmap.iv_pay_type_wechat, name = "微信支付"))
        }
        mAdapter.setDiffNewData(items)


        //更新按钮状态
        updatePayEnabled()
    }

    /**
     * 更新按钮状态
     */
    private fun updatePayEnabled(isEnabled: Boolean = true) {
        // The button is enabled only while a row is selected; every call shown here leaves
        // isEnabled at its default of true.
        val enable = (mAdapter.getSelectBean() != null) && isEnabled

        findViewById<AppCompatTextView>(R.id.btn_confirm_order_pay_confirm_pay).apply {
            this.isEnabled = enable
            setBackgroundColor(
                if (enable) ContextCompat.getColor(applicationContext, R.color.color_F14849)
                else ContextCompat.getColor(applicationContext, R.color.color_E1E1E1)
            )
        }
    }

    /**
     * 跳转支付结果页面
     */
    private fun jumpPayResult(isSuccess: Boolean){
        // Runs for both success and failure: it asks the security-money screen to refresh, then
        // opens the result screen with the paid amount.
        EventBus.getDefault().post(UpdateSecurityMoneyEvent(false)) //刷新保证金页面
        PayResultActivity.start(this, isSuccess, _orderPayMoney, true)
    }


    /**
     * 微信支付结果
     */
    @Subscribe
    fun onWxPayEventSuccess(w: WxPaySuccess) {
        // A code of 0 counts as success; any other code leads to the failure result.
        if (w.code == 0) {
            //成功
            jumpPayResult(true)
        } else {
            jumpPayResult(false)
        }
    }

    /**
     * 微信支付
     */
    private fun wxPay(data: OrderWxPayBean?) {
        data?:return
        // The server-issued WeChat fields are forwarded unchanged; a null bean starts nothing.
        WXUtil.instance.weChatPay(this, data.appid, data.packageStr,
            data.partnerid,
            data.prepayid, data.sign,
            data.timestamp,
            data.noncestr)
    }

    /**
     * 支付宝支付
     */
    private fun aliPay(orderInfo: String) {
        if (orderInfo.isEmpty()){
            return
        }

        // payV2 blocks while the Alipay flow runs, so it is called on a new thread, and its result
        // is handed to mHandler so the result screen opens on the handler's thread.
        val payRunnable = Thread {
            //子线程中调用sdk
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)

            val msg = Message()
            msg.what = aliPaySdkPayFlag
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        payRunnable.start()
    }

    /**
     * Built during field initialization, so it is bound to the looper of the thread that
     * constructs the activity. Returning true marks each message as handled.
     */
    private val mHandler: Handler = Handler { msg ->
        when (msg?.what) {
            (aliPaySdkPayFlag) -> {
                try {
                    LogUtils.e("${msg.obj}")
                    if (msg.obj is String){
                        // An empty result string opens no result screen.
                        if ((msg.obj as String).isEmpty()) return@Handler true
                        val bean = GsonUtils.stringToJson((msg.obj as String), AliPayResultBean::class.java)

                        // Status 9000 counts as success; any other status, or a null parse, leads
                        // to the failure result.
                        if (bean?.resultStatus == 9000) {
                            jumpPayResult(true)
                        } else {
                            jumpPayResult(false)
                        }
                    }else if (msg.obj is HashMap<*, *>){
                        val map = (msg.obj as HashMap<*, *>)
                        // The map value is turned into text, so both the number 9000 and the
                        // string "9000" match.
                        if ("${map["resultStatus"]}" == "9000") {
                            jumpPayResult(true)
                        } else {
                            jumpPayResult(false)
                        }
                    }
                } catch (e: Exception) {
                }

                return@Handler true
            }
            else -> {
            }
        }

        true
    }

    /**
     * Gson target used when the Alipay result arrives as a JSON string rather than a map.
     */
    data class AliPayResultBean(
        val resultStatus: Int,
        val result: String?,
        val memo: String
    )

}
