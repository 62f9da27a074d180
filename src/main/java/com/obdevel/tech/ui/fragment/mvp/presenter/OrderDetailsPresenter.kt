/*
 * Loads one order for the logged-in technician and turns its details into the flat, ordered list
 * of typed rows that the order-details adapter renders. httpGetOrderDetails fetches through the
 * model, hands the raw bean to the view, then calls formatOrderDetailsUiDataList. That method runs
 * a chain of emitter helpers inside one Observable and collects every emitted row before passing
 * the list to the view. Each helper appends the rows of one section, and getSplitItem builds the
 * spacer rows between sections. The order of the helper calls is the order of the rows on screen,
 * and the order state decides which refund sections appear.
 */
package com.obdevel.tech.ui.fragment.mvp.presenter

import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.baselib.rx.SchedulerUtils
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.OrderDetailsBean
import com.obdevel.tech.ui.activity.order.adapter.OrderDetailsAdapter
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderDetailsContract
import com.obdevel.tech.ui.fragment.mvp.model.OrderDetailsModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * mView and mModel come from the base class and may be null, so every use below checks them first.
 */
class OrderDetailsPresenter : BasePresenter<OrderDetailsContract.View, OrderDetailsModel>(),
    OrderDetailsContract.Presenter {

    override fun createModel(): OrderDetailsModel = OrderDetailsModel()

    /**
     * Asks for the details of the order number the view supplies. It does nothing when no
     * technician is logged in (techId -1), when the view or model is gone, or when the model
     * returns no observable. On success the view first gets the raw bean and later, once it is
     * built, the row list.
     */
    override fun httpGetOrderDetails() {
        val techId = techId
        if (techId == -1) return
        val viewObj = mView ?: return
        val modelObj = mModel ?: return
        val observable = modelObj.getOrderDetails(techId, viewObj.getOrderNo()) ?: return
        observable.httpResult(
            mView,
            mModel,
            onSuccess = {
                mView?.onGetOrderDetailSuccess(it.data)
                formatOrderDetailsUiDataList(it.data)
            }
        )
    }

    /**
     * Builds a spacer row: itemType -1 marks it as a split, carrying a height dimension and a
     * background colour resource, e.g. dp_10 on white or dp_10 on the grey app background.
     */
    private fun getSplitItem(@DimenRes heightRes: Int, @ColorRes backgroundResColor: Int) =
        OrderDetailsAdapter.Bean(
            itemType = -1,
            splitBean = OrderDetailsAdapter.SplitBean(backgroundResColor, heightRes)
        )

    /**
     * 格式化数据ui列表数据
     */
    private fun formatOrderDetailsUiDataList(detailsBean: OrderDetailsBean?) {
        // Rows are produced synchronously, in call order, inside one subscription, so reordering
        // these calls reorders the screen. For state 9 the emitter is completed inside
        // emitterApplyRefusedReason. RxJava ignores any later onNext or onComplete, so the view
        // then receives only the refund-application rows.
        Observable.create(ObservableOnSubscribe<OrderDetailsAdapter.Bean> { emitter ->
            emitterApplyRefusedReason(emitter, detailsBean)
            emitterRefusedReason(emitter, detailsBean)
            emitterBuyerInfo(emitter, detailsBean)
            emitterProjectInfo(emitter, detailsBean)
            emitterPlusOrder(emitter, detailsBean)
            // The technician block appears for every non-null order, even when its technician list
            // is empty.
            emitterOrderTechInfoList(emitter, detailsBean)
            // Progress photos are added while the service runs.
            if (detailsBean?.state == 3) emitterOrderProgress(emitter, detailsBean)
            emitterOrderInfo(emitter, detailsBean)
            emitterOrderInfoPlusOrderTime(emitter, detailsBean)
            // A final tall grey spacer closes the list.
            emitter.onNext(getSplitItem(R.dimen.dp_22, R.color.bg_app_color_F1F5F6))
            emitter.onComplete()
        }).compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<OrderDetailsAdapter.Bean> {
                // The rows live in this observer instance, so each formatting run builds a fresh
                // list, and onSubscribe clears it again before any row arrives.
                private val dataList = mutableListOf<OrderDetailsAdapter.Bean>()
                override fun onSubscribe(d: Disposable) {
                    dataList.clear()
                }

                override fun onNext(t: OrderDetailsAdapter.Bean) {
                    t?.also {
                        dataList.add(it)
                    }
                }

                // On an error only a log entry is written and onOrderDetailsUiDataList is not
                // called, so the view keeps whatever list it already had.
                override fun onError(e: Throwable) {
                    LogUtils.e(e)
                }

                // The whole list is delivered at once, only after every row has been emitted.
                override fun onComplete() {
                    mView?.onOrderDetailsUiDataList(dataList)
                }
            })
    }

    /**
     * 申请退款内容
     */
    private fun emitterApplyRefusedReason(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // State 9 shows the refund-application block: a header row (type 7), spacing, the
        // application time row (type 8), the project card in its refund form (type 9), the refund
        // amount (type 10) and the refund reason (type 11).
        if (detailsBean?.state == 9) {
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 7))
            emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            // createTime is multiplied by 1000 here, while the order-info rows receive it
            // unscaled; a missing distance becomes 0.0.
            val contentApplyTimeBean = OrderDetailsAdapter.RefundApplyContentApplyTimeBean(
                detailsBean.createTime * 1000, detailsBean.orderAddress?.distance ?: 0.0
            )
            emitter.onNext(
                OrderDetailsAdapter.Bean(
                    itemType = 8, refundApplyContentApplyTimeBean = contentApplyTimeBean
                )
            )
            emitterProjectInfo(emitter, detailsBean, true)
            // A null refundFee, or any exception while converting it, leaves the shown amount at
            // 0.
            var price = 0
            try {
                detailsBean.refundFee?.toInt()?.also {
                    price = it
                }
            } catch (e: Exception) {
            }
            val contentRefundPriceBean = OrderDetailsAdapter.RefundApplyContentRefundPriceBean(
                price
            )
            emitter.onNext(
                OrderDetailsAdapter.Bean(
                    itemType = 10, refundApplyContentRefundPriceBean = contentRefundPriceBean
                )
            )
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
            emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
            emitterRefusedReason(emitter, detailsBean)
            emitter.onComplete()
        }
    }

    /**
     * 拒绝退款原因
     */
    private fun emitterRefusedReason(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Builds the refund reason row for states 9 and 10. Only state 10 adds a grey spacer after
        // it.
        if (detailsBean?.state == 9 || detailsBean?.state == 10) {
            val imagePathList = mutableListOf<String>()

            // refundFilePaths holds comma-separated paths: "a.jpg,b.jpg" gives two entries, a
            // value with no comma gives one, and an empty or null value gives none. split keeps
            // empty parts, so "a.jpg,,b.jpg" yields three entries.
            if (!TextUtils.isEmpty(detailsBean.refundFilePaths)) {
                val splitPath = ","
                val refundFilePaths = detailsBean.refundFilePaths
                if (refundFilePaths?.contains(splitPath) == true) {
                    refundFilePaths.split(splitPath).forEach {
                        imagePathList += it
                    }
                } else {
                    imagePathList += (detailsBean.refundFilePaths ?: "")
                }
            }
            val bean = OrderDetailsAdapter.RefundApplyContentRefundReasonBean(
                detailsBean.refundReason ?: "", imagePathList
            )
            emitter.onNext(
                OrderDetailsAdapter.Bean(itemType = 11, refundApplyContentRefundReasonBean = bean)
            )
            if (detailsBean.state == 10) emitter.onNext(
                getSplitItem(
                    R.dimen.dp_10, R.color.bg_app_color_F1F5F6
                )
            )
        }
    }

    /**
     * 填充买家信息
     */
    private fun emitterBuyerInfo(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // The address joins the non-empty parts in order and puts a space before every part after
        // the province. For example, province P, an empty city and district D give "P D".
        if (detailsBean != null) {
            val orderAddress = detailsBean.orderAddress
            val provinceName = orderAddress?.memberProvinceName ?: ""
            val cityName = orderAddress?.memberCityName ?: ""
            val districtName = orderAddress?.memberDistrictName ?: ""
            val streetName = orderAddress?.memberStreetName ?: ""
            val detail = orderAddress?.memberAddrDetail ?: ""
            val addressBean = StringBuilder()
            if (provinceName.isNotEmpty()) addressBean.append(provinceName)
            if (cityName.isNotEmpty()) addressBean.append(" ").append(cityName)
            if (districtName.isNotEmpty()) addressBean.append(" ").append(districtName)
            if (streetName.isNotEmpty()) addressBean.append(" ").append(streetName)
            if (detail.isNotEmpty()) addressBean.append(" ").append(detail)
            // The appointment is shown as a fixed 30-minute window: a serviceTime of 14:00 is
            // parsed together with serviceDate, 30 minutes are added to get 14:30, and the text
            // reads date(weekday) 14:00~14:30.
            val startTime =
                TimeUtils.getStringToDateTimer("${detailsBean.serviceDate} ${detailsBean.serviceTime}", "yyyy-MM-dd HH:mm")
            val endTime = TimeUtils.getDateTimerToString(startTime + 30 * 60 * 1000, "HH:mm")
            val appointmentTime =
                "${detailsBean.serviceDate}(${TimeUtils.getDayofWeek(detailsBean.serviceDate ?: "")}) ${detailsBean.serviceTime}~$endTime"

            val buyerInfoBean = OrderDetailsAdapter.BuyerInfoBean(
                photo = detailsBean.memberHeadImage ?: "",
                name = orderAddress?.realName ?: "",
                phone = orderAddress?.phone ?: "",
                distance = orderAddress?.distance ?: 0.0,
                address = addressBean.toString(),
                reservationTime = appointmentTime,
                remark = detailsBean.remark ?: "",
                serviceDate = detailsBean.serviceDate,
                serviceTime = detailsBean.serviceTime
            )
            // In state 10 the refund reason row comes just before this card, so a white spacer
            // separates the two.
            if (detailsBean.state == 10) {
                emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
            }
            emitter.onNext(
                OrderDetailsAdapter.Bean(itemType = 1, buyerInfoBean = buyerInfoBean)
            )
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 项目
     * isApplyRefusedReason 是否申请退款的项目类型
     */
    private fun emitterProjectInfo(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?,
        isApplyRefusedReason: Boolean = false
    ) {
        if (detailsBean != null) {
            // Only the last SKU is shown. Without one, the SKU name is empty, the price is 0 and
            // the count is 1.
            val skuBean = detailsBean.skuList?.lastOrNull()
            val projectDesc = detailsBean.description ?: ""
            val projectInfoBean = OrderDetailsAdapter.ProjectBean(
                photo = detailsBean.photoPath ?: "",
                name = detailsBean.projectName ?: "",
                skuName = skuBean?.skuName ?: "",
                skuPrice = skuBean?.price ?: 0,
                count = skuBean?.quantity ?: 1,
                des = projectDesc,
                isShowTitleLabel = false
            )
            // Type 9 is the project card inside the refund-application block. That form still
            // lists the commodities but skips the money breakdown.
            val itemType = if (isApplyRefusedReason) 9 else 2
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = itemType, projectBean = projectInfoBean))
            //项目商品
            emitterProjectCommodity(emitter, detailsBean)
            if (!isApplyRefusedReason) emitterOrderCommodityMoney(emitter, detailsBean)

            emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }

    }

    /**
     * 项目商品
     */
    private fun emitterProjectCommodity(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // When there are no commodity items, nothing is emitted, not even the leading spacer.
        val commodityList = detailsBean?.orderItemDetailList ?: emptyList()
        if (commodityList.isEmpty()) return
        emitter.onNext(getSplitItem(R.dimen.dp_15, android.R.color.white))
        var shownIndex = 0
        commodityList.forEach {
            // Only items in state 1 or 2 are shown. shownIndex counts shown items only, so just
            // the first shown item gets isShowLine, even if hidden items come before it.
            if (it.state == 1 || it.state == 2) {
                val bean = OrderDetailsAdapter.CommodityBean(
                    brandName = it.brandName,
                    catalogFirstName = it.catalogFirstName,
                    catalogSecondName = it.catalogSecondName,
                    createTime = it.createTime,
                    itemId = it.itemId,
                    name = it.name,
                    orderFee = it.orderFee,
                    photoPath = it.photoPath,
                    price = it.price,
                    quantity = it.quantity,
                    refundQuantity = it.refundQuantity,
                    specification = it.specification,
                    state = it.state,
                    subOrderNo = it.subOrderNo,
                    isShowLine = shownIndex++ == 0
                )
                emitter.onNext(OrderDetailsAdapter.Bean(itemType = 14, commodityBean = bean))
            }
        }
    }

    /**
     * 技师组
     */
    private fun emitterOrderTechInfoList(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>,
        detailsBean: OrderDetailsBean?
    ) {
        detailsBean?.also {
            // The title counts every entry of techInfoQueryList.
            val reasonTitle = "服务技师(${detailsBean.techInfoQueryList?.size}人）"
            val leaderId = detailsBean.businessId
            val reasonAnalysisData = mutableListOf<OrderDetailsAdapter.TechListReasonBean>()
            detailsBean.techInfoQueryList?.forEach {
                // Each technician becomes a label and text pair; the leader label is chosen when
                // the technician id equals the order's businessId.
                val isLeader = it?.id == leaderId
                val leaderTips = if (isLeader) "订单技师负责人:" else "订单技师成员:"
                val tips = "${it?.techName}(${it?.phone}）"
                reasonAnalysisData.add(OrderDetailsAdapter.TechListReasonBean(leaderTips, tips))
            }

            val bean = OrderDetailsAdapter.TechListInfoReasonBean(
                techInfoReason = reasonTitle, techInfoLists = reasonAnalysisData
            )
            emitter.onNext(
                OrderDetailsAdapter.Bean(itemType = 16, TechListInfoReasonBean = bean)
            )
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 项目金额明细
     * 商品总额
     * 交通费
     * 优惠券抵扣
     * 加钟加价
     * 顾客实付
     * 平台抽佣
     */
    private fun emitterOrderCommodityMoney(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Money rows are all type 12 and keep a fixed order, with the optional activity discount
        // placed right after the product total. Spacers of dp_5_dot_5 separate the rows, and a
        // taller dp_15_dot_5 spacer sets the customer payment apart. Missing amounts show as 0,
        // and only the coupon row is built with the true flag.
        emitter.onNext(getSplitItem(R.dimen.dp_10, android.R.color.white))
        val commodityKey = "商品总价"
        val commodityBean = OrderDetailsAdapter.CommodityMoneyBean(commodityKey, detailsBean?.price ?: 0)
        emitter.onNext(
            OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = commodityBean)
        )

        emitterOrderActivityDiscount(
            emitter, detailsBean
        )

        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        val commodityFreightKey = "交通费"
        val commodityFreightBean = OrderDetailsAdapter.CommodityMoneyBean(
            commodityFreightKey, detailsBean?.trafficFee ?: 0
        )
        emitter.onNext(
            OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = commodityFreightBean)
        )

        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))

        val plusTechKey = "优惠券抵扣"
        val plusTechBean = OrderDetailsAdapter.CommodityMoneyBean(
            plusTechKey, detailsBean?.couponFee ?: 0, true
        )
        emitter.onNext(OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = plusTechBean))

        // Each sub-order adds its own fee row, so two sub-orders give two rows with the same
        // label.
        detailsBean?.orderSubDetailList?.forEach {
            emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
            val plusOrderKey = "加钟加价"
            val plusOrderBean = OrderDetailsAdapter.CommodityMoneyBean(plusOrderKey, it.orderFee)
            emitter.onNext(
                OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = plusOrderBean)
            )
        }

        emitter.onNext(getSplitItem(R.dimen.dp_15_dot_5, android.R.color.white))
        val playKey = "顾客实付"
        val playOrderBean = OrderDetailsAdapter.CommodityMoneyBean(playKey, detailsBean?.payFee ?: 0)
        emitter.onNext(
            OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = playOrderBean)
        )

        emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
        val freeKey = "平台抽佣"
        val freeBean = OrderDetailsAdapter.CommodityMoneyBean(freeKey, detailsBean?.platformFee ?: 0)
        emitter.onNext(
            OrderDetailsAdapter.Bean(itemType = 12, commodityMoneyBean = freeBean)
        )
    }

    /**
     * 活动折扣
     */
    private fun emitterOrderActivityDiscount(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // The discount row appears only when extJson parses to an ExtJsonBean whose rate or
        // cutAmount is set. Missing fields are passed on as -1, and any parse failure or other
        // exception just leaves the row out.
        try {
            val extJson = detailsBean?.extJson ?: ""
            if (extJson.isEmpty()) return
            val extJsonBean =
                GsonUtils.stringToJson(extJson, OrderDetailsBean.ExtJsonBean::class.java) ?: return
            // The saving shown is price minus orderFee; for example, 200 and 150 give 50, and
            // missing values count as 0.
            val productTotalPrice = detailsBean?.price ?: 0
            val payPrice = detailsBean?.orderFee ?: 0
            //折扣百分比
            if ((extJsonBean.rate ?: -1) != -1 || (extJsonBean.rate ?: -1) != -1 || (extJsonBean.cutAmount ?: -1) != -1) {
                val bean = OrderDetailsAdapter.ActivityDiscountBean(
                    extJsonBean.cutAmount ?: -1,
                    extJsonBean.fullAmount ?: -1,
                    extJsonBean.rate ?: -1,
                    productTotalPrice - payPrice
                )
                emitter.onNext(getSplitItem(R.dimen.dp_5_dot_5, android.R.color.white))
                emitter.onNext(OrderDetailsAdapter.Bean(itemType = 13, activityDiscountBean = bean))
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 加钟数据集合填充
     */
    private fun emitterPlusOrder(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Adds one card (type 4) and a grey spacer per extra-time sub-order. The money section and
        // the time section walk the same list, so each sub-order shows up in three places.
        detailsBean?.orderSubDetailList?.forEach {
            val plusOrderBean = OrderDetailsAdapter.PlusOrderBean(
                createTime = it.createTime,
                name = it.name,
                orderFee = it.orderFee,
                state = it.state,
                times = it.times
            )
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 4, plusOrderBean = plusOrderBean))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 订单进度
     */
    private fun emitterOrderProgress(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Emits the order number and creation time as a type 15 row, followed by a grey spacer.
        detailsBean?.also {
            val infoBean = OrderDetailsAdapter.OrderInfoBean(
                serialNumber = it.orderNo ?: "", createTime = detailsBean.createTime
            )
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 15, orderInfoBean = infoBean))
            emitter.onNext(getSplitItem(R.dimen.dp_10, R.color.bg_app_color_F1F5F6))
        }
    }

    /**
     * 订单信息填充
     */
    private fun emitterOrderInfo(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Emits a type 5 row with the order number and the unscaled createTime. No spacer follows,
        // so the sub-order time rows sit directly beneath it.
        detailsBean?.also {
            val infoBean = OrderDetailsAdapter.OrderInfoBean(
                serialNumber = it.orderNo ?: "", createTime = detailsBean.createTime
            )
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 5, orderInfoBean = infoBean))
        }
    }

    /**
     * 订单加钟订单时间填充
     */
    private fun emitterOrderInfoPlusOrderTime(
        emitter: ObservableEmitter<OrderDetailsAdapter.Bean>, detailsBean: OrderDetailsBean?
    ) {
        // Adds one type 6 row per sub-order creation time, then a white spacer that closes the
        // info section; the spacer is emitted even when there are no sub-orders.
        detailsBean?.orderSubDetailList?.forEach {
            val bean = OrderDetailsAdapter.OrderInfoPlusOrderTimeBean(it.createTime)
            emitter.onNext(OrderDetailsAdapter.Bean(itemType = 6, orderInfoPlusOrderTimeBean = bean))
        }
        emitter.onNext(getSplitItem(R.dimen.dp_15, android.R.color.white))
    }

    /**
     *  技师ID
     */
    private val techId: Int
        get() = LoginResultHelp.getTech()?.techId ?: -1
}
