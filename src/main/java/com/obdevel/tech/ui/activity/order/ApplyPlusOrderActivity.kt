/*
 * Shows a form for asking to add service time and an extra charge to an existing order, filled
 * from the launching intent's extras. The price, service-time and reason fields feed the presenter
 * through the View getters. Picking a service time triggers a server check, and its callback sets
 * the flag that gates submission. The submit button is enabled only when that check passed and the
 * presenter reports the input as qualified. A successful submit posts an order-update event on the
 * default EventBus and closes the screen.
 */
package com.obdevel.tech.ui.activity.order

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.setupDefault
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess
import com.obdevel.tech.ui.activity.order.mvp.contract.ApplyPlusOrderContract
import com.obdevel.tech.ui.activity.order.mvp.presenter.ApplyPlusOrderPresenter

import kotlinx.android.synthetic.main.activity_apply_plus_order.*

import org.greenrobot.eventbus.EventBus

/**
 * 申请加钟加价
 */
@Route(path = "/technician/activity/applyPlusOrder")
class ApplyPlusOrderActivity : BaseMvpActivity<ApplyPlusOrderContract.View, ApplyPlusOrderPresenter>(),
    ApplyPlusOrderContract.View {

    /**
     * Intent extra keys used by the launcher of this screen; the time is read as seconds, the SKU
     * price as an Int passed to ValueUtil.moneyPointsTransition, and the project count defaults to
     * 1.
     */
    companion object {
        const val parameter_actual_payment = "parameter_actual_payment"
        const val parameter_time = "parameter_time"
        const val parameter_distance = "parameter_distance" // 距离
        const val parameter_project_photo = "parameter_project_photo"
        const val parameter_project_name = "parameter_project_name"
        const val parameter_sku_name = "parameter_sku_name"
        const val parameter_sku_price = "parameter_sku_price"
        const val parameter_project_count = "parameter_project_count"
        const val parameter_project_des = "parameter_project_des"

        const val parameter_order_no = "parameter_order_no"
        const val parameter_address_detail = "parameter_address_detail"
        const val parameter_latitude = "parameter_latitude"
        const val parameter_longitude = "parameter_longitude"
    }

    /**
     * Touches that reach the activity, meaning those no child view consumed, close the keyboard
     * before the default handling runs.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * 沉浸式顶栏颜色
     */
    override fun setStatusBarColor() {
        // Makes the status bar fully translucent over the content (alpha 0) and switches its icons
        // to dark mode.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    /**
     * 返回当前类对应的Presenter
     */
    override fun createPresenter() = ApplyPlusOrderPresenter()

    /**
     * 布局创建完成
     */
    override fun createLater() {
        // Without an order number nothing can be checked or submitted, so the screen shows an
        // error and closes before any listener or layout data is set up.
        if (getOrderNo().isEmpty()) {
            showError("订单号错误")
            finish()
            return
        }
        setToolbarNavigationTitle(
            toolbar_apply_plus_order,
            "加钟加价",
            ContextCompat.getColor(this, R.color.white),
            backVisibility = true, bgColor = ContextCompat.getColor(this, R.color.color_F14849)
        )
        // The button refresh runs last; since the time check has not passed yet, the button always
        // starts disabled here.
        initAbleEditViews()
        initEvent()
        this.setupDefault()
        // 刷新提交按钮状态
        this.updateSubmitBtnEnabled()
    }

    /**
     * 布局文件
     */
    override fun afterLayoutRes() = R.layout.activity_apply_plus_order

    /**
     * 输入的金额
     */
    override fun getPrice(): Int {
        return try {
            // The typed value is treated as a whole number and multiplied by 100, so "25" becomes
            // 2500; empty, decimal ("12.5") or non-numeric input throws and yields 0.
            et_apply_plus_order_price.text.toString().trim().toInt() * 100
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 获取订单号
     */
    override fun getOrderNo(): String {
        // Returns "" when there are no extras or no order number, which createLater treats as
        // invalid.
        return intent.extras?.getString(parameter_order_no, "") ?: ""
    }

    /**
     * 输入的增加服务时长
     */
    override fun getAddServiceTime(): Int {
        return try {
            // Reads the value the picker wrote, e.g. "90" gives 90; a blank field gives 0.
            et_apply_plus_order_add_service_time.text.toString().trim().toInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 输入的加单理由
     */
    override fun getReason() = et_apply_plus_order_reason.text.toString().trim()

    /**
     * 增加的服务时长是否检测通过
     */
    private var _isOrderPlusTimeCheck = false

    /**
     * 加钟时长检测成功
     * @param result 受影响的下笔订单信息，为空则不影响
     */
    override fun onOrderPlusTimeCheckSuccess(result: String) {
        // An empty result means no following order is affected, so the check passes and the hint
        // is hidden; otherwise the hint shows the returned value and submission stays blocked.
        _isOrderPlusTimeCheck = result.isEmpty()
        val hint = "设置的服务时长已影响下笔订单($result)开启，请合理安排服务时间"
        tv_apply_plus_order_add_service_time_hint?.visibility = if (_isOrderPlusTimeCheck) View.GONE else View.VISIBLE
        tv_apply_plus_order_add_service_time_hint?.text = hint
        // 刷新提交按钮状态
        updateSubmitBtnEnabled()
    }

    /**
     * 申请加钟加价成功
     */
    override fun onCreateOrderPlusSuccess() {
        // 通知订单刷新状态
        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        finish()
    }

    /**
     * 初始化输入监听
     */
    private fun initAbleEditViews() {
        // The price and reason watchers only refresh the button, while the time watcher goes
        // through the server check, whose callback refreshes it.
        et_apply_plus_order_price.setOnTextWatcherListener {
            // 刷新提交按钮状态
            updateSubmitBtnEnabled()
        }
        et_apply_plus_order_add_service_time.setOnTextWatcherListener {
            // The check is posted to the root view's queue, so it runs after the current
            // text-change callback returns rather than inside it.
            root_apply_plus_order?.post {
//                检测是否能使用加钟功能
                mPresenter?.httpOrderPlusTimeCheck()
            }
        }
        et_apply_plus_order_reason.setOnTextWatcherListener {
            // 刷新提交按钮状态
            updateSubmitBtnEnabled()
        }
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // 地址距离
        btn_order_details_refund_apply_content_apply_time_distance?.setOnClickListener {
            // The keyboard is hidden before the fast-click guard, so even an ignored rapid tap
            // still closes it.
            hideSoftKeyboard()
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            this.toMap()
        }
        // 提交按钮
        btn_apply_plus_order_submit?.setOnClickListener {
            // Submission is likewise deferred through the root view's queue; the presenter reads
            // the field values via the View getters when it runs.
            hideSoftKeyboard()
//            提交申请
            root_apply_plus_order?.post {
                mPresenter?.httpCreateOrderPlus()
            }
        }
        // 联系客服
        toolbar_apply_plus_order?.setBtnRightText("联系客服")?.setBtnRightClickListener {
            // Hides the keyboard before jumpCustomerServiceStaff, which has its own fast-click
            // guard.
            hideSoftKeyboard()
            this.jumpCustomerServiceStaff()
        }
        // The time field is not focusable, so a click opens the picker instead of the keyboard.
        et_apply_plus_order_add_service_time?.setOnClickListener {
            this.showChooseOrderAddTimeDialog()
        }
    }

    /**
     * 设置默认进来显示
     */
    private fun setupDefault() {
        // 修改加时不可编辑，用dialog选择
        et_apply_plus_order_add_service_time?.isFocusable = false
        // 申请时间相关布局
        this.setupApplyTimeUi()
        // Fills the apply-time row and the project card from intent extras before styling the
        // reason title.
        this.setupProjectInfoUi()
//        加钟加价理由标题
        val reasonTitle = "加钟加价理由" + "（必填）"
        // The last four characters are "（必填）", so each span covers exactly that suffix with a
        // smaller size, red colour and normal typeface.
        val reasonTitleSp = SpannableString(reasonTitle)
        reasonTitleSp.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_12).toInt()),
            reasonTitle.length - 4, reasonTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        reasonTitleSp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_F14849)),
            reasonTitle.length - 4, reasonTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        reasonTitleSp.setSpan(
            TypefaceSpan(resources.getString(R.string.text_font_normal)),
            reasonTitle.length - 4, reasonTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_apply_plus_order_reason_title.text = reasonTitleSp
        et_apply_plus_order_reason.hint = "请填写加钟加价项目，便于告知用户加钟加价原因，后期若引发客诉问题可追述"
        // Each numbered tip ends with a newline, including the last one, so the text ends with a
        // trailing line break.
        val hintStr = StringBuilder().apply {
            append("1、填写加价金额告知用户；")
            append("\n")
            append("2、为保证您的安全和下阶段正常服务时间，填写增添的服务时长；")
            append("\n")
            append("3、填写加钟加价理由告知用户，后期若引发客诉问题可追述；")
            append("\n")
        }
        tv_apply_plus_order_hint.text = hintStr
    }

    /**
     * 设置申请时间相关布局数据
     */
    private fun setupApplyTimeUi() {
        // A missing time gives 0, which is still formatted (as the epoch); seconds are multiplied
        // by 1000 before TimeUtils formats them.
        val time = intent.extras?.getLong(parameter_time, 0L) ?: 0L
        val distance = intent.extras?.getDouble(parameter_distance, 0.0) ?: 0.0
        val timeStr = TimeUtils.getDateTimerToString(time * 1000)
        // The distance is passed through ValueUtil.distanceMToKm and labelled with "km".
        val distanceStr = "距您${ValueUtil.distanceMToKm(distance)}km"
        tv_list_item_order_details_type_refund_apply_content_apply_time.text = timeStr
        tv_order_details_refund_apply_content_apply_time_distance.text = distanceStr
    }

    /**
     * 设置项目信息相关布局显示
     */
    private fun setupProjectInfoUi() {
        val moneyUnitLabel = resources.getString(R.string.money_unit_label)
        val itemProjectPhoto = intent.extras?.getString(parameter_project_photo, "") ?: ""
        val itemProjectName = intent.extras?.getString(parameter_project_name, "") ?: ""
        val itemSkuName = intent.extras?.getString(parameter_sku_name, "") ?: ""
        val itemPrice = intent.extras?.getInt(parameter_sku_price, 0) ?: 0
        // The Int price is converted by ValueUtil.moneyPointsTransition and prefixed with the
        // currency label from resources.
        val itemSkuPrice = moneyUnitLabel + ValueUtil.moneyPointsTransition(itemPrice)
        // A missing count falls back to 1, shown as "x1".
        val itemOrderCount = "x" + (intent.extras?.getInt(parameter_project_count, 1) ?: 1)
        val itemProjectDes = intent.extras?.getString(parameter_project_des, "") ?: ""
        // The shop name is always hidden on this screen.
        tv_list_item_order_details_type_project_info_shop_name.visibility = View.GONE
        // Loads the project photo with corners rounded by the dp_5 dimension.
        iv_list_item_order_details_type_project_info_photo
            .glideRoundLoader(this, null, null, null, true, itemProjectPhoto, resources.getDimension(R.dimen.dp_5).toInt())
        tv_list_item_order_details_type_project_info_name.text = itemProjectName
        tv_list_item_order_details_type_project_info_sku_name.text = itemSkuName
        tv_list_item_order_details_type_project_info_sku_price.text = itemSkuPrice
        tv_list_item_order_details_type_project_info_count.text = itemOrderCount
        tv_list_item_order_details_type_project_info_des.text = itemProjectDes
    }

    /**
     * 刷新提交按钮是否可用
     */
    private fun updateSubmitBtnEnabled() {
        // Both conditions must hold: the time check passed and the presenter's isInputQualified is
        // true; a null presenter counts as not qualified.
        val isEnabled = if (_isOrderPlusTimeCheck) {
            mPresenter?.isInputQualified() ?: false
        } else {
            false
        }
        // An enabled button gets a transparent background and a disabled one gets the grey colour.
        val bg = if (isEnabled) android.R.color.transparent
        else R.color.color_E2E4EA
        // Both the enabled state and the background are reapplied on every call, so any input
        // change updates the look immediately.
        btn_apply_plus_order_submit.isEnabled = isEnabled
        btn_apply_plus_order_submit.setBackgroundResource(bg)
    }


    /**
     * 隐藏输入法
     */
    private fun hideSoftKeyboard() {
        // Each of the three input fields is asked in turn to hide the keyboard.
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_price)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_add_service_time)
        SoftKeyboardUtil.hideSoftKeyboard(this, et_apply_plus_order_reason)
    }

    /**
     * 显示加单时间
     */
    private fun showChooseOrderAddTimeDialog() {
        // A fixed list of nine options from 30 to 270 in steps of 30.
        val timeList = listOf("30", "60", "90", "120", "150", "180", "210", "240", "270")
        // Picking index options1 writes that string into the field, which fires its text watcher
        // and so starts the server check.
        val pvOption = OptionsPickerBuilder(this) { options1: Int, _: Int, _: Int, _: View? ->
            et_apply_plus_order_add_service_time.setText(timeList[options1])
        }.setupDefault().setDecorView(root_apply_plus_order).build<String>()
        pvOption.setTitleText("选择加单时间")
        pvOption.setPicker(timeList)
        pvOption.show(true)
    }

    /**
     * 联系客服
     */
    private fun jumpCustomerServiceStaff() {
        // Repeated rapid taps are dropped so the customer-service screen is not opened twice.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance()
            .build("/app/activity/customerServiceStaff")
            .navigation(this)
    }

    private fun toMap() {
        // Without extras the coordinates fall back to 0.0, and the destination name to "".
        val latitude = intent.extras?.getDouble(parameter_latitude) ?: 0.0
        val longitude = intent.extras?.getDouble(parameter_longitude) ?: 0.0
        val destName = intent.extras?.getString(parameter_address_detail, "") ?: ""
        val mapDialog = ChooseMapDialogFragment()
        // The destination is passed to ChooseMapDialogFragment under these literal argument keys.
        val bundle = Bundle().apply {
            putDouble("parameter_destination_latitude", latitude)
            putDouble("parameter_destination_longitude", longitude)
            putString("parameter_destination_name", destName)
        }
        mapDialog.arguments = bundle
        // The dialog is shown with its class name as the fragment tag.
        mapDialog.show(supportFragmentManager, mapDialog::class.java.name)
    }
}
