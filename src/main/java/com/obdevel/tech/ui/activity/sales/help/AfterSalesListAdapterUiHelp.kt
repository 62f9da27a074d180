/*
 * Builds the operation buttons and the fee text for rows of an after-sales list, using resources
 * taken from the given Context. setOperationValue maps an item's state to a "查看详情" button style
 * and passes it to createOperationBtnView, which inflates a child view and appends it to the row's
 * container. The highlight and normal backgrounds and colours are lazy and built once per helper,
 * so every button of one style shares the same drawable instance. Clicks are sent out through
 * listenerLookDetails.
 */
package com.obdevel.tech.ui.activity.sales.help

import android.content.Context
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.drawable.Stroke
import com.obdevel.common.utils.ValueUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.AfterSalesListBean

class AfterSalesListAdapterUiHelp(private val context: Context) {

    /**
     * 展示金额符号
     */
    val moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }

    /**
     * 照片圆角弧度
     */
    val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

    private val sp14 by lazy { context.resources.getDimension(R.dimen.sp_14).toInt() }

    /**
     * The outline is grey here and red in btnBgHighlightDrawable; both have the same corner
     * radius, size and stroke width, so the styles differ only in colour.
     */
    private val btnBgNormalDrawable: CodeGradientDrawable by lazy {
        val color = ContextCompat.getColor(context, R.color.color_999999)
        CodeGradientDrawable.Builder(context)
            .corner(corner = Corner.Builder(context).radius(15f))
            .size(width = 80, height = 30)
            .stroke(stroke = Stroke.Builder(context).setStroke(0.5F, color = CodeColorStateList.valueOf(color)))
            .build()
    }

    private val btnNormalTextColor by lazy { ContextCompat.getColor(context, R.color.color_text_666666) }

    private val btnBgHighlightDrawable: CodeGradientDrawable by lazy {
        val color = ContextCompat.getColor(context, R.color.color_F14849)
        CodeGradientDrawable.Builder(context)
            .corner(corner = Corner.Builder(context).radius(15f))
            .size(width = 80, height = 30)
            .stroke(stroke = Stroke.Builder(context).setStroke(0.5F, color = CodeColorStateList.valueOf(color)))
            .build()
    }

    private val btnHighlightTextColor by lazy { ContextCompat.getColor(context, R.color.color_text_F14849) }

    /**
     * This is read when the button is clicked, not when it is created, so it can be set after
     * binding; while it is null a click does nothing.
     */
    var listenerLookDetails: ((item: AfterSalesListBean) -> Unit)? = null

    private val mAbsoluteSizeSpan: AbsoluteSizeSpan by lazy { AbsoluteSizeSpan(sp14) }

    /**
     * Buttons are appended without removing rootView's existing children, so a recycled row keeps
     * earlier buttons unless the caller clears rootView first. States not listed fall through to
     * else and add nothing.
     */
    fun setOperationValue(rootView: LinearLayoutCompat, item: AfterSalesListBean) {
        when (item.state) {
            102,
            209,
            307,
            410,
            501,
            502,
            503 -> {
                createOperationBtnView(
                    vg = rootView,
                    textStr = "查看详情",
                    textColor = btnHighlightTextColor,
                    bgDrawable = btnBgHighlightDrawable,
                    clickListener = View.OnClickListener { listenerLookDetails?.invoke(item) })
            }
            206,
            304,
            500 -> {
                createOperationBtnView(
                    vg = rootView,
                    textStr = "查看详情",
                    textColor = btnHighlightTextColor,
                    bgDrawable = btnBgHighlightDrawable,
                    clickListener = View.OnClickListener { listenerLookDetails?.invoke(item) })
            }


            // Only state 411 gets the grey normal style; every other listed state gets the red
            // highlight style.
            411 -> {
                createOperationBtnView(
                    vg = rootView,
                    textStr = "查看详情",
                    textColor = btnNormalTextColor,
                    bgDrawable = btnBgNormalDrawable,
                    clickListener = View.OnClickListener { listenerLookDetails?.invoke(item) })
            }

            407,
            409 -> {
                createOperationBtnView(
                    vg = rootView,
                    textStr = "查看详情",
                    textColor = btnHighlightTextColor,
                    bgDrawable = btnBgHighlightDrawable,
                    clickListener = View.OnClickListener { listenerLookDetails?.invoke(item) })
            }

            else -> {
            }
        }
    }

    /**
     * A null view is skipped; otherwise the text is moneyUnit followed by whatever
     * ValueUtil.moneyPointsTransition returns for fee.
     */
    fun setFeeTextValue(tv: AppCompatTextView?, fee: Int) {
        tv?.text = moneyUnit + ValueUtil.moneyPointsTransition(fee)
    }

    private fun createOperationBtnView(
        vg: ViewGroup?,
        textStr: String,
        textColor: Int,
        bgDrawable: CodeGradientDrawable,
        clickListener: View.OnClickListener,
    ) {
        // Because the view is inflated with no parent, layout_* attributes on the layout's root
        // are ignored and addView gives it default layout params.
        val view: View = LayoutInflater.from(context).inflate(com.obdevel.tech.R.layout.view_list_item_after_sales_list_operation_child, null, false)

        val spaceView = view.findViewById<Space>(com.obdevel.tech.R.id.space_view_list_item_after_sales_list_operation_child)
        // The spacer is shown only when the container already has children. An empty or null
        // container hides it for the first button, and a container with one child shows it for the
        // second.
        spaceView.visibility = if ((vg?.childCount ?: 0) > 0) View.VISIBLE else View.GONE

        val tv: AppCompatTextView = view.findViewById<AppCompatTextView>(com.obdevel.tech.R.id.tv_view_list_item_after_sales_list_operation_child)
        tv.text = textStr
        tv.setTextColor(textColor)
        tv.background = bgDrawable
        tv.setOnClickListener(clickListener)

        // When vg is null the inflated view is built but never attached.
        vg?.addView(view)
    }
}
