package com.obdevel.app.tech

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PhoneUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.dialogs.CommonDialog
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * 选择客服人员：在线客服或客服电话
 */
@Route(path = "/app/activity/customerServiceStaff")
class CustomerServiceStaffActivity : BaseActivity() {
    override fun afterLayoutRes() = R.layout.activity_customer_service_staff

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_customer_service_staff),
            "联系客服", ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black
        )
        val phone = resources.getString(R.string.customer_service_phone)
        findViewById<AppCompatTextView>(R.id.tv_customer_service_staff_phone).text = "客服电话：$phone"

        findViewById<AppCompatTextView>(R.id.tv_customer_service_staff_online).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            Unicorn.openServiceActivity(this, "在线客服", ConsultSource(null, "联系客服", null))
        }
        findViewById<AppCompatTextView>(R.id.tv_customer_service_staff_phone).setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            callPhone(phone)
        }
    }

    /** 拨打客服电话 */
    private fun callPhone(phone: String) {
        CommonDialog.show(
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
            "是否拨打: $phone", "取消", "拨打"
        )
    }
}
