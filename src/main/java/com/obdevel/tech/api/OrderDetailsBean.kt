/*
 * Immutable data classes model one order's details. OrderDetailsBean holds the top-level
 * service-order fields. Its lists carry nested records: sub-orders, mall item lines, item refunds,
 * SKUs and attached technicians, each typed by a nested class. ExtJsonBean has the same shape as
 * the extension data, but no field of OrderDetailsBean uses that type; extJson stays a plain
 * String. Every class is a Kotlin data class, so equality, hashCode and copy are generated from
 * the constructor parameters, and there is no shared state or call order.
 */
package com.obdevel.tech.api

/**
 * Every property is a val, so changing a value means calling copy. Money and ids are non-null Int,
 * while lastSubOrderState and payTime are nullable. Times are mixed: createTime and payTime are
 * Long, but finishTime, refundTime and disagreeTime are String. The top-level refundFee is a
 * String, unlike the Int refundFee in CommodityRefundBean, so it must be parsed before any
 * arithmetic. orderSubDetailList is the only non-nullable list; the mall and technician lists may
 * be null as well as empty.
 */
data class OrderDetailsBean(
    /**
     * 商家id
     */
    val businessId: Int,
    val businessName: String?,
    val businessPhone: String?,
    /**
     * 项目id
     */
    val catalogFirstId: Int,
    /**
     * 项目名称
     */
    val catalogFirstName: String?,
    /**
     * 时长id
     */
    val catalogSecondId: Int,
    /**
     * 时长名称
     */
    val catalogSecondName: String?,
    /**
     * 优惠券抵扣金额
     */
    val couponFee: Int,
    /**
     * 创建时间
     */
    val createTime: Long,
    val description: String?,
    val disagreeReason: String?,
    val disagreeTime: String?,
    /**
     * 完成时间
     */
    val finishTime: String?,
    /**
     * 性别
     */
    val gender: Int,
    val id: Int,
    /**
     * 最近一次子订单状态
     */
    val lastSubOrderState: Int?,
    /**
     * 会员头像
     */
    val memberHeadImage: String?,
    /**
     * 会员id
     */
    val memberId: Int,
    val memberName: String?,
    /**
     * 会员手机号
     */
    val memberRealPhone: String?,
    /**
     * 订单总价
     */
    val orderFee: Int,
    /**
     * 订单编号
     */
    val orderNo: String?,
    /**
     * 分商品子订单信息
     */
    val orderSubDetailList: List<OrderSubDetail>,
    /**
     * 支付金额
     */
    val payFee: Int,
    /**
     * 支付时间
     */
    val payTime: Long?,
    val phone: String?,
    val photoPath: String?,
    /**
     * 平台抽取技师金额
     */
    val platformFee: Int,
    val price: Int,
    /**
     * 项目Id
     */
    val projectId: Int,
    /**
     * 项目名称
     */
    val projectName: String?,
    /**
     * 退款金额
     */
    val refundFee: String?,
    /**
     * 退款文件地址
     */
    val refundFilePaths: String?,
    /**
     * 退款编号
     */
    val refundNo: String?,
    /**
     * 退款原因
     */
    val refundReason: String?,
    val refundTime: String?,
    /**
     * 备注
     */
    val remark: String?,
    /**
     * 服务日期
     */
    val serviceDate: String?,
    /**
     * 服务时间
     */
    val serviceTime: String?,
    /**
     * 订单状态
     */
    val state: Int,
    val subOrderTotalFee: Int,
    /**
     * 技师到手金额
     */
    val techFee: Int,
    /**
     * 技师头像
     */
    val techHeadImage: String?,
    /**
     * 接单技师手机号
     */
    val techRealPhone: String?,
    /**
     * 钟数
     */
    val times: Int,
    /**
     * 交通费用
     */
    val trafficFee: Int,
    /**
     * 导师费用
     */
    val tutorFee: Int,
    /**
     * 单位
     */
    val unit: String?,


    /**
     * 扩展信息
     */
    val extJson: String?,

    /**
     *　商城商品订单明细
     */
    val orderItemDetailList: List<CommodityDetailsBean>?,
    /**
     *　商城商品退货订单
     */
    val orderItemRefundList: List<CommodityRefundBean>?,
    /**
     *　商城订单收货地址
     */
    val orderAddress: OrderAddressBean?,
    val skuList: List<SkuBean>?,

    /**
     *　导师信息列表
     */
    val techInfoQueryList: List<OrderTechInfoBean>?
) {
    // This is the element type of techInfoQueryList, and all four fields are non-null. isLeader is
    // an Int flag rather than a Boolean, so callers have to compare it against a numeric value.
    data class OrderTechInfoBean(
        /**
         * 技师名称
         */
        val techName: String,
        /**
         * 技师id
         */
        val id: Int,
        /**
         * 技师手机号
         */
        val phone: String,
        /**
         * 导师标识
         */
        val isLeader: Int
    )

    // This is the element type of skuList. reverseNo and reverseState are nullable together with
    // the rest of the record. unit is non-null here, even though the parent's unit is String?.
    data class SkuBean(
        val price: Int,
        /**
         * 数量
         */
        val quantity: Int,
        val reverseNo: String?,
        val reverseState: Int?,
        /**
         * sku编号
         */
        val skuId: Int,
        /**
         * sku名称
         */
        val skuName: String?,
        /**
         * 钟数
         */
        val times: Int,
        val unit: String,
    )

    // This is the element type of orderItemRefundList. refundFee is an Int here, and refundTime is
    // an Int rather than the Long used by other createTime fields.
    data class CommodityRefundBean(
        /**
         * 商品名称
         */
        val name: String?,
        /**
         * 图片地址
         */
        val photoPath: String?,
        /**
         * 单价
         */
        val price: Int,
        /**
         * 商品数量
         */
        val quantity: Int,
        /**
         *　退款金额
         */
        val refundFee: Int,
        /**
         * 退货编号
         */
        val refundNo: String?,
        /**
         * 退货理由
         */
        val refundReason: String?,
        /**
         * 退货时间
         */
        val refundTime: Int,
        /**
         * 商品规格
         */
        val specification: String?,
        /**
         * 商品退货订单状态
         */
        val state: Int,
        /**
         * 子订单编号
         */
        val subOrderNo: String?,
    )

    // This is the element type of orderItemDetailList. It carries both quantity and
    // refundQuantity, plus a subOrderNo field that CommodityRefundBean also has.
    data class CommodityDetailsBean(
        /**
         * 品牌名称
         */
        val brandName: String?,
        /**
         * 一级分类名称
         */
        val catalogFirstName: String?,
        /**
         * 二级分类名称
         */
        val catalogSecondName: String?,
        /**
         * 创建日期
         */
        val createTime: Long,
        /**
         * 商品Id
         */
        val itemId: Int,
        /**
         * 商品名称
         */
        val name: String?,
        /**
         * 订单金额
         */
        val orderFee: Int,
        /**
         * 图片地址
         */
        val photoPath: String?,
        /**
         * 售价
         */
        val price: Int,
        /**
         * 数量
         */
        val quantity: Int,
        /**
         * 退货数量
         */
        val refundQuantity: Int,
        /**
         * 商品规格
         */
        val specification: String?,
        /**
         * 商品状态
         */
        val state: Int,
        /**
         * 子订单编号
         */
        val subOrderNo: String?,
    )

    // All three fields are nullable, so a missing key gives null rather than zero. That lets
    // callers tell an absent discount from a zero one.
    data class ExtJsonBean(
        /**
         * 满减优惠减免金额
         */
        val cutAmount: Int?,
        val fullAmount: Int?,
        /**
         * 折扣
         */
        val rate: Int?,
    )

    // This is the element type of orderSubDetailList, and it has no id field. Here times is
    // documented as the item quantity, not a clock count.
    data class OrderSubDetail(
        val createTime: Long,
        /**
         * 商品名称
         */
        val name: String?,
        /**
         * 子订单已付款金额
         */
        val orderFee: Int,
        /**
         * 子订单状态
         */
        val state: Int,
        /**
         * 商品数量
         */
        val times: Int
    )
}
