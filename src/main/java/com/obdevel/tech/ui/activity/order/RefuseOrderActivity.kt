package com.obdevel.tech.ui.activity.order

import android.os.Bundle
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PhoneUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.dialogs.ChooseMapDialogFragment
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.AbelEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.bus.OrderUpdateStateEventSuccess
import com.obdevel.tech.mvp.contract.RefuseOrderContract
import com.obdevel.tech.mvp.presenter.RefuseOrderPresenter
import com.obdevel.tech.ui.activity.order.adapter.OrderDetailsAdapter
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderDetailsContract
import com.obdevel.tech.ui.fragment.mvp.presenter.OrderDetailsPresenter
import org.greenrobot.eventbus.EventBus

/**
 * 拒绝接单
 */
@Route(path = "/technician/activity/refuse_order")
class RefuseOrderActivity : BaseMvpActivity<RefuseOrderContract.View, RefuseOrderPresenter>(),
    RefuseOrderContract.View, OrderDetailsContract.View {

    companion object {
        const val parameter_order_no = "parameter_order_no"
    }

    private var _lat = 0.0
    private var _lon = 0.0

    private var _addressDetail = ""
    override fun afterLayoutRes(): Int = R.layout.activity_refuse_order

    private var mOrderDetailsPresenter: OrderDetailsPresenter? = null

    override fun createPresenter(): RefuseOrderPresenter {
        mOrderDetailsPresenter = OrderDetailsPresenter()
        return RefuseOrderPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayout() {
        super.afterLayout()
        mOrderDetailsPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mOrderDetailsPresenter?.detachView()
        mOrderDetailsPresenter = null
    }

    override fun createLater() {
        findViewById<Space>(R.id.space_refuse_order_status_bar)?.let {
            it.layoutParams.height = AppConfig.BarHelp.getStatusBarHeight()
        }

        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_refuse_order),
            "拒绝接单", ContextCompat.getColor(this, R.color.white), 0, false, true
        )

        initEvent()

        findViewById<LinearLayoutCompat>(R.id.ll_refuse_order_root)?.post {
            mOrderDetailsPresenter?.httpGetOrderDetails()
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_refuse_order_submit).setOnClickListener {
            UMUtils.postUmCustomEvent(this, "Refuse")

            mPresenter?.disagreeOrder()
        }

        findViewById<AppCompatTextView>(R.id.tv_refuse_order_distance).setOnClickListener {
            toMap()
        }

        findViewById<AppCompatImageView>(R.id.btn_refuse_order_customer_service).setOnClickListener {
            callPhone()
        }
    }

    /** 拨打客服电话 */
    private fun callPhone() {
        val phone = resources.getString(R.string.customer_service_phone)
        val content = "是否拨打: $phone"
        CommonDialog.Companion.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    PhoneUtils.dial(phone)
                    dialog.dismiss()
                }
            },
            content,
            "取消",
            "拨打"
        )
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun getTechId(): Int = LoginResultHelp.getTech()?.techId ?: -1

    override fun getOrderNo(): String {
        intent.extras?.let {
            return it.getString(parameter_order_no, "") ?: ""
        }
        return ""
    }


    override fun getRemark(): String {
        return findViewById<AbelEditText>(R.id.et_refuse_order_reason).text.toString().trim()
    }

    override fun onRemarkEmpty(str: String) {
        showMsg(str)
    }

    override fun onDisagreeOrderSuccess(obj: Int?) {
        obj?.let {
            if (it == 200) {
                showMsg("操作成功")

                EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                finish()
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    override fun onGetOrderDetailSuccess(detailsBean: OrderDetailsBean?) {
        detailsBean?.let {
            _lat = it.orderAddress?.memberLat ?: 0.0
            _lon = it.orderAddress?.memberLon ?: 0.0
            _addressDetail = it.orderAddress?.memberAddrDetail ?: ""
            httpUpdateUi(it)
        }
    }

    override fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>) {
        // nothing...
    }

    private fun httpUpdateUi(detailsBean: OrderDetailsBean) {
        val orderSku = detailsBean.skuList?.lastOrNull()

        val dateTime = "${detailsBean.serviceDate}  ${detailsBean.serviceTime}"
        val distance = "距您${ValueUtil.distanceMToKm(
            detailsBean.orderAddress?.distance ?: 0.0
        )}km"
        val des = detailsBean.description ?: ""
        val price = "￥${
            ValueUtil.moneyPointsTransition(
                orderSku?.price ?: 0
            )
        }"
        val qua = "x${orderSku?.quantity ?: 1}"

        findViewById<AppCompatTextView>(R.id.tv_refuse_order_date_time).text = dateTime
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_distance).text = distance
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_des).text = des
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_name).text =
            detailsBean.projectName
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_price).text = price
        findViewById<AppCompatTextView>(R.id.tv_refuse_order_project_count).text = qua

        findViewById<AppCompatImageView>(R.id.iv_refuse_order_project_photo).glideLoader(
            this,
            view = findViewById(R.id.iv_refuse_order_project_photo),
            url = detailsBean.photoPath
        )
    }

    private fun toMap() {

        if (_lat != 0.0 && _lon != 0.0 && _addressDetail.isNotEmpty()) {
            ChooseMapDialogFragment().apply {
                arguments = Bundle().apply {
                    putDouble("parameter_destination_latitude", _lat)
                    putDouble("parameter_destination_longitude", _lon)
                    putString("parameter_destination_name", _addressDetail)
                }
            }.show(supportFragmentManager, ChooseMapDialogFragment::class.java.name)
        } else {
            showError("未获取到用户地址")
        }
    }
}
