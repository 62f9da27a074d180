/*
 * Shows the details of one after-sales record, identified by a reverse number taken from the
 * launching intent's extras. On creation it closes at once if that number is empty. Otherwise it
 * sets up the toolbar, whose right button opens customer service, along with the image grid and
 * the copy button, then posts a details request to the presenter. The success callback tags the
 * bean's item type, stores it and passes it to the UI helper, which fills each section of the
 * page, including the grid's adapter.
 */
package com.obdevel.tech.ui.activity.sales

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.adapter.GridImageAdapter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesDetailsBean
import com.obdevel.tech.ui.activity.sales.help.AfterSalesDetailsUiHelp
import com.obdevel.tech.ui.activity.sales.mvp.AfterSalesDetailsContract
import com.obdevel.tech.ui.activity.sales.mvp.AfterSalesDetailsPresenter

@Route(path = "/technician/activity/afterSalesDetails")
class AfterSalesDetailsActivity : BaseMvpActivity<AfterSalesDetailsContract.View, AfterSalesDetailsPresenter>(),
    AfterSalesDetailsContract.View {
    companion object {
        /**
         * Column count of the reason image grid, passed to the grid item decoration so its spacing
         * is laid out for three columns.
         */
        private const val imageSpanCount = 3

        /**
         * Extras key for the reverse number; the list screen writes it when routing here, and
         * getReverseNo reads it back.
         */
        const val parameter_reverse_no = "parameter_reverse_no"
    }

    /**
     * Latest details from the presenter; it stays null until the first success, and updateHttpUi
     * does nothing while it is null.
     */
    private var _afterSalesDetailsBean: AfterSalesDetailsBean? = null

    private val _uiHelp: AfterSalesDetailsUiHelp by lazy { AfterSalesDetailsUiHelp(this) }

    private val mImageAdapter: GridImageAdapter by lazy {
        GridImageAdapter()
    }

    override fun createPresenter(): AfterSalesDetailsPresenter {
        return AfterSalesDetailsPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes() = R.layout.activity_after_sales_details

    override fun createLater() {
        // Without a reverse number there is nothing to request, so the screen closes before any
        // view setup or network call.
        if (getReverseNo().isEmpty()) {
            LogUtils.e("parameter_reverse_no is null")
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_after_sales_details), "订单详情", ContextCompat.getColor(
                this@AfterSalesDetailsActivity, R.color.color_text_333333
            ), R.mipmap.iv_back_black, false, false, ContextCompat.getColor(
                this@AfterSalesDetailsActivity, android.R.color.white
            ), false, ContextCompat.getColor(this@AfterSalesDetailsActivity, R.color.color_E1E1E1)
        )
        // The toolbar is looked up again and configured through null-safe chained calls, so a
        // missing view skips the right button silently.
        findViewById<ToolbarNavigationView>(R.id.toolbar_after_sales_details)?.setBtnRightText("联系客服")?.setBtnRightTextColor(
            ContextCompat.getColor(
                this@AfterSalesDetailsActivity, R.color.color_text_333333
            )
        )?.setBtnRightClickListener {
            jumpCustomerServiceStaff()
        }

        initRecyclerView()
        initEvent()

        // Posting to the root view runs the request after the current layout pass; if the root
        // view is missing, no request is made.
        findViewById<LinearLayoutCompat>(R.id.root_after_sales_details)?.post {
            mPresenter?.httpGetAfterSalesDetails()
        }
    }

    override fun getReverseNo(): String {
        // Bundle.getString with a default returns "" both when the key is absent and when it maps
        // to null; the elvis covers an intent with no extras.
        return intent.extras?.getString(parameter_reverse_no, "") ?: ""
    }

    override fun onGetAfterSalesDetailsSuccess(bean: AfterSalesDetailsBean?) {
        // Entries without a project id use item type 2
        bean?.apply {
            // A null projectId becomes -1 before the comparison, so null and -1 both give 2, while
            // for example projectId 15 gives 1.
            itemType = if (projectId ?: -1 == -1) 2 else 1
        }

        _afterSalesDetailsBean = bean
        updateHttpUi()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_after_sales_details_after_sales_info_reason)?.apply {
            // The dp_7 dimension is converted to pixels and truncated to an Int.
            val padding = resources.getDimension(R.dimen.dp_7).toInt()
            addItemDecoration(CMMainGridItemDecoration(imageSpanCount, padding))

            isNestedScrollingEnabled = false
            adapter = mImageAdapter
        }
    }

    private fun initEvent() {
        findViewById<AppCompatImageView>(R.id.btn_after_sales_details_order_info_order_no_copy)?.setOnClickListener {
            copyOrderNo()
        }
    }

    private fun updateHttpUi() {
        val bean = _afterSalesDetailsBean ?: return

        _uiHelp.updateStatusValue(bean)
        _uiHelp.updateRefundInfoValue(bean)
        _uiHelp.updateServiceInfoValue(bean)
        // The adapter is passed in so the helper can load the reason images into the grid.
        _uiHelp.updateSalesInfoValue(bean, mImageAdapter)
        _uiHelp.updateOrderInfo(bean)
    }

    private fun copyOrderNo() {
        // Taps inside FastClickUtil's interval are ignored.
        if (FastClickUtil.isFastClick()) {
            return
        }

        // Copies the number from the intent rather than from the loaded bean, so copying works
        // even before the details arrive.
        ClipboardUtils.copyText("orderNoCopy", getReverseNo())
        showMsg("订单号已复制")
    }

    private fun jumpCustomerServiceStaff() {
        if (FastClickUtil.isFastClick()) {
            return
        }

        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }
}
