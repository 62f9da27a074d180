/*
 * Shows one order's details and a bottom bar of order actions that changes with the order's
 * numeric state. The order number comes from the launch extras; loading it triggers
 * onGetOrderDetailSuccess, which starts a state countdown and rebuilds the bottom buttons. Three
 * extra presenters handle order operations, biometric state and file upload. They are created in
 * createPresenter, attached in afterLayout and detached in onDestroy. Each successful operation
 * posts OrderUpdateStateEventSuccess, which this activity also receives, so the details reload
 * after every action. Starting or finishing service first picks a verification path: device
 * biometrics give certificationType 1, and every fallback sends the default -1.
 */
package com.obdevel.tech.ui.activity.order

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.draggable.library.extension.ImageViewerHelper
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.picture.GlideEngine
import com.obdevel.common.utils.BiometricUtils
import com.obdevel.common.utils.UMUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.BiometricBean
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess
import com.obdevel.tech.dialog.CallEncryptionPhoneDialogFragment
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.obdevel.tech.ui.activity.order.adapter.OrderDetailsAdapter
import com.obdevel.tech.ui.activity.order.help.OrderDetailsDownTimerHelp
import com.obdevel.tech.ui.activity.order.help.OrderDetailsUiHelp
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderDetailsContract
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderOperationContract
import com.obdevel.tech.ui.fragment.mvp.presenter.OrderDetailsPresenter
import com.obdevel.tech.ui.fragment.mvp.presenter.OrderOperationPresenter
import com.obdevel.tech.utils.JumpPermissionManagement
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 订单详情
 */
@Route(path = "/technician/activity/order_details")
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsContract.View, OrderDetailsPresenter>(), OrderDetailsContract.View, OrderOperationContract.View, BiometricContract.View, UploadFileContract.View {
    /**
     * Holds the running countdown. It is disposed before a new order load and on destroy, so only
     * one timer updates the state text at a time.
     */
    private var _disposedDownTimer : Disposable? = null
    /**
     * Last loaded order. It is null until the first load succeeds; every click handler reads it
     * through safe calls, so a missing order gives defaults instead of a crash.
     */
    private var _orderDetailsBean : OrderDetailsBean? = null
    /**
     * Side presenters start null and exist only after createPresenter has run. They are set back
     * to null in onDestroy, so later calls through ?. do nothing.
     */
    private var mOrderOperationPresenter : OrderOperationPresenter? = null
    internal var mBiometricPresenter : BiometricPresenter? = null
    private var mUploadFilePresenter : UploadFilePresenter? = null
    /**
     * Built on first use with this activity. It owns the header views and state texts that the
     * countdown callbacks write into.
     */
    internal val _uiHelp : OrderDetailsUiHelp by lazy { OrderDetailsUiHelp(this) }
    /**
     * The two biometric states are -1 until the device check reports no support, which sets both
     * to 0. They are read back through getFingerprintState and getPeopleFaceState.
     */
    internal var _fingerprintState = -1
    internal var _peopleFaceState = -1
    /**
     * Copied from the loaded order in httpSetupDataBottomUi and returned by getRefundNo. It stays
     * empty until an order with a refund number is loaded.
     */
    private var _refundNo : String = ""

    /**
     * Starts empty. It receives the header in initRecycler and its rows from
     * onOrderDetailsUiDataList.
     */
    private val mAdapter by lazy { OrderDetailsAdapter(mutableListOf()) }

    override fun afterLayoutRes(): Int = R.layout.activity_order_details

    /**
     * Makes the status bar translucent with alpha 0 and dark mode, so the red toolbar shows behind
     * it.
     */
    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * Creates the three extra presenters as a side effect of building the main one. afterLayout
     * can attach them only because these fields are already set by then.
     */
    override fun createPresenter(): OrderDetailsPresenter {
        mOrderOperationPresenter = OrderOperationPresenter()
        mBiometricPresenter = BiometricPresenter()
        mUploadFilePresenter = UploadFilePresenter()
        return OrderDetailsPresenter()
    }

    /**
     * Timer disposal and presenter detachment run after the base teardown. The isDisposed check
     * keeps an already finished timer from being disposed twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (_disposedDownTimer != null && _disposedDownTimer?.isDisposed == false) {
            _disposedDownTimer?.dispose()
        }
        mOrderOperationPresenter?.detachView()
        mOrderOperationPresenter = null

        mBiometricPresenter?.detachView()
        mBiometricPresenter = null

        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    /**
     * Attaches the side presenters to this view. Each ?. skips a presenter that createPresenter
     * has not created.
     */
    override fun afterLayout() {
        super.afterLayout()
        mOrderOperationPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
        mUploadFilePresenter?.attachView(this)

    }

    /**
     * An empty order number, meaning the extra is missing or blank, closes the screen before any
     * view or request is set up. Otherwise the toolbar, list and click handlers are set up before
     * the first load, so the response finds them ready.
     */
    override fun createLater() {
        if (getOrderNo().isEmpty()) {
            showError("订单号错误")
            finish()
            return
        }
        setToolbarNavigationTitle(findViewById(R.id.toolbar_order_details), "订单详情", ContextCompat.getColor(this, android.R.color.white), bgColor = ContextCompat.getColor(this, R.color.color_F14849))
        initRecycler()
        initEvent()
        refreshData()
    }

    /**
     * Posting to the root layout runs the request after the current layout pass. The countdown
     * expiry callbacks use it to reload an order that has timed out.
     */
    private fun refreshData() {
        findViewById<LinearLayoutCompat>(R.id.root_order_details).post { mPresenter?.httpGetOrderDetails() }
    }

    /**
     * Returns an empty string when the intent, its extras or the key is missing. createLater
     * treats that value as invalid.
     */
    override fun getOrderNo(): String = intent?.extras?.getString(parameter_order_no, "") ?: ""

    override fun getRefundNo(): String = _refundNo

    /**
     * Each load cancels the previous countdown first, so a state change never leaves an old timer
     * writing stale text. States 0, 1 and 2 get a live countdown; every other state is rendered
     * once by the UI helper. The bottom bar is rebuilt even for a null bean, and in that case
     * httpSetupDataBottomUi does nothing.
     */
    override fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?) {
        if (_disposedDownTimer != null && _disposedDownTimer?.isDisposed == false) {
            _disposedDownTimer?.dispose()
        }
        _orderDetailsBean = detailsBean
        detailsBean?.let {
            when (detailsBean.state) {
                0 -> updateCommonStateWaitPayUi()

                1 -> updateCommonStateWaitOrderReceivingUi()

                2 -> updateCommonStateWaitStartServiceUi()

                else -> _uiHelp.updateStateValue(detailsBean)
            }
        }

        httpSetupDataBottomUi()
    }

    /**
     * Replaces all rows with the list the presenter built, so rows from the previous load are not
     * kept.
     */
    override fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>) {
        mAdapter.setList(dataList)
    }

    /**
     * Success handlers post the update event instead of refreshing directly.
     * onUpdateOrderStateEvent then reloads this screen, and any other subscriber can update too.
     */
    override fun onConfirmOrderSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderStartSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderAccomplishSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onOrderRefundSuccess(isAgree: Boolean) {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    override fun onPoliceOrderSuccess() {
        showMsg("报警成功")
    }

    override fun onCancelOrderPlusSuccess() {
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
    }

    /**
     * An empty secret number opens no dialog, so a failed lookup shows nothing.
     */
    override fun onGetSecretPhoneSuccess(secretPhone: String) {
        if (secretPhone.isNotEmpty()) CallEncryptionPhoneDialogFragment.show(supportFragmentManager, secretPhone)
    }

    override fun getFingerprintState(): Int = _fingerprintState

    override fun getPeopleFaceState(): Int = _peopleFaceState

    /**
     * Runs after httpGetBiometricState, which is only requested when the device supports both
     * fingerprint and face. Fingerprint state 1 opens the biometric prompt for the pending action
     * in checkServiceType. Any other value goes straight to the request without certification, and
     * a null response does nothing.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        data?.let {
            if (data.fingerprintState == 1) {
                when (checkServiceType) {
                    1 -> showServiceStartBiometricDialog()
                    2 -> showServiceFinishBiometricDialog()
                }
            } else  applyAliYunPermissions()
        }
    }

    override fun onUpdateBiometricStateSuccess() {

    }

    /**
     * Adds the header before the adapter is attached, so it is in place before the first data list
     * arrives.
     */
    private fun initRecycler() {
        _uiHelp.addHeader(mAdapter)
        findViewById<RecyclerView>(R.id.rv_order_details)?.run {
            layoutManager = LinearLayoutManager(this@OrderDetailsActivity, LinearLayoutManager.VERTICAL, false)
            adapter = mAdapter
        }
        mAdapter.setOnOrderDetailsAdapterListener(object : OrderDetailsAdapter.OnOrderDetailsAdapterListener{
            override fun onNavigation() {
                // FastClickUtil drops repeated taps, so one tap opens only one map chooser.
                if (FastClickUtil.isFastClick()) return

                toMap()
            }

            // Copies nothing and shows no message while no order is loaded. A loaded order with a
            // null number copies an empty string.
            override fun onCopyOrderNumber() {
                _orderDetailsBean?.let {
                    ClipboardUtils.copyText("orderNoCopy", it.orderNo?: "")
                    showMsg("订单号已复制")
                }
            }

            // Adding progress first asks for camera and storage permissions, then opens the image
            // picker.
            override fun onAddProgress() {
                applyPermissions()
            }

        })

        // Opens the full-screen viewer at the tapped position over the whole image list, not just
        // the tapped image.
        mAdapter.setOnClickRefundReasonImageListener(object : OrderDetailsAdapter.OnClickRefundReasonImageListener{
            override fun onClick(dataList: MutableList<String>, data: String, position: Int) {
                ImageViewerHelper.showImages(this@OrderDetailsActivity, dataList, position, false)
            }
        })
    }

    private fun initEvent() {
        // The contact button looks up a secret phone number. The reply arrives in
        // onGetSecretPhoneSuccess, and showOrderAccomplishOrderPlusDialog triggers the same flow
        // through performClick.
        findViewById<LinearLayoutCompat>(R.id.btn_order_details_bottom_operation_contact_users).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener

            mOrderOperationPresenter?.httpGetSecretPhone()
        }

        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_call_police)?.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            clickCallPolice()
        }

        findViewById<ToolbarNavigationView>(R.id.toolbar_order_details)?.apply {
            // setBtnRightText returns a nullable view, so the click listener is skipped if it
            // returns null.
            setBtnRightText("联系客服")?.setBtnRightClickListener {
                if (FastClickUtil.isFastClick()) return@setBtnRightClickListener
                jumpCustomerServiceStaff()
            }
        }
    }

    /**
     * createTime is multiplied by 1000, so it is treated as epoch seconds; a missing value counts
     * as 0. The deadline is that time plus the pay window from the helper. The helper receives the
     * old disposable and stores the new one through the first lambda. The last lambda runs on
     * expiry, writes the closed text and reloads the order.
     */
    private fun updateCommonStateWaitPayUi() {
        val curTime = (_orderDetailsBean?.createTime?:0L) * 1000L
        val nowTime = System.currentTimeMillis()
        OrderDetailsDownTimerHelp.startCountDownTimer(_disposedDownTimer, nowTime, OrderDetailsDownTimerHelp.getPayTimeFinallyLong() + curTime, { _disposedDownTimer = it }, { t ->
            val diff = t - nowTime
            // Whole minutes come first, and the remainder in milliseconds is shown as whole
            // seconds. For example, t - nowTime = 125_000 gives m = 2 and s = 5_000, so the text
            // shows 2 minutes 5 seconds.
            val m = diff / 60_000L
            val s = diff - m * 60_000
            val diffText = "剩${m}分钟${s / 1000L}秒自动关闭"
            _uiHelp.updateStateTextValue("待支付", diffText)
        }, {
            _uiHelp.updateStateTextValue("支付超时", "订单已自动关闭")
            refreshData()
        })
    }

    /**
     * Works the same way as the pay countdown, but measures from payTime in seconds plus the
     * order-receiving window.
     */
    private fun updateCommonStateWaitOrderReceivingUi() {
        val curTime = (_orderDetailsBean?.payTime?:0L) * 1000L
        val nowTime = System.currentTimeMillis()
        OrderDetailsDownTimerHelp.startCountDownTimer(_disposedDownTimer, nowTime, OrderDetailsDownTimerHelp.getWaitOrderReceivingFinallyLong() + curTime, { _disposedDownTimer = it }, { t ->
            val diff = t - nowTime
            val m = diff / 60_000L
            val s = diff - m * 60_000
            val diffText = "剩${m}分钟${s / 1000L}秒自动关闭"
            _uiHelp.updateStateTextValue("待接单", diffText)
        }, {
            _uiHelp.updateStateTextValue("接单超时", "订单已自动关闭")
            refreshData()
        })
    }

    /**
     * The deadline comes from the service date and time through the helper. On expiry it only
     * changes the text and does not reload, unlike the two other countdowns.
     */
    private fun updateCommonStateWaitStartServiceUi() {
        val nowTime = System.currentTimeMillis()
        OrderDetailsDownTimerHelp.startCountDownTimer(_disposedDownTimer, nowTime, OrderDetailsDownTimerHelp.getStartServiceTimeFinallyLong(_orderDetailsBean?.serviceDate, _orderDetailsBean?.serviceTime), { _disposedDownTimer = it }, { t ->
            val diff = t - nowTime
            // Splits the remaining milliseconds into days, hours, minutes and seconds by
            // subtracting each whole unit in turn.
            val diffDay = diff / 86_400_000L
            val hour = diff - (diffDay * 86_400_000L)
            val hourTime = hour / 3_600_000L
            val minute = hour - (hourTime * 3_600_000L)
            val minuteTime = minute / 60_000L
            val second = minute - (minuteTime * 60_000L)
            // Days are shown only from 2 full days left and hours only from 2 full hours left;
            // anything shorter shows minutes and seconds. For example, 2 days 5 hours gives the
            // day text, and 3 hours 10 minutes gives the hour text.
            val diffText : String = if (diffDay > 1) "剩${diffDay}天${hourTime}小时开始服务"
                else if (hourTime > 1) "剩${hourTime}小时${minuteTime}分钟开始服务"
                else "剩${minuteTime}分钟${second / 1000L}秒开始服务"

            _uiHelp.updateStateTextValue("待开始服务", diffText)
        }, {
            _uiHelp.updateStateTextValue("待开始服务", "服务已超时")
        })
    }

    /**
     * Returns -1 when no technician is logged in. With -1, httpSetupDataBottomUi hides the bottom
     * bar for any order whose businessId differs from it.
     */
    private fun getTechId() : Int = LoginResultHelp.getTech()?.techId?: -1

    /**
     * The refund number is stored before the ownership check, so getRefundNo has it even when the
     * bar is hidden. When the order belongs to this technician, each part of the bar is set from
     * the same state. Text, listener and visibility are set separately, so each one must handle
     * every state value itself.
     */
    private fun httpSetupDataBottomUi() {
        _orderDetailsBean?.let {
            _refundNo = it.refundNo?: ""

            val isShowBottomRootLayout = _orderDetailsBean != null && _orderDetailsBean?.businessId == getTechId()
            if (!isShowBottomRootLayout) {
                findViewById<ConstraintLayout>(R.id.root_order_details_bottom_operation)?.visibility = View.GONE
                return
            }
            setBottomOperationVisibility(_orderDetailsBean?.state)
            setCallPoliceBtnVisibility(_orderDetailsBean?.state)
            setCenterString(_orderDetailsBean?.state, _orderDetailsBean?.lastSubOrderState?: -1)
            setCenterClickListener(_orderDetailsBean?.state, _orderDetailsBean?.lastSubOrderState?: -1)
            setCenterBtnVisibility(_orderDetailsBean?.state)
            setRightString(_orderDetailsBean?.state)
            setRightClickListener(_orderDetailsBean?.state, _orderDetailsBean?.lastSubOrderState?: -1)
            setRightBtnVisibility(_orderDetailsBean?.state)
        }
    }

    /**
     * 刷新包括（拨打报警电话、联系用户）容器的可见性
     */
    private fun setBottomOperationVisibility(status: Int?) {
        // A null state is not in the list, so the container is hidden.
        findViewById<ConstraintLayout>(R.id.root_order_details_bottom_operation)?.visibility = if (status in listOf(1, 2, 3, 4, 5, 9)) View.VISIBLE else View.GONE
    }

    private fun setCallPoliceBtnVisibility(status: Int?) {
        // The call-police button appears only in state 3.
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_call_police)?.visibility = if (status == 3) View.VISIBLE else View.GONE
    }

    /**
     * In state 3 the label depends on the last sub-order state: 0 or 1 offers cancelling the
     * extra-time request, and any other value, including the -1 default, offers a new one.
     */
    private fun setCenterString(status : Int?, lastSubOrderState : Int) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center)?.text = when(status) {
            1 -> "拒绝接单"
            2 -> "导航上门"
            3 -> when (lastSubOrderState) {
                0, 1 -> "取消加价"
                else -> "加钟加价"
            }
            9 -> "联系用户"
            else -> ""
        }
    }

    private fun setRightString(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right).text = when(status) {
            1 -> "确认接单"
            2 -> "开始服务"
            3 -> "服务完成"
            9 -> "同意退款"
            else -> ""
        }
    }

    /**
     * The center button is visible only in states 1, 2 and 3, whatever text or listener the other
     * setters gave it.
     */
    private fun setCenterBtnVisibility(status : Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center).visibility = if (status in listOf(1, 2, 3)) View.VISIBLE else View.GONE
    }

    private fun setRightBtnVisibility(status: Int?) {
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right).visibility = if (status in listOf(1, 2, 3, 9)) View.VISIBLE else View.GONE
    }

    /**
     * Builds a new listener for each state, or null for other states, which clears the previous
     * one. State 3 follows the same 0/1 split as setCenterString, so the label and the action
     * match.
     */
    private fun setCenterClickListener(status: Int?, lastSubOrderState: Int) {
        val listener = when (status) {
            1 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                jumpRefuseOrder()
            }
            2 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                toMap()
            }
            3 -> when (lastSubOrderState) {
                0, 1 -> View.OnClickListener {
                    if (FastClickUtil.isFastClick()) return@OnClickListener
                    showCancelOrderPlusDialog()
                }
                else -> View.OnClickListener {
                    if (FastClickUtil.isFastClick()) return@OnClickListener
                    jumpApplyPlusOrder()
                }
            }
            9 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                findViewById<LinearLayoutCompat>(R.id.root_order_details)?.post {mOrderOperationPresenter?.httpRefundOrder(false) }
            }
            else -> null
        }
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_center)?.setOnClickListener(listener)
    }

    /**
     * State 2 starts service and state 3 finishes it, but a pending extra-time request in
     * sub-state 0 or 1 only shows a reminder dialog. States without an action get a null listener.
     */
    private fun setRightClickListener(status: Int?, lastSubOrderState: Int) {
        val listener = when(status) {
            1 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                // Confirming runs through a post on the root layout, and the analytics event is
                // sent at once, whether or not the request later succeeds.
                findViewById<LinearLayoutCompat>(R.id.root_order_details)?.post { mOrderOperationPresenter?.httpConfirmOrder() }
                UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "Confirm")
            }
            2 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                //开始服务
                checkServiceType = 1
                // Biometric state is fetched only when both fingerprint and face are supported.
                // Otherwise both local states are set to 0, the server is told false, and service
                // starts without certification.
                BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this@OrderDetailsActivity) { isFingerprintSupported, isPeopleFaceSupported ->
                    if (isFingerprintSupported && isPeopleFaceSupported) mBiometricPresenter?.httpGetBiometricState()
                    else {
                        _fingerprintState = 0
                        _peopleFaceState = 0
                        mBiometricPresenter?.httpUpdateBiometricState(false)
                        applyAliYunPermissions()
                    }
                }
            }
            // Sub-state 0 and 1 pass the name of the missing user step to the dialog, where it is
            // drawn in color. Any other sub-state, including -1, runs the same biometric flow as
            // starting service, with checkServiceType 2.
            3 -> when(lastSubOrderState) {
                0 -> {
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        showOrderAccomplishOrderPlusDialog("用户尚未同意")
                    }
                }
                1 -> {
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        showOrderAccomplishOrderPlusDialog("用户尚未支付")
                    }
                }
                else -> {
                    View.OnClickListener {
                        if (FastClickUtil.isFastClick()) return@OnClickListener
                        //服务完成
                        checkServiceType = 2
                        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this@OrderDetailsActivity) { isFingerprintSupported, isPeopleFaceSupported ->
                            if (isFingerprintSupported && isPeopleFaceSupported) mBiometricPresenter?.httpGetBiometricState()
                            else {
                                _fingerprintState = 0
                                _peopleFaceState = 0
                                mBiometricPresenter?.httpUpdateBiometricState(false)
                                applyAliYunPermissions()
                            }
                        }
                    }
                }
            }
            9 -> View.OnClickListener {
                if (FastClickUtil.isFastClick()) return@OnClickListener
                showAgreeRefundDialog()
            }
            else -> null
        }
        findViewById<AppCompatTextView>(R.id.btn_order_details_bottom_operation_right)?.setOnClickListener(listener)
    }

    /**
     * A certificationType of -1 means no biometric check passed. Only a successful prompt passes
     * 1.
     */
    private fun httpOrderServiceStart(certificationType: Int = -1) {
        UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "Start")
        mOrderOperationPresenter?.httpOrderStart(certificationType)
    }

    private fun httpOrderServiceAccomplish(certificationType: Int = -1) {
        UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "Complete")
        mOrderOperationPresenter?.httpOrderAccomplish(certificationType)
    }

    /**
     * Says which request the biometric flow ends in: 1 starts service and 2 finishes it. Click
     * handlers set it before the asynchronous check, and callbacks read it later.
     */
    private var checkServiceType = 1
    /**
     * Sends the pending request without certification. It is the fallback for every path where
     * biometrics are unsupported, off or failed; any other checkServiceType value sends nothing.
     */
    internal fun applyAliYunPermissions() {
        when (checkServiceType) {
            1 -> httpOrderServiceStart()
            2 -> httpOrderServiceAccomplish()
        }
    }
    /**
     * Any failure shows a lock-out or failure message and then falls back to the request without
     * certification. The action is therefore never blocked by the prompt.
     */
    private fun showServiceStartBiometricDialog() {
        BiometricUtils.showBiometric(this@OrderDetailsActivity) { success, errString, lockOut ->
            if (success) httpOrderServiceStart(1)
            else {
                when {
                    lockOut -> showError("设备已被锁定，默认使用活体验证")
                    else -> showError("生物验证失败，即将使用活体验证")
                }
                applyAliYunPermissions()
            }
        }
    }

    /**
     * Same flow as the start prompt, ending in the accomplish request.
     */
    private fun showServiceFinishBiometricDialog() {
        BiometricUtils.showBiometric(this@OrderDetailsActivity) { success, errString, lockOut ->
            if (success) httpOrderServiceAccomplish(1)
            else {
                when {
                    lockOut -> showError("设备已被锁定，默认使用活体验证")
                    else -> showError("生物验证失败，即将使用活体验证")
                }
                applyAliYunPermissions()
            }
        }
    }

    /**
     * 展示同意退款popUp
     */
    private fun showAgreeRefundDialog() {
        // Only the right button sends the request, with true for agreeing. The left button just
        // closes the dialog.
        val listener = object  : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                findViewById<LinearLayoutCompat>(R.id.root_order_details)?.post {mOrderOperationPresenter?.httpRefundOrder(true) }

                UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "Agree")
                dialog.dismiss()
            }

        }
        CommonDialog.show(supportFragmentManager, listener, "您确定同意用户的退款申请", "取消", "同意退款")
    }

    /**
     * 进入客服页面
     */
    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * 点击拨打报警电话
     */
    private fun clickCallPolice() {
        // The alarm request needs the logged-in technician's phone. With no phone, nothing is
        // sent, but the event is still logged and the dialog closes.
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                val phone = LoginResultHelp.getTech()?.phone?: ""
                if (phone.isNotEmpty()) findViewById<LinearLayoutCompat>(R.id.root_order_details)?.post {mOrderOperationPresenter?.httpPoliceOrder(phone)}

                UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "CallThePolice")
                dialog.dismiss()
            }
        }
        CommonDialog.show(supportFragmentManager, listener, "是否立即报警", "取消", "确定")
    }

    /**
     * 选择地图导航到用户地址
     */
    private fun toMap() {
        UMUtils.postUmCustomEvent(this@OrderDetailsActivity, "Navigation")

        // Nothing opens when the order has no address. Missing coordinates become 0.0 and a
        // missing address text becomes an empty string.
        if (_orderDetailsBean?.orderAddress != null) {
            val fragment = ChooseMapDialogFragment()
            val bundle = Bundle()
            bundle.putDouble("parameter_destination_latitude", _orderDetailsBean?.orderAddress?.memberLat ?: 0.0)
            bundle.putDouble("parameter_destination_longitude", _orderDetailsBean?.orderAddress?.memberLon ?: 0.0)
            bundle.putString("parameter_destination_name", _orderDetailsBean?.orderAddress?.memberAddrDetail ?: "")
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, fragment::class.java.name)
        }
    }

    /**
     * 展示取消加价弹窗
     */
    private fun showCancelOrderPlusDialog() {
        // Here the left button confirms the cancellation and the right button only closes the
        // dialog.
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                findViewById<LinearLayoutCompat>(R.id.root_order_details)?.post { mOrderOperationPresenter?.httpCancelOrderPlus() }
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }

        }
        CommonDialog.show(supportFragmentManager, listener, "您确定要取消本次加钟加价申请吗，这会对你当笔订单收入带来损失", "确认取消", "我在想想")
    }

    /**
     * 展示订单完成发起加钟加价
     */
    private fun showOrderAccomplishOrderPlusDialog(colorStr : String) {
        // The right button reuses the contact-users button through performClick, so the
        // secret-phone lookup and its dialog run the same way as a direct tap.
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                findViewById<LinearLayoutCompat>(R.id.btn_order_details_bottom_operation_contact_users)?.performClick()
            }

        }
        val text = "您最后一笔加钟加价，${colorStr}，请及时与用户联系进行支付后再点击确认服务完成"
        val orderNoColor = ContextCompat.getColor(this, R.color.color_text_F14849)
        val spanStr = SpannableString(text)
        // The fixed prefix before colorStr is 10 characters long, so the span starts at index 10
        // and covers colorStr plus the comma. For example, a 6-character colorStr colors indices
        // 10 to 16, with the span end at 17.
        spanStr.setSpan(ForegroundColorSpan(orderNoColor), 10, (colorStr + "，").length + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        CommonDialog.show(supportFragmentManager, listener, spanStr, "取消", "联系用户")
    }

    /**
     * 进入拒单页面
     */
    private fun jumpRefuseOrder() {
        // Passes the loaded order number under the same key this activity reads.
        ARouter.getInstance().build("/technician/activity/refuse_order").withString(parameter_order_no, _orderDetailsBean?.orderNo).navigation(this)
    }

    /**
     * 进入申请加钟加价页面
     */
    private fun jumpApplyPlusOrder() {
        // Adds the order fee and the traffic fee, each 0 when missing. For example, 100 and 20
        // give a payment of 120.
        val payment = (_orderDetailsBean?.orderFee?: 0) + (_orderDetailsBean?.trafficFee?: 0)
        val des = _orderDetailsBean?.description?: ""
        // An empty list gives null. A null list also gives null, because size is null and the safe
        // call on last() returns null. Otherwise the last SKU is used.
        val sku = when (_orderDetailsBean?.skuList?.size) {
            0 -> null
            else -> _orderDetailsBean?.skuList?.last()
        }
        ARouter.getInstance()
            .build("/technician/activity/applyPlusOrder")
            .withString(parameter_order_no, _orderDetailsBean?.orderNo)
            .withLong("parameter_time", _orderDetailsBean?.createTime?: 0L)
            .withDouble("parameter_distance", _orderDetailsBean?.orderAddress?.distance?: 0.0)
            .withString("parameter_project_photo", _orderDetailsBean?.photoPath)
            .withString("parameter_project_name", _orderDetailsBean?.projectName)
            .withInt("parameter_actual_payment", payment)
            .withString("parameter_sku_name", sku?.skuName)
            .withInt("parameter_sku_price", sku?.price?: 0)
            .withInt("parameter_project_count", sku?.quantity?: 0)
            .withString("parameter_project_des", des)
            .withDouble("parameter_latitude", _orderDetailsBean?.orderAddress?.memberLat?: 0.0)
            .withDouble("parameter_longitude", _orderDetailsBean?.orderAddress?.memberLon?: 0.0)
            .withString("parameter_address_detail", _orderDetailsBean?.orderAddress?.memberAddrDetail)
            .navigation(this@OrderDetailsActivity)
    }

    /**
     * A getter, so a new list is built on each read.
     */
    private val permissions : List<String>
        get() = listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * 申请加钟凭证
     */
    private fun applyPermissions() {
        // Explains the request before asking. Only full approval opens the picker; any denial
        // leads to the settings prompt.
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) ofImage()
                else jumpPermissionSetting()
            }
    }

    /**
     * 跳转手机设置页面
     */
    private fun jumpPermissionSetting() {
        val listener = object :CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                JumpPermissionManagement.GoToSetting(this@OrderDetailsActivity)
            }
        }
        // An empty left label and leftVisibility false leave a single button, which opens the
        // system settings.
        CommonDialog.show(supportFragmentManager, listener, "未获取到相机、相册、储存权限，是否立即前往开启", "", "立即前往", leftVisibility = false)
    }

    /**
     * Opens the gallery with the camera option, for one image only. The image is cropped 1:1 with
     * free-style crop and compressed. With single direct return, the result comes back right after
     * one pick.
     */
    private fun ofImage() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isAndroidQTransform(true)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .isDragFrame(false)
            .withAspectRatio(1, 1)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .freeStyleCropEnabled(true)
            .selectionMode(1)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        // Only the first picked item is used; a null or empty result does nothing.
                        val media = result.firstOrNull()
                        media?.let {
                            // 已压缩则用压缩路径，否则用裁剪路径
                            val compressPath = when {
                                media.isCompressed -> media.compressPath
                                else -> media.cutPath
                            }
                            // The return leaves onResult, so no loading indicator is shown and
                            // nothing is uploaded.
                            if (compressPath.isEmpty()) {
                                showToast(this@OrderDetailsActivity, "图片损坏，请重新选择")
                                return
                            }
                            // The loading indicator shown here is hidden only in onUploadSuccess
                            // once isOver is true.
                            showLoading()
                            mUploadFilePresenter?.httpUpload(listOf(compressPath))
                        }
                    }
                }

                override fun onCancel() {}

            })
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if (isOver) {
            hideLoading()
        }
    }

    override fun useEventBus(): Boolean = true

    /**
     * Received because useEventBus returns true. Every success this screen posts, and any posted
     * by other screens, reloads the details after the next layout pass.
     */
    @Subscribe
    fun onUpdateOrderStateEvent(e: OrderUpdateStateEventSuccess) {
        findViewById<LinearLayoutCompat>(R.id.root_order_details).post { mPresenter?.httpGetOrderDetails() }
    }

    /**
     * The key is shared by the launch extras, getOrderNo and the refuse and extra-time routes.
     */
    companion object{
        /**
         * 订单号
         */
        const val parameter_order_no = "parameter_order_no"
    }
}
