/*
 * Builds the action buttons for one order row and appends them to rootView, but only when the
 * order belongs to the logged-in technician. setOrderOperationView is the entry point: it compares
 * item.businessId with the current tech id, then picks a per-state method by item.state. Each
 * per-state method calls createOperationBtnView twice, once in the normal style and once in the
 * highlight style. Each button's click runs one of the nullable callbacks with the same item. The
 * two drawables are lazy and shared by every button of that style this instance creates.
 */
package com.obdevel.tech.ui.activity.order.help

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderListBean

class OrderListAdapterOperationHelp(
    private val context: Context,
    private val rootView: ViewGroup?,
    private val item: OrderListBean
) {

    /**
     * Created on first use, and this one instance becomes the background of every normal-style
     * button built by this helper.
     */
    private val btnBgNormalDrawable: CodeGradientDrawable by lazy {
        val borderColor = ContextCompat.getColor(context,R.color.color_CCCCCC)
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15.0f))
            .size(80, height = 30)
            .stroke(Stroke.Builder(context).setStroke(0.5f, color = CodeColorStateList.valueOf(borderColor)))
            .build()
    }

    private val btnNormalTextColor: Int by lazy {
        ContextCompat.getColor(context,R.color.color_text_666666)
    }

    /**
     * Same corner, size and stroke width as the normal drawable; only the border color differs.
     */
    private val btnBgHighlightDrawable: CodeGradientDrawable by lazy {
        val borderColor = ContextCompat.getColor(context,R.color.color_F14849)
        CodeGradientDrawable.Builder(context)
            .corner(Corner.Builder(context).radius(15.0f))
            .size(80, height = 30)
            .stroke(Stroke.Builder(context).setStroke(0.5f, color = CodeColorStateList.valueOf(borderColor)))
            .build()
    }

    private val btnHighlightTextColor: Int by lazy {
        ContextCompat.getColor(context,R.color.color_text_F14849)
    }

    /**
     * Each callback is read when the button is clicked, not when it is built, so it may be
     * assigned after setOrderOperationView; if it is still null, the click does nothing.
     */
    var clickRefuse: ((OrderListBean) -> Unit)? = null
    var clickConfirmOrder: ((OrderListBean) -> Unit)? = null
    /*子订单*/
    var clickApplyPlusOrder: ((OrderListBean) -> Unit)? = null
    var clickCancelPlusOrder: ((OrderListBean) -> Unit)? = null
    /*其他*/
    var clickOrderCompleted: ((OrderListBean) -> Unit)? = null
    var clickStartService: ((OrderListBean) -> Unit)? = null
    var clickCallUser: ((OrderListBean) -> Unit)? = null
    var clickRefundAgree: ((OrderListBean) -> Unit)? = null
    var clickToMap: ((OrderListBean) -> Unit)? = null
    var clickCallThePolice: ((OrderListBean) -> Unit)? = null

    /**
     * Appends to rootView without removing existing children, so calling it twice on the same
     * container adds the buttons twice.
     */
    fun setOrderOperationView(){
        /*非本技师订单不显示操作按钮*/
        if(item.businessId != getTechId()) {
            return
        }
        // Any other state, including the codes 0, 4–8, 10, 11 and 100 known to OrderStateUtil,
        // adds no buttons.
        when (item.state) {
            1 -> setOrderOperationViewState1()
            2 -> setOrderOperationViewState2()
            3 -> setOrderOperationViewState3()
            9 -> setOrderOperationViewState9()
        }
    }

    /**
     * Returns -1 when no technician is logged in, so only an order whose businessId is also -1
     * would get buttons.
     */
    private fun getTechId(): Int {
        val tech = LoginResultHelp.getTech() ?: return -1
        return tech.techId
    }

    /*待接单*/
    private fun setOrderOperationViewState1() {
        /*拒绝接单*/
        createOperationBtnView(rootView, "拒绝接单", btnNormalTextColor, btnBgNormalDrawable) { clickRefuse?.invoke(item) }
        /*确认接单*/
        createOperationBtnView(rootView, "确认接单", btnHighlightTextColor, btnBgHighlightDrawable) { clickConfirmOrder?.invoke(item) }
    }

    /*待开始*/
    private fun setOrderOperationViewState2() {
        createOperationBtnView(rootView, "导航上门", btnNormalTextColor, btnBgNormalDrawable) { clickToMap?.invoke(item) }
        createOperationBtnView(rootView, "开始服务", btnHighlightTextColor, btnBgHighlightDrawable) { clickStartService?.invoke(item) }
    }

    /*服务中*/
    private fun setOrderOperationViewState3() {
        // A lastSubOrderState of 0 or 1 gives the normal-style cancel button; any other value,
        // including an unexpected one, gives the highlight-style apply button.
        if (item.lastSubOrderState == 0 ||
            item.lastSubOrderState == 1) {
            /*取消加价*/
            createOperationBtnView(rootView, "取消加价", btnNormalTextColor, btnBgNormalDrawable) { clickCancelPlusOrder?.invoke(item) }
        } else {
            /*加钟加价*/
            createOperationBtnView(rootView, "加钟加价", btnHighlightTextColor, btnBgHighlightDrawable) { clickApplyPlusOrder?.invoke(item) }
        }
        // Added in state 3 in both branches, always after the add-on button.
        createOperationBtnView(rootView, "服务完成", btnHighlightTextColor, btnBgHighlightDrawable) { clickOrderCompleted?.invoke(item) }
    }

    /*退款申请*/
    private fun setOrderOperationViewState9() {
        createOperationBtnView(rootView, "联系用户", btnNormalTextColor, btnBgNormalDrawable) { clickCallUser?.invoke(item) }
        createOperationBtnView(rootView, "同意退款", btnHighlightTextColor, btnBgHighlightDrawable) { clickRefundAgree?.invoke(item) }
    }

    /**
     * Inflating with a null parent means the child layout's own root layout parameters are not
     * applied; addView gives it the container's defaults instead.
     */
    private fun createOperationBtnView(vg: ViewGroup?, textStr: String, textColor: Int, bgDrawable: CodeGradientDrawable, clickListener: View.OnClickListener) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_list_item_order_list_operation_child, null, false)
        val vSpace = view.findViewById<Space>(R.id.space_view_list_item_order_list_operation_child)
        // The spacer shows only when the container already has children, so no gap appears before
        // the first button. For example, in state 1 the first button sees a count of 0 (spacer
        // GONE) and the second sees 1 (VISIBLE). Children added by other code also count.
        val vChildrenCount= vg?.childCount ?: 0
        val vSpaceVisibility = if(vChildrenCount > 0) View.VISIBLE else View.GONE
        vSpace.visibility = vSpaceVisibility
        val tvChild= view.findViewById<AppCompatTextView>(R.id.tv_view_list_item_order_list_operation_child)
        tvChild.text = textStr
        tvChild.setTextColor(textColor)
        tvChild.background = bgDrawable
        tvChild.setOnClickListener(clickListener)
        // When vg is null, the view is built but never attached.
        vg?.addView(view)
    }

}
