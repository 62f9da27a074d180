/*
 * Holds one order as shown in an order list, as immutable data with no logic beyond what Kotlin
 * data classes generate: equality, hashing, copy and toString over every constructor property.
 * Goods bought in the order sit in orderItemList as CommodityBean entries, and extra fee lines sit
 * in orderSubList as OrderSub entries. Both lists are nullable, so callers must handle null as
 * well as empty. Money and count fields are plain Int values whose unit this code does not fix.
 */
package com.obdevel.tech.api

/**
 * 订单列表实体类
 */
data class OrderListBean(
    /**
     * 门店名称
     */
    val shopName: String?,

    /**
     * 创建日期
     */
    val createTime: Long,

    /**
     * SKU名称
     */
    val skuName: String?,

    /**
     * 手机号
     */
    val memberRealPhone: String?,

    val id: Int,

    /**
     * 订单子状态
     */
    val lastSubOrderState:Int?,

    /**
     * 数量
     */
    val num: Int,

    /**
     * 订单编号
     */
    val orderNo: String,

    /**
     * 服务附加费用
     */
    val orderSubList: List<OrderSub>?,

    /**
     * 一批商品列表
     */
    val orderItemList: List<CommodityBean>?,

    /**
     * 实付
     */
    val payFee: Int,

    /**
     * 项目头像
     */
    val photoPath: String,

    /**
     * 单价
     */
    val price: Int,

    /**
     * 总金额
     */
    val orderFee: Int?,

    /**
    * 项目名称
     */
   val projectName: String,

    /**
     * 退单号
     */
    val refundNo: String,

    /**
     * 服务日期
     */
    val serviceDate: String?,

    /**
     * 服务时间
     */
    val serviceTime: String?,

    val description: String?,

    /**
     * 业务ID
     */
    val businessId: Int,

    /**
     * 订单状态
     */
    val state: Int,

    /**
     * 服务费
     */
    val techFee:Int,

    /**
     * 服务时长
     */
    val times:Int,

    /**
     * 交通费
     */
    val trafficFee:Int,
    val orderAddress: OrderAddressBean?,

    /**
     * 单位
     */
    val unit: String,

    ) {


    /**
     * One purchased item inside an order; its createTime is an Int, while the enclosing order's
     * createTime is a Long, so the two values are not of the same type.
     */
    data class CommodityBean(

        /**
         * 品牌名称
         */
        val brandName: String?,

        /**
         * 一级类目名称
         */
        val catalogFirstName: String?,

        /**
         * 二级类目名称
         */
        val catalogSecondName: String?,

        /**
         * 购买时间
         */
        val createTime: Int,

        /**
         * 商品ID
         */
        val itemId: Int,

        /**
         * 商品名称
         */
        val name: String?,

        /**
         * 小计
         */
        val orderFee: Int,

        /**
         * 订单号
         */
        val orderNo: String?,

        /**
         * 单品图片
         */
        val photoPath: String?,

        /**
         * 单品金额
         */
        val price: Int,

        /**
         * 购买数量
         */
        val quantity: Int,

        /**
         * 退款数量
         */
        val refundQuantity: Int,

        /**
         * 规格描述
         */
        val specification: String?,

        /**
         * 状态
         */
        val state: Int,

        /**
         * 子订单号
         */
        val subOrderNo: String?

    )

    /**
     * One named extra charge; unlike most string fields of the enclosing order, both name and
     * orderFee are non-nullable.
     */
    data class OrderSub(
        val name: String,
        val orderFee: Int
    )
}
