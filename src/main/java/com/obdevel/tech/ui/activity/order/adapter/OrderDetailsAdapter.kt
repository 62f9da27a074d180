/*
 * Renders an order-detail screen as one RecyclerView list in which each row is a Bean whose
 * itemType selects both a layout (registered in init) and a binder (chosen in convert). Each Bean
 * normally carries only the payload field that matches its type, and every binder reads that field
 * null-safely, so a missing payload renders defaults instead of failing. Button taps in buyer,
 * order-info and add-progress rows are forwarded to the OnOrderDetailsAdapterListener.
 * Refund-reason image taps go through a nested RefundReasonImageAdapter to
 * OnClickRefundReasonImageListener. Two rows (refund-reason images and the tech info list) host
 * their own nested RecyclerViews, which are rebuilt on each bind.
 */
package com.obdevel.tech.ui.activity.order.adapter

import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.utils.TimeUtils.getDateTimerToString
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.utils.ValueUtil.distanceMToKm
import com.obdevel.common.utils.ValueUtil.moneyPointsTransition
import com.obdevel.tech.R

/**
 * 订单详情适配器
 */
class OrderDetailsAdapter(dataList: MutableList<Bean>) :
    BaseMultiItemQuickAdapter<OrderDetailsAdapter.Bean, BaseViewHolder>(dataList) {

    /**
     * Row type ids returned by Bean.itemType. Each id used here must also be registered with a
     * layout in init, and convert must have a branch for it, or the row cannot be inflated or will
     * stay unbound. item_type_refund_apply_content_project deliberately shares the project-info
     * layout and binder.
     */
    companion object {
        const val item_type_split = -1
        const val item_type_buyer_info = 1
        const val item_type_project_info = 2
        const val item_type_plus_order = 4
        const val item_type_order_info = 5
        const val item_type_order_info_plus_order_time = 6
        const val item_type_refund_apply_content_hint = 7
        const val item_type_refund_apply_content_apply_time = 8
        const val item_type_refund_apply_content_project = 9
        const val item_type_refund_apply_content_refund_price = 10
        const val item_type_refund_apply_content_refund_reason = 11
        const val item_type_money = 12
        const val item_type_activity_discount = 13
        const val item_type_project_commodity = 14
        const val item_type_add_progress = 15
        const val item_type_tech_info= 16
    }

    /**
     * Lazy, so the adapter's context is read only when a commodity row is first bound, not at
     * construction. The value is then reused for every later commodity row.
     */
    private val _moneyUnit by lazy { context.resources.getString(R.string.money_unit_label) }
    /**
     * Corner radius in pixels for commodity photos, resolved once from dp_5 and cached like
     * _moneyUnit. setElementProjectInfo resolves the same dimension again on every bind instead of
     * using this field.
     */
    private val _photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5).toInt() }

    /**
     * Read inside click lambdas at click time, so setting it after rows are bound still takes
     * effect on existing rows.
     */
    private var mOnOrderDetailsAdapterListener: OnOrderDetailsAdapterListener? = null
    /**
     * Unlike the field above, this is copied into each nested image adapter at bind time. A
     * listener set later reaches only refund-reason rows bound after the change.
     */
    private var imageListener: OnClickRefundReasonImageListener? = null

    /**
     * Maps each type id to its layout resource; BaseMultiItemQuickAdapter inflates the layout for
     * a row from its itemType.
     */
    init {
        addItemType(item_type_split, R.layout.list_item_order_details_type_split)
        addItemType(item_type_buyer_info, R.layout.list_item_order_details_type_buyer_info)
        addItemType(item_type_project_info, R.layout.list_item_order_details_type_project_info)

        addItemType(item_type_plus_order, R.layout.list_item_order_details_type_plus_order)
        addItemType(item_type_order_info, R.layout.list_item_order_details_type_order_info)
        addItemType(
            item_type_order_info_plus_order_time,
            R.layout.list_item_order_details_type_order_info_plus_order_time
        )

        addItemType(
            item_type_refund_apply_content_hint,
            R.layout.list_item_order_details_type_refund_apply_content_hint
        )
        addItemType(
            item_type_refund_apply_content_apply_time,
            R.layout.list_item_order_details_type_refund_apply_content_apply_time
        )
        // Refund project rows reuse the ordinary project-info layout, so the same view ids exist
        // and setElementProjectInfo can bind them.
        addItemType(
            item_type_refund_apply_content_project,
            R.layout.list_item_order_details_type_project_info
        )
        addItemType(
            item_type_refund_apply_content_refund_price,
            R.layout.list_item_order_details_type_refund_apply_content_refund_price
        )
        addItemType(
            item_type_refund_apply_content_refund_reason,
            R.layout.list_item_order_details_type_refund_apply_content_refund_reason
        )
        addItemType(
            item_type_money,
            R.layout.list_item_order_details_type_commodity_money
        )

        addItemType(
            item_type_activity_discount,
            R.layout.list_item_order_details_type_activity_discount
        )

        addItemType(
            item_type_project_commodity,
            R.layout.list_item_order_details_item_type_project_commodity
        )

        addItemType(
            item_type_add_progress,
            R.layout.list_item_order_details_type_add_progress
        )
        addItemType(
            item_type_tech_info,
            R.layout.list_item_order_details_type_content_tech_list_info
        )
    }

    /**
     * Dispatches on itemType to the matching binder. An itemType with no branch here leaves the
     * inflated views exactly as the layout or a previous recycled binding left them.
     */
    override fun convert(holder: BaseViewHolder, item: Bean) {
        when (item.itemType) {
            item_type_split -> {
                setElementSplit(holder, item)
            }
            item_type_buyer_info -> {
                setElementBuyerInfo(holder, item)
            }
            item_type_project_info -> {
                setElementProjectInfo(holder, item)
            }
            item_type_plus_order -> {
                setElementPlusOrder(holder, item)
            }
            item_type_order_info -> {
                setElementOrderInfo(holder, item)
            }
            item_type_order_info_plus_order_time -> {
                setElementOrderInfoPlusOrderTime(holder, item)
            }
            item_type_refund_apply_content_hint -> {
                setElementRefundApplyContentHint(holder)
            }
            item_type_refund_apply_content_apply_time -> {
                setElementRefundApplyContentApplyTime(holder, item)
            }
            // Same binder as item_type_project_info, so the Bean must fill projectBean, not a
            // refund-specific field.
            item_type_refund_apply_content_project -> {
                setElementProjectInfo(holder, item)
            }
            item_type_refund_apply_content_refund_price -> {
                setElementRefundApplyContentRefundPrice(holder, item)
            }
            item_type_refund_apply_content_refund_reason -> {
                setElementRefundApplyContentRefundReason(holder, item)
            }
            item_type_money -> {
                setElementCommodityMoney(holder, item)
            }
            item_type_activity_discount -> {
                setElementActivityDiscount(holder, item)
            }
            item_type_project_commodity -> {
                setProjectCommodity(holder, item.commodityBean)
            }
            item_type_add_progress -> {
                setElementAddProgress(holder)
            }
            item_type_tech_info -> {
                setElemenTechListInfoReason(holder,item)
            }
        }
    }

    /**
     * 空白条目
     *
     * @param holder
     * @param item
     */
    private fun setElementSplit(holder: BaseViewHolder, item: Bean) {
        // A missing splitBean or a non-positive resource id collapses the spacer to 0 px height
        // rather than throwing on a bad dimension lookup.
        val splitHeightDimenRes = item.splitBean?.splitHeightDimenRes ?: 0

        val itemView = holder.itemView
        val layoutParams = itemView.layoutParams
        // Assigning layoutParams back is what triggers the relayout. Mutating height alone on a
        // recycled view would not be applied.
        layoutParams.height =
            if (splitHeightDimenRes > 0) context.resources.getDimension(splitHeightDimenRes)
                .toInt() else 0
        itemView.layoutParams = layoutParams

        // Falls back to transparent only when splitBean is null; a present splitBean must hold a
        // valid color resource, since getColor is called with it directly.
        itemView.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                item.splitBean?.bgColorRes ?: android.R.color.transparent
            )
        )
    }

    /**
     * 买家信息
     *
     * @param holder
     * @param item
     */
    private fun setElementBuyerInfo(holder: BaseViewHolder, item: Bean) {
        val buyerInfoBean = item.buyerInfoBean
        val name = buyerInfoBean?.name ?: ""
        val phone = buyerInfoBean?.phone ?: ""
        val address = buyerInfoBean?.address ?: ""
        // Produces text such as "距您<km>km". With no buyer info, distance 0.0 is passed, so the row
        // still shows a distance rather than hiding.
        val distance = "距您${distanceMToKm(buyerInfoBean?.distance ?: 0.0)}km"
        val reservationTime = buyerInfoBean?.reservationTime ?:""
        val remark = buyerInfoBean?.remark ?: ""

        // 用户头像
        holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_type_buyer_info_head)
            .glideCircleCropLoader(
                null,
                null,
                null,
                holder.itemView,
                buyerInfoBean?.photo ?: "",
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray,
                R.mipmap.iv_default_head_image_gray,
            )

        // 用户备注
        holder.getViewOrNull<View>(R.id.root_list_item_order_details_type_buyer_info_remark)
            ?.isVisible = remark.isNotEmpty()
        // The hint "无" appears only when text is empty, but the remark container is already hidden
        // in that case, so in practice the hint is seen only if the layout lacks that container
        // (getViewOrNull tolerates missing ids).
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_details_type_buyer_info_remark)
            ?.apply {
                hint = "无"
                text = remark
                // lineCount is only meaningful after layout, so gravity is chosen in a posted
                // runnable. A single-line remark is right-aligned (END) and a wrapped remark reads
                // from the start (START). Because the view is recycled, this is recalculated on
                // every bind.
                post {
                    gravity = if (lineCount > 1) {
                        Gravity.START
                    } else {
                        Gravity.END
                    }
                }
            }

        // 预约时间
        holder.getViewOrNull<View>(R.id.root_list_item_order_details_type_buyer_info_reservation_time)
            ?.isVisible = (buyerInfoBean?.serviceDate ?: "").isNotEmpty()
                    && (buyerInfoBean?.serviceTime ?: "").isNotEmpty()
        // The reservation row above is shown only when both serviceDate and serviceTime are
        // non-empty, yet the text displayed comes from reservationTime. The caller must fill all
        // three consistently.
        holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_order_details_type_buyer_info_reservation_time)
            ?.text = reservationTime

        holder.setText(R.id.tv_list_item_order_details_type_buyer_info_name, name)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_distance, distance)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_phone, phone)
            .setText(R.id.tv_list_item_order_details_type_buyer_info_address, address)

        // The listener is reassigned on each bind so a recycled view never keeps a handler from
        // another row. The callback carries no arguments; the receiver must already know which
        // order to navigate to.
        holder.getViewOrNull<View>(R.id.btn_list_item_order_details_type_buyer_info_navigation)
            ?.setOnClickListener {
                mOnOrderDetailsAdapterListener?.onNavigation()
            }
    }

    /**
     * 购买项目信息
     *
     * @param holder
     * @param item
     */
    private fun setElementProjectInfo(holder: BaseViewHolder, item: Bean) {
        // Resolved on every bind here, while setProjectCommodity uses the cached _moneyUnit.
        val moneyUnit = context.getString(R.string.money_unit_label)
        val projectBean = item.projectBean
        val name = projectBean?.name ?: ""
        val skuName = projectBean?.skuName ?: ""
        // The unit label is prefixed to whatever moneyPointsTransition returns; a null projectBean
        // shows the unit with the conversion of 0.
        val skuPrice = moneyUnit + moneyPointsTransition(projectBean?.skuPrice ?: 0)
        // Defaults to "x1" only when projectBean is null; a ProjectBean built without count uses
        // its own default 0 and shows "x0".
        val count = "x${projectBean?.count ?: 1}"
        val des = projectBean?.des ?: ""

        holder.getView<AppCompatTextView>(R.id.tv_list_item_order_details_type_project_info_shop_name)
            .apply {
                // Hidden when projectBean is null, but ProjectBean's own default is true, so the
                // title shows unless the caller turns it off.
                isVisible = projectBean?.isShowTitleLabel ?: false
                text = "订购项目"
            }

        val view = holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_type_project_info_photo)
        val itemView = holder.itemView
        // The photo URL falls back to an empty string, leaving the loader to show its placeholder
        // or nothing.
        val photoRadius = context.resources.getDimension(R.dimen.dp_5).toInt()
        (view.glideRoundLoader(
            null,
            null,
            null,
            itemView,
            true,
            projectBean?.photo ?: "",
            photoRadius))

        holder.setText(R.id.tv_list_item_order_details_type_project_info_name, name)
            .setText(R.id.tv_list_item_order_details_type_project_info_sku_name, skuName)
            .setText(R.id.tv_list_item_order_details_type_project_info_sku_price, skuPrice)
            .setText(R.id.tv_list_item_order_details_type_project_info_count, count)
            .setText(R.id.tv_list_item_order_details_type_project_info_des, des)
    }

    /**
     * 金额样式
     *
     * @param holder
     * @param item
     */
    private fun setElementCommodityMoney(holder: BaseViewHolder, item: Bean) {
        val moneyUnit = context.getString(R.string.money_unit_label)
        val commodityMoneyBean = item.commodityMoneyBean

        // Deduction rows get a leading minus. For example, isDeduction = true with price p renders
        // "-" + unit + moneyPointsTransition(p).
        val isDeduction = commodityMoneyBean?.isDeduction ?: false // 是否抵扣
        val isDeductionLabel = if (isDeduction) "-" else ""

        val label = commodityMoneyBean?.label ?: ""
        val commodityPrice = isDeductionLabel + moneyUnit + moneyPointsTransition(commodityMoneyBean?.price ?: 0)

        holder.setText(R.id.tv_list_item_order_details_type_commodity_money_label, label)
            .setText(R.id.tv_list_item_order_details_type_commodity_money, commodityPrice)
    }

    /**
     * 活动优惠样式
     *
     * @param holder
     * @param item
     */
    private fun setElementActivityDiscount(holder: BaseViewHolder,item: Bean) {
        val moneyUnit = context.getString(R.string.money_unit_label)
        val activityDiscountBean = item.activityDiscountBean
        // -1 marks "not set" for each of these three fields, both when the bean is null and, by
        // convention, inside a bean.
        val cutAmount = activityDiscountBean?.cutAmount ?: -1 // 减
        val fullAmount = activityDiscountBean?.fullAmount ?: -1 // 满
        val activityRate = activityDiscountBean?.rate ?: -1 // 折扣

        val activityPrice = moneyUnit + moneyPointsTransition(activityDiscountBean?.activityPrice ?: 0)

        // Precedence is: a discount rate first, then a full/cut pair, else an empty string. An
        // empty result hides the info view below.
        val activityDiscount = when {
            // The rate is divided by 10, so rate 85 becomes "8.5折" and rate 90 becomes "9.0折".
            activityRate != -1 -> {
                "${activityRate.toDouble() / 10.0}折"
            }
            // This branch is entered when either amount is set. Both are passed through
            // moneyPointsTransition for a label of the form "满<full>减<cut>".
            cutAmount != -1 || fullAmount != -1 -> {

                "满${moneyPointsTransition(fullAmount)}减${moneyPointsTransition(cutAmount)}"
            }
            else -> {
                ""
            }
        }

        // The price view is always filled, even when no discount description exists; with no bean
        // it shows the unit plus the conversion of 0.
        holder.setText(R.id.tv_list_item_order_details_type_activity_discount_label, "活动优惠")
            .setText(R.id.tv_list_item_order_details_type_activity_discount_info, activityDiscount)
            .setVisible(R.id.tv_list_item_order_details_type_activity_discount_info, activityDiscount.isNotEmpty())
            .setText(
                R.id.tv_list_item_order_details_type_activity_discount_price,
                activityPrice
            )
    }

    /**
     * 加钟订单
     *
     * @param holder
     * @param item
     */
    private fun setElementPlusOrder(holder: BaseViewHolder, item: Bean) {
        val moneyUnit = context.getString(R.string.money_unit_label)
        val plusOrderBean = item.plusOrderBean
        // States 0–4 map to fixed status labels; any other value, or a null bean, leaves the
        // status text empty.
        val stateLabel = when (plusOrderBean?.state) {
            0 -> "待用户确认"
            1 -> "支付中"
            2 -> "支付完成"
            3 -> "用户拒绝"
            4 -> "技师取消"
            else -> ""
        }

        // createTime is multiplied by 1000 before formatting, so it is supplied in seconds; the
        // refund apply time below is passed without this scaling.
        val applyTime = getDateTimerToString((plusOrderBean?.createTime ?: 0) * 1000)   // 申请时间
        val applyPrice = moneyUnit + moneyPointsTransition(plusOrderBean?.orderFee ?: 0) // 申请价格
        val addTime = "${plusOrderBean?.times ?: 0}分钟" // 增加时间
        val applyReason = plusOrderBean?.name ?: "" // 申请理由

        holder.setText(R.id.tv_list_item_order_details_type_plus_order_status, stateLabel)
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_time_label, "申请时间:")
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_time, applyTime)
            .setText(
                R.id.tv_list_item_order_details_type_plus_order_apply_price_label,
                "申请价格:"
            )
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_price, applyPrice)
            .setText(
                R.id.tv_list_item_order_details_type_plus_order_add_time_label,
                "增加服务时长:"
            )
            .setText(R.id.tv_list_item_order_details_type_plus_order_add_time, addTime)
            .setText(
                R.id.tv_list_item_order_details_type_plus_order_apply_reason_label,
                "申请理由:"
            )
            .setText(R.id.tv_list_item_order_details_type_plus_order_apply_reason, applyReason)
    }

    /**
     * 订单信息
     *
     * @param holder
     * @param item
     */
    private fun setElementOrderInfo(holder: BaseViewHolder, item: Bean) {
        val orderInfoBean = item.orderInfoBean
        val orderNumber = orderInfoBean?.serialNumber ?: ""
        // Same ×1000 scaling as plus-order times; a missing bean formats timestamp 0.
        val createTime = getDateTimerToString((orderInfoBean?.createTime ?: 0) * 1000)

        holder.setText(R.id.tv_list_item_order_details_type_order_info_order_number, orderNumber)
            .setText(R.id.tv_list_item_order_details_type_order_info_create_time, createTime)

        // The copy callback gets no data. The receiver reads the order number from its own state,
        // not from this row.
        holder.getView<View>(R.id.btn_list_item_order_details_type_order_info_copy)
            .setOnClickListener {
                mOnOrderDetailsAdapterListener?.onCopyOrderNumber()
            }
    }

    /**
     * 加时时间
     *
     * @param holder
     * @param item
     */
    private fun setElementOrderInfoPlusOrderTime(holder: BaseViewHolder, item: Bean) {
        val orderInfoPlusOrderTimeBean = item.orderInfoPlusOrderTimeBean
        // A null bean formats timestamp 0 rather than hiding the row.
        val plusOrderTime = getDateTimerToString((orderInfoPlusOrderTimeBean?.createTime ?: 0) * 1000)

        holder.setText(
            R.id.tv_list_item_order_details_type_order_info_plus_order_time_label,
            "加价时间："
        )
            .setText(
                R.id.tv_list_item_order_details_type_order_info_plus_order_time,
                plusOrderTime
            )
    }

    /**
     * 退款申请描述
     *
     * @param holder
     */
    private fun setElementRefundApplyContentHint(holder: BaseViewHolder) {
        // Static text: the row has no payload, so convert passes only the holder.
        holder.setText(
            R.id.tv_list_item_order_details_type_refund_apply_content_hint,
            "温馨提示：用户发起退款申请后，请别急于同意用户申请，先联系用户询问原因，尽可能让用户取消退款申请。"
        )
    }

    /**
     * 申请时间
     *
     * @param holder
     * @param item
     */
    private fun setElementRefundApplyContentApplyTime(holder: BaseViewHolder, item: Bean) {
        val refundApplyContentApplyTimeBean = item.refundApplyContentApplyTimeBean
        // Passed to getDateTimerToString unscaled, unlike the createTime fields, so the caller
        // must supply applyTime already in the unit the formatter expects.
        val applyTime =
            getDateTimerToString(refundApplyContentApplyTimeBean?.applyTime ?: 0)
        // Same "距您…km" format as the buyer row, built from this bean's own distance.
        val distance = "距您${distanceMToKm(refundApplyContentApplyTimeBean?.distance ?: 0.0)}km"

        holder.setText(
            R.id.tv_list_item_order_details_type_refund_apply_content_apply_time,
            applyTime
        )
            .setText(R.id.tv_order_details_refund_apply_content_apply_time_distance, distance)
    }

    /**
     * 退款金额
     *
     * @param holder
     * @param item
     */
    private fun setElementRefundApplyContentRefundPrice(holder: BaseViewHolder, item: Bean) {
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val refundApplyContentRefundPriceBean = item.refundApplyContentRefundPriceBean
        // A missing bean shows the unit plus the conversion of 0, never an empty field.
        val refundPrice = moneyUnit + moneyPointsTransition(refundApplyContentRefundPriceBean?.refundPrice ?:0)

        holder.setText(
            R.id.tv_list_item_order_details_type_refund_apply_content_refund_price,
            refundPrice
        )
    }

    /**
     * 退款原因
     *
     * @param holder
     * @param item
     */
    private fun setElementRefundApplyContentRefundReason(holder: BaseViewHolder, item: Bean) {
        val refundApplyContentRefundReasonBean = item.refundApplyContentRefundReasonBean
        val refundReason = refundApplyContentRefundReasonBean?.refundReason ?: ""


        holder.setText(
            R.id.tv_list_item_order_details_type_refund_apply_content_refund_reason,
            refundReason
        )

        // A new nested adapter is created on every bind and replaces the previous one. This keeps
        // a recycled row from showing another order's images, at the cost of rebuilding the grid
        // each time.
        val reasonAdapter = RefundReasonImageAdapter()
        holder.getView<RecyclerView>(R.id.rv_list_item_order_details_type_refund_apply_content_refund_reason)
            .apply {
                // Three-column grid with dp_10 spacing. The column count here must match the
                // GridLayoutManager span below for the spacing to line up.
                val itemDecoration = CMMainGridItemDecoration(3,
                    this@OrderDetailsAdapter.context.resources.getDimension(R.dimen.dp_10).toInt())
                val layoutManager = GridLayoutManager(this@OrderDetailsAdapter.context, 3, RecyclerView.VERTICAL, false)

                // The holder's RecyclerView survives recycling, so without this guard each rebind
                // would stack another decoration and widen the gaps.
                if (itemDecorationCount < 1) {
                    addItemDecoration(itemDecoration)
                }
                isNestedScrollingEnabled = false
                setLayoutManager(layoutManager)
                setAdapter(reasonAdapter)
                // A null bean yields an empty list, and the grid is then hidden below.
                reasonAdapter.setList(refundApplyContentRefundReasonBean?.refundReasonImages ?: listOf())
                // Copies the current outer listener; setOnClickRefundReasonImageListener calls
                // made afterwards do not reach this already-bound row.
                reasonAdapter.imageChildListener = imageListener
                // Hidden both for an empty image list and for a null bean or list (the ?: true
                // branch). For example, refundReasonImages = [] gives isEmpty() = true, so the
                // grid is gone.
                isGone = refundApplyContentRefundReasonBean?.refundReasonImages?.isEmpty() ?: true
            }
    }

    /**
     * 项目列表样式
     *
     * @param holder
     * @param commodityBean
     */
    private fun setProjectCommodity(holder: BaseViewHolder,commodityBean: CommodityBean?) {
        // Defaults hide the divider (false) and show the state view (-1 ≠ 1) when commodityBean is
        // null.
        val isShowLine = commodityBean?.isShowLine ?: false
        val state = commodityBean?.state ?: -1

        // Uses the lazily cached unit; price defaults to 0 for a null bean.
        val commodityPrice = _moneyUnit +
                moneyPointsTransition(
                    commodityBean?.price ?: 0
                )
        val commodityNumber = "x${commodityBean?.quantity ?: 0}"

        // getViewOrNull lets layouts without a photo view bind without crashing. A null photoPath
        // is handed to the loader unchanged.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_order_details_item_type_project_commodity_photo)
            ?.glideRoundLoader(
            null,
            null,
            null,
            holder.itemView,
            true,
            commodityBean?.photoPath,
            _photoRadius
        )

        // name and specification may be null and are passed directly to setText. The state
        // container is gone only when state equals 1, and the divider is gone whenever isShowLine
        // is false.
        holder.setText(
            R.id.tv_list_item_order_details_item_type_project_commodity_name,
            commodityBean?.name
        )
            .setText(
                R.id.tv_list_item_order_details_item_type_project_commodity_price,
                commodityPrice
            )
            .setText(
                R.id.tv_list_item_order_details_item_type_project_commodity_number,
                commodityNumber
            )
            .setText(
                R.id.tv_list_item_order_details_item_type_project_commodity_des,
                commodityBean?.specification
            )
            .setGone(
                R.id.root_list_item_order_details_item_type_project_info_child_commodity_state,
                state == 1
            )
            .setGone(
                R.id.v_list_item_order_details_item_type_project_commodity_line,
                !isShowLine
            )
    }

    /**
     * 添加服务进度
     *
     * @param holder
     */
    private fun setElementAddProgress(holder: BaseViewHolder) {
        holder.getView<View>(R.id.tv_list_item_order_details_type_add_progress_btn)
            .setOnClickListener {
                mOnOrderDetailsAdapterListener?.onAddProgress()
            }
    }

    /**
     * Binds the tech info row: a title string plus a single-column nested list of title/name
     * pairs, following the same rebuild-on-bind pattern as the refund-reason image grid.
     */
    private fun setElemenTechListInfoReason(holder:BaseViewHolder,item: Bean){
        val techInfoListReason = item.TechListInfoReasonBean
        val  techReason= techInfoListReason?.techInfoReason ?: ""
        holder.setText(R.id.rv_list_item_order_details_type_tech_list_title,techReason)

        // A fresh adapter each bind, so a recycled row cannot keep a previous order's entries.
        val techAdapter = TechInfoAdapter()
        holder.getView<RecyclerView>(R.id.rv_list_item_order_details_type_tech_list_reason)
            .apply {
                // One-column grid with dp_10 spacing. The decoration is added only once per
                // recycled RecyclerView via the count guard below.
                val itemDecoration = CMMainGridItemDecoration(1,
                    this@OrderDetailsAdapter.context.resources.getDimension(R.dimen.dp_10).toInt())
                val layoutManager = GridLayoutManager(this@OrderDetailsAdapter.context,1,RecyclerView.VERTICAL,false)
                if (itemDecorationCount < 1){
                    addItemDecoration(itemDecoration)
                }
                isNestedScrollingEnabled =  false
                setLayoutManager(layoutManager)
                setAdapter(techAdapter)
                // Receives null when the bean is missing; the list is then hidden by the next line
                // regardless of the adapter's contents.
                techAdapter.setList(techInfoListReason?.techInfoLists)
                // Gone for an empty list and for a null bean (?: true).
                isGone = techInfoListReason?.techInfoLists?.isEmpty() ?: true
            }
    }
    /**
     * One list row: itemType picks layout and binder, and the binder for that type reads exactly
     * one of the payload fields. orderIncomeBean is not read by any binder in this adapter.
     */
    data class Bean(
        override val itemType: Int,
        val splitBean: SplitBean? = null,// 空白
        val buyerInfoBean: BuyerInfoBean? = null,// 买家信息
        val projectBean: ProjectBean? = null,// 购买的项目
        val orderIncomeBean: OrderIncomeBean? = null,// 订单收益
        val plusOrderBean: PlusOrderBean? = null,// 加钟服务
        val orderInfoBean: OrderInfoBean? = null,// 订单信息
        val orderInfoPlusOrderTimeBean: OrderInfoPlusOrderTimeBean? = null,// 加钟信息
        val refundApplyContentApplyTimeBean: RefundApplyContentApplyTimeBean? = null, // 申请时间
        val refundApplyContentRefundPriceBean: RefundApplyContentRefundPriceBean? = null,// 退款金额
        val refundApplyContentRefundReasonBean: RefundApplyContentRefundReasonBean? = null, // 退款原因
        val TechListInfoReasonBean: TechListInfoReasonBean? = null,
        val commodityMoneyBean: CommodityMoneyBean? = null, // 金额
        val activityDiscountBean: ActivityDiscountBean? = null,// 活动折扣
        val commodityBean: CommodityBean? = null, // 项目列表
    ): MultiItemEntity

    /**
     * 空白条目
     * bgColorRes : 背景颜色
     * splitHeightDimenRes : 高度
     */
    data class SplitBean(
        @ColorRes val bgColorRes: Int,
        @DimenRes val splitHeightDimenRes: Int,
    )

    /**
     * 买家信息
     */
    data class BuyerInfoBean(
        val photo: String = "", // 头像
        val name: String = "", // 姓名
        val phone: String = "", // 电话
        val distance: Double = 0.0, // 距离
        val address: String = "", // 地址
        val reservationTime: String = "",// 预约时间
        val remark: String = "", // 备注
        val serviceDate :String? = "" ,
        val serviceTime :String? = ""
    )

    /**
     * 购买的项目
     */
    data class ProjectBean(
        val photo: String = "", // 图片
        val name: String = "", // 名称
        val skuName: String, // 规则
        val skuPrice: Int = 0, // 单价
        val count: Int = 0, // 数量
        val des: String = "", // 描述
        val isShowTitleLabel: Boolean = true//订单项目
    )

    /**
     * 订单收益
     */
    data class OrderIncomeBean(
        val incomePrice: Int = 0,// 收益
    )

    /**
     * 加钟服务
     */
    data class PlusOrderBean(
        val createTime: Long, // 创建时间
        val name: String?, // 名称
        val orderFee: Int, // 费用
        val state: Int, // 状态
        val times: Int
    )

    /**
     * 订单信息
     */
    data class OrderInfoBean(
        val serialNumber: String = "",// 序列号
        val createTime: Long = 0,// 创建时间
    )

    /**
     * 加钟信息
     */
    data class OrderInfoPlusOrderTimeBean(
        val createTime: Long, // 创建时间
    )

    /**
     * 申请时间
     */
    data class RefundApplyContentApplyTimeBean(
        val applyTime: Long = 0L,// 申请时间
        val distance: Double = 0.0,// 距离
    )

    /**
     * 退款金额
     */
    data class RefundApplyContentRefundPriceBean(
        val refundPrice: Int = 0 // 退款金额
    )

    /**
     * 退款原因
     */
    data class RefundApplyContentRefundReasonBean(
        val refundReason: String = "", // 退款原因
        val refundReasonImages: List<String> = listOf(), // 退款原因图片
    )
    /**
     * Payload for item_type_tech_info. techInfoReason fills the row title, and techInfoLists feeds
     * TechInfoAdapter.
     */
    data class TechListInfoReasonBean(
        val techInfoReason : String = "", // 删除提醒
        val  techInfoLists: List<TechListReasonBean> = listOf()
    )
    /**
     * One nested tech entry; its two strings go straight into the title and name views of
     * list_item_order_details_tech_info.
     */
    data class TechListReasonBean(
        val techInfoTitleReason: String = "",
        val techInfoNameReason: String = ""
    )
    /**
     * 金额
     */
    data class CommodityMoneyBean(
        val label: String = "", // 标签
        val price: Int = 0,// 金额
        val isDeduction: Boolean = false, // 是否为抵扣项
    )

    /**
     * 活动优惠
     */
    data class ActivityDiscountBean(
        val cutAmount: Int,//减
        val fullAmount: Int,//满
        val rate: Int,//折扣
        val activityPrice: Int,//价格
    )

    /**
     * 项目列表信息
     */
    data class CommodityBean(
        val brandName: String?,
        val catalogFirstName: String?,
        val catalogSecondName: String?,
        val createTime: Long,
        val itemId: Int,
        val name: String?,
        val orderFee: Int,
        val photoPath: String?,
        val price: Int,
        val quantity: Int,
        val refundQuantity: Int,
        val specification: String?,//规格
        val state: Int,//状态
        val subOrderNo: String?,
        val isShowLine: Boolean//是否显示
    )

    /**
     * Stored and read lazily at click time, so it can be set before or after setList; passing null
     * silences the three button callbacks.
     */
    fun setOnOrderDetailsAdapterListener(listener: OnOrderDetailsAdapterListener?) {
        this.mOnOrderDetailsAdapterListener = listener
    }

    /**
     * Callbacks for the buyer-row navigation button, the add-progress button and the order-number
     * copy button; none receives row data.
     */
    interface OnOrderDetailsAdapterListener {
        fun onNavigation()
        fun onAddProgress()
        fun onCopyOrderNumber()
    }

    /**
     * Shows refund-reason image URLs in a grid. It is private and only created by
     * setElementRefundApplyContentRefundReason.
     */
    private class RefundReasonImageAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_order_details_refund_reason_image) {

        /**
         * Assigned by the outer adapter after setAdapter. This is fine because it is read only
         * when an image is tapped.
         */
        var imageChildListener: OnClickRefundReasonImageListener? = null

        override fun convert(holder: BaseViewHolder, item: String) {
            val imageView = holder.getView<AppCompatImageView>(R.id.iv_list_item_order_details_refund_reason_image)
            imageView.glideLoader(null, null, null, holder.itemView, item)
            imageView.setOnClickListener {
                // Passes the whole current URL list, the tapped URL and layoutPosition.
                // layoutPosition can differ from the data index if the list changes before the
                // next layout.
                imageChildListener?.onClick(data, item, holder.layoutPosition)
            }
        }
    }

    /**
     * Plain text binder for tech entries, with no click handling.
     */
    private class TechInfoAdapter : BaseQuickAdapter<OrderDetailsAdapter.TechListReasonBean,BaseViewHolder>(R.layout.list_item_order_details_tech_info){
        override fun convert(holder: BaseViewHolder, item: OrderDetailsAdapter.TechListReasonBean) {
            holder.setText(R.id.tv_list_item_order_details_type_tech_title, item.techInfoTitleReason)
                .setText(R.id.tv_list_item_order_details_type_tech_name, item.techInfoNameReason)
        }
    }

    /**
     * 点击订单详情的图片回掉
     */
    interface OnClickRefundReasonImageListener {
        /**
         * dataList is the nested adapter's live data list, not a copy made here, and position is
         * the tapped item's layout position.
         */
        fun onClick(dataList: MutableList<String>, data: String, position: Int)
    }

    /**
     * Takes effect only for refund-reason rows bound after this call, because the listener is
     * copied into each nested adapter during binding.
     */
    fun setOnClickRefundReasonImageListener(listener: OnClickRefundReasonImageListener?) {
        this.imageListener = listener
    }

}
