/*
 * Shows the details of one bill entry, chosen by an integer id passed in the launching intent.
 * When the screen starts, it checks the id, sets up the toolbar and the customer-service button,
 * and then asks the presenter for the bill. The presenter's success callback hands the bean to
 * updateHttpUi. That method fills in the signed amount, the title and the type icon, then appends
 * one label/value row per field. Which rows appear depends on tradeType.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.BillDetailsBean
import com.obdevel.tech.ui.activity.mine.mvp.contract.BillDetailsContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.BillDetailsPresenter

@Route(path = "/technician/activity/bill_details")
class BillDetailsActivity : BaseMvpActivity<BillDetailsContract.View, BillDetailsPresenter>(), BillDetailsContract.View {

    /**
     * Evaluated on first access. It falls back to -1 when there are no extras or no "id" key.
     * createLater treats -1 as "nothing to show".
     */
    private val _id by lazy { intent?.extras?.getInt("id", -1) ?: -1 }

    override fun afterLayoutRes(): Int = R.layout.activity_bill_details

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): BillDetailsPresenter = BillDetailsPresenter()

    /**
     * Runs the setup in order: validate the id, set the toolbar, wire the click listener, then
     * request data. A missing id closes the screen before any request is made.
     */
    override fun createLater() {
        if (_id == -1) {
            finish()
            return
        }

        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_bill_details),
            "账单详情",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )

        initEvent()

        // The request is posted to the root layout's queue, so it runs after createLater returns
        // rather than inside it. If the root view is not found, the safe call skips the request
        // entirely.
        findViewById<LinearLayoutCompat>(R.id.ll_bill_details_root)?.post {
            mPresenter?.httpGetBillDetails()
        }
    }

    /**
     * Satisfies the View contract so the id read from the intent is available through the View
     * interface.
     */
    override fun getId(): Int = _id

    /**
     * Success callback from the presenter. A null bean leaves the screen as laid out.
     */
    override fun onGetBillDetailsSuccess(bean: BillDetailsBean?) {
        updateHttpUi(bean)
    }

    private fun initEvent() {
        findViewById<ConstraintLayout>(R.id.btn_bill_details_contact_customer_service).setOnClickListener { jumpCustomerServiceStaff() }
    }

    /**
     * 跳转到客服人员
     */
    private fun jumpCustomerServiceStaff() {
        ARouter.getInstance().build("/app/activity/customerServiceStaff").navigation(this)
    }

    /**
     * Maps tradeType to the header title. Only type 0 also looks at state: state 0 gives the
     * "submitted" title, and any other state, including null, gives the "succeeded" title. Types
     * 5, 10 and 11 get a title here, but updateHttpUi adds no rows for them. -1, null and unknown
     * types give an empty title.
     */
    private fun getTitleStr(tradeType: Int?, state: Int?): String {
        return when (tradeType) {
            1 -> {
                "订单到账"
            }
            2 -> {
                "爽约赔付扣减"
            }
            3 -> {
                "用户赔付"
            }
            4 -> {
                "保障金缴纳"
            }
            5 -> {
                "技师退出"
            }
            6 -> {
                "推荐有礼"
            }
            7 -> {
                "安澜健康新势力"
            }
            8 -> {
                "线上打款"
            }
            9 -> {
                "基础补贴"
            }
            10 -> {
                "日单量达标"
            }
            11 -> {
                "评价补贴"
            }
            0 -> {
                if (state == 0) "提现申请提交" else "提现成功"
            }
            null -> ""
            else -> ""
        }
    }

    /**
     * 1, 2 and 3 map to named payment methods. Anything else, including null, shows as an empty
     * string.
     */
    private fun getPayMethodStr(payMethod: Int?): String {
        return when (payMethod) {
            1 -> "支付宝"
            2 -> "微信"
            3 -> "我的钱包"
            else -> ""
        }
    }

    /**
     * Every nullable field is defaulted before use: amounts to 0, times to 0L and strings to "".
     * Only tradeType 6, 7 and 8 assign remark directly, so a null remark there blanks the title.
     */
    private fun updateHttpUi(bean: BillDetailsBean?) {
        bean ?: return
        // Only cashType 1 counts as income. For example, cashType 1 with orderFee 500 gives "+"
        // before the converted 500. Any other value, including null, gives "-".
        val isInComing = bean.cashType == 1
        val moneyTag = if (isInComing) "+" else "-"
        val orderFee = bean.orderFee ?: 0
        val money = moneyTag + ValueUtil.moneyPointsTransition(orderFee)
        var moneyIv = getMoneyIv(bean.cashType)
//        标题
        findViewById<AppCompatTextView>(R.id.tv_bill_details_money).text = money
        findViewById<AppCompatTextView>(R.id.tv_bill_details_title).text = getTitleStr(bean.tradeType, bean.state)
        // Branches are tested top to bottom, and only the first match adds rows. Types 5, 10, 11
        // and unknown values match none, so only the amount, the title and the icon are filled in.
        when {
            (bean.tradeType == 0 || bean.tradeType == -1) -> {
//                提现
                val cashFee = bean.brokerFee ?: 0
                val realFee = bean.payFee ?: 0
                val bankName = bean.bankName ?: ""
                val dateTime = bean.dateTime ?: 0L
                insertChildDesView("手续费", ValueUtil.moneyPointsTransition(cashFee))
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(realFee))
                insertChildDesView("提现银行", bankName)
                // The same withdrawal layout serves tradeType 0 and -1, and only this time label
                // differs between them. The stored time is multiplied by 1000 before it is
                // formatted.
                insertChildDesView(if (bean.tradeType == 0) "到账时间" else "创建时间", TimeUtils.getDateTimerToString(dateTime * 1000))
                insertChildDesView("支付单号", bean.outOrderNo ?: "")
                // A pending withdrawal (state 0) shows the wait icon instead of the one chosen
                // from cashType.
                if (bean.state == 0) {
                    moneyIv = R.mipmap.iv_account_turnover_negative_number_wait
                }
            }
            (bean.tradeType == 1) -> {
//                  订单到账
                val totalFee = bean.brokerFee ?: 0
                val platformFee = bean.platformFee ?: 0
                val dateTime = bean.dateTime ?: 0L
                insertChildDesView("订单总额", ValueUtil.moneyPointsTransition(totalFee))
                insertChildDesView("平台抽佣", ValueUtil.moneyPointsTransition(platformFee))
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(orderFee))
                insertChildDesView("到账时间", TimeUtils.getDateTimerToString(dateTime * 1000))
                insertChildDesView("支付单号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 2) -> {
//                用户爽约赔付扣减
                val remark = bean.remark ?: ""
                val dateTime = bean.dateTime ?: 0L
                insertChildDesView("付款方式", getPayMethodStr(bean.payMethod))
                // The explanation row is added only when remark is non-empty. Otherwise the row
                // list goes straight from payment method to time.
                if (remark.isNotEmpty()) {
                    insertChildDesView("扣减说明", remark)
                }
                insertChildDesView("扣减时间", TimeUtils.getDateTimerToString(dateTime * 1000))
                insertChildDesView("支付单号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 3) -> {
//                  用户赔付收入
                val remark = bean.remark ?: ""
                val dateTime = bean.dateTime ?: 0L
                insertChildDesView("付款方式", getPayMethodStr(bean.payMethod))
                if (remark.isNotEmpty()) {
                    insertChildDesView("赔付说明", remark)
                }
                insertChildDesView("到账时间", TimeUtils.getDateTimerToString(dateTime * 1000))
                insertChildDesView("支付单号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 4) -> {
//                     保障金缴纳
                val dateTime = bean.dateTime ?: 0L
                insertChildDesView("付款方式", getPayMethodStr(bean.payMethod))
                insertChildDesView("缴纳时间", TimeUtils.getDateTimerToString(dateTime * 1000))
                insertChildDesView("支付单号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 6) -> {
//                推荐有礼
                val dateTime = bean.dateTime ?: 0L
                findViewById<AppCompatTextView>(R.id.tv_bill_details_title).text = bean.remark
                val date = TimeUtils.getDateTimerToString(dateTime * 1000)
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(orderFee))
                insertChildDesView("到账时间", date)
                insertChildDesView("编号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 7) -> {
//                新势力
                val dateTime = bean.dateTime ?: 0L
                val platformFee = bean.brokerFee ?: 0
                findViewById<AppCompatTextView>(R.id.tv_bill_details_title).text = bean.remark
                // Types 7, 8 and 9 pass an explicit minute-precision pattern. The other branches
                // use TimeUtils' default format.
                val date = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView("手续费", ValueUtil.moneyPointsTransition(platformFee))
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(orderFee))
                insertChildDesView("到账时间", date)
                insertChildDesView("订单号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 8) -> {
//                线上打款
                val dateTime = bean.dateTime ?: 0L
                findViewById<AppCompatTextView>(R.id.tv_bill_details_title).text = bean.remark
                val date = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(orderFee))
                insertChildDesView("到账时间", date)
                insertChildDesView("编号", bean.outOrderNo ?: "")
            }
            (bean.tradeType == 9) -> {
//                  基础补贴
                val dateTime = bean.dateTime ?: 0L
                val date = TimeUtils.getDateTimerToString(dateTime * 1000, "yyyy-MM-dd HH:mm")
                insertChildDesView("到账金额", ValueUtil.moneyPointsTransition(orderFee))
                insertChildDesView("到账说明", bean.remark ?: "")
                insertChildDesView("到账时间", date)
                insertChildDesView("订单号", bean.outOrderNo ?: "")
            }
        }
        // Set after the when block so that the override from the pending-withdrawal case takes
        // effect.
        findViewById<AppCompatImageView>(R.id.iv_bill_details_type).setImageResource(moneyIv)
    }

    /**
     * Positive icon for cashType 1 and negative icon for everything else. This matches the sign
     * rule in updateHttpUi.
     */
    private fun getMoneyIv(cashType: Int?): Int {
        return when (cashType) {
            1 -> {
                R.mipmap.iv_account_turnover_positive_number
            }
            else -> {
                R.mipmap.iv_account_turnover_negative_number
            }
        }
    }

    /**
     * 插入子描述View
     */
    private fun insertChildDesView(label: String, value: String) {
        // Rows are appended to this container in call order. Nothing here removes earlier rows, so
        // the order of insertChildDesView calls is the display order.
        val content = findViewById<LinearLayoutCompat>(R.id.ll_bill_details_child_des)
        // Passing the container as parent with attachToRoot false lets the item's layout params
        // resolve against it. addView then attaches the item.
        val itemView = LayoutInflater.from(this).inflate(R.layout.view_bill_details_child_des, content, false)
        val labelTv = itemView.findViewById<AppCompatTextView>(R.id.tv_view_bill_details_child_des_label)
        val valueTv = itemView.findViewById<AppCompatTextView>(R.id.tv_view_bill_details_child_des)
        labelTv.text = label
        valueTv.text = value
        content.addView(itemView)
    }
}
