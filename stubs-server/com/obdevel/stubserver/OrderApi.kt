// Stand-in for the backend's order endpoints (orders area): details, each operation on an order (accept, refuse, start,
// finish, refund, secret number, police), plus-orders, after-sales. Not part of the app.
package com.obdevel.stubserver

/** A plus-order (加钟加价) on an order; state as the details show it: 0 待用户确认, 1 支付中, 2 支付完成, 3 用户拒绝, 4 技师取消. */
class OrderSub(val name: String, val orderFee: Int, val times: Int, var state: Int, val createTime: Long)

/** An after-sales request (退单) a customer made on an order; itemType 1 service, 2 commodity; state as OrderStateUtil. */
class AfterSale(val reverseNo: String, val orderNo: String, val itemType: Int, var state: Int, val reason: String,
                val fee: Int, val createTime: Long)

internal fun StubServer.orderApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    val a by account
    fun order() = closeUnaccepted(a).let { a.orders }.firstOrNull { it.orderNo == r.s("orderNo") } ?: throw StubServer.Fail(500, "订单不存在")
    fun StubServer.Order.move(from: Int, to: Int) = apply {
        if (state != from) throw StubServer.Fail(500, "订单状态已变更，请刷新后重试")
        state = to
        stateTime = System.currentTimeMillis()
    }
    fun pending(o: StubServer.Order) = o.subs.lastOrNull()?.state.let { it == 0 || it == 1 }
    return when (path) {
        "order/detail" -> order().let { o -> detail(a, o) }
        "order/confirm" -> { order().move(1, 2); null }
        "order/disagree" -> {
            if (r.s("remark").isBlank()) throw StubServer.Fail(500, "请输入拒绝理由")
            order().move(1, 8).disagreeReason = r.s("remark"); null
        }
        "order/start" -> { order().move(2, 3); null }
        "order/done" -> {
            val o = order()
            if (pending(o)) throw StubServer.Fail(500, "加钟加价尚未支付，无法完成服务")
            o.move(3, 4); null
        }
        "order/refundAgree", "order/unrefundAgree" -> {
            val o = order()
            if (o.state == 9 && r.s("refundNo") != o.refundNo) throw StubServer.Fail(500, "退款单不存在")
            o.move(9, if (path == "order/refundAgree") 10 else 11); null
        }
        "order/getSecretPhone" -> {
            val o = order()
            if (o.state !in listOf(1, 2, 3, 4, 5, 9)) throw StubServer.Fail(500, "订单已结束，无法联系用户")
            o.secretPhone ?: ("170" + token().filter { it.isDigit() }.padEnd(8, '0').take(8)).also { o.secretPhone = it }
        }
        "order/police" -> {
            val o = order()
            if (o.state != 3) throw StubServer.Fail(500, "仅服务中的订单可以报警")
            if (r.s("phone") != a.phone) throw StubServer.Fail(500, "手机号与当前账号不符")
            null
        }
        "orderSub/check" -> {
            val o = order()
            if (o.state != 3) throw StubServer.Fail(500, "仅服务中的订单可以加钟")
            // The next order of the day that the longer service would run into, if any.
            val end = minutesOf(o.serviceTime) + o.times + o.subs.filter { it.state in 0..2 }.sumOf { it.times } + r.i("times", 0)
            a.orders.filter { it !== o && it.serviceDate == o.serviceDate && it.state in 1..3 }
                .filter { minutesOf(it.serviceTime) >= minutesOf(o.serviceTime) && minutesOf(it.serviceTime) < end }
                .minByOrNull { minutesOf(it.serviceTime) }?.let { "${it.serviceDate} ${it.serviceTime} ${it.projectName}" } ?: ""
        }
        "orderSub/create" -> {
            val o = order()
            if (o.state != 3) throw StubServer.Fail(500, "仅服务中的订单可以加钟加价")
            if (pending(o)) throw StubServer.Fail(500, "上一笔加钟加价尚未完成")
            if (r.i("orderFee", 0) < 100 || r.i("orderFee", 0) > 1000000) throw StubServer.Fail(500, "加价金额错误")
            if (r.i("times", 0) !in 1..1440) throw StubServer.Fail(500, "增加服务时长错误")
            if (r.s("name").isBlank()) throw StubServer.Fail(500, "请输入加单理由")
            o.subs.add(OrderSub(r.s("name"), r.i("orderFee"), r.i("times"), 0, System.currentTimeMillis() / 1000)); null
        }
        "orderSub/cancel" -> {
            val o = order()
            if (!pending(o)) throw StubServer.Fail(500, "没有可取消的加钟加价")
            o.subs.last().state = 4; null
        }
        "orderReverse/page" -> page(a.afterSales.filter { it.itemType == r.i("itemType") }.sortedByDescending { it.createTime }
            .map { afterSale(a, it) }, r)
        "orderReverse/detail" -> a.afterSales.firstOrNull { it.reverseNo == r.s("reverseNo") }?.let { afterSale(a, it) }
            ?: throw StubServer.Fail(500, "售后单不存在")
        else -> StubServer.Unhandled
    }
}

/** Closes orders left unaccepted past the five minutes the details count down from payment (订单已自动关闭). */
internal fun StubServer.closeUnaccepted(a: StubServer.Account) =
    a.orders.filter { it.state == 1 && System.currentTimeMillis() > it.createTime + 5 * 60_000 }.forEach { it.state = 7 }

private fun minutesOf(t: String) = t.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

private fun StubServer.detail(a: StubServer.Account, o: StubServer.Order) = order(a, o) + mapOf(
    "createTime" to o.createTime / 1000, "payTime" to o.createTime / 1000, "memberHeadImage" to "", "memberName" to o.customer,
    "remark" to "", "disagreeReason" to o.disagreeReason, "finishTime" to "${o.stateTime / 1000}".takeIf { o.state in 4..7 },
    "disagreeTime" to "${o.stateTime / 1000}".takeIf { o.state == 8 || o.state == 11 },
    "refundTime" to "${o.stateTime / 1000}".takeIf { o.state == 10 }, "refundReason" to o.refundReason, "refundFilePaths" to "",
    "refundFee" to o.refundNo?.let { (o.price * o.num).toString() }, "couponFee" to 0, "platformFee" to 0, "extJson" to "",
    "subOrderTotalFee" to o.subs.filter { it.state == 2 }.sumOf { it.orderFee },
    "skuList" to listOf(mapOf("skuId" to 0, "skuName" to "${o.times}分钟", "price" to o.price, "quantity" to o.num,
        "times" to o.times, "unit" to "¥")),
    "orderSubDetailList" to o.subs.map { mapOf("name" to it.name, "orderFee" to it.orderFee, "times" to it.times,
        "state" to it.state, "createTime" to it.createTime) },
    "orderItemDetailList" to emptyList<Any>(),
    "techInfoQueryList" to listOf(mapOf("techName" to (a.nickName ?: a.phone), "id" to a.techId, "phone" to a.phone, "isLeader" to 1))
)

private fun StubServer.afterSale(a: StubServer.Account, s: AfterSale): Map<String, Any?> {
    val o = a.orders.first { it.orderNo == s.orderNo }
    return mapOf("reverseNo" to s.reverseNo, "orderNo" to s.orderNo, "orderLineNo" to s.orderNo, "state" to s.state,
        "projectId" to if (s.itemType == 1) a.projects.firstOrNull { it.name == o.projectName }?.projectId ?: 0 else null,
        "projectName" to o.projectName, "skuName" to "${o.times}分钟", "skuId" to 0, "times" to o.times, "photoPath" to "",
        "picture" to "", "reason" to s.reason, "reverseReason" to s.reason, "remark" to "", "description" to "",
        "reverseQuantity" to o.num, "reverseTotalFee" to s.fee, "serviceDate" to o.serviceDate, "serviceTime" to o.serviceTime,
        "createTime" to s.createTime / 1000, "businessId" to a.techId, "businessName" to (a.nickName ?: ""), "bizCode" to "",
        "shopId" to 0, "shopName" to "", "type" to 1, "userType" to 1, "id" to s.reverseNo.hashCode())
}

/** The customer asks for a refund of a paid order that has not started (state 9 退款申请); returns the refundNo. */
fun StubServer.requestRefund(phone: String, orderNo: String, reason: String = "临时有事"): String = synchronized(this) {
    val o = acc(phone).orders.first { it.orderNo == orderNo }
    require(o.state in 1..2) { "order $orderNo in state ${o.state}" }
    o.state = 9
    o.stateTime = System.currentTimeMillis()
    o.refundReason = reason
    ("R" + orderNo.drop(1)).also { o.refundNo = it }
}

/** The customer asks for after-sales on an order (itemType 1 service, 2 commodity); returns the reverseNo. */
fun StubServer.addAfterSale(phone: String, orderNo: String, itemType: Int = 1, state: Int = 206, reason: String = "服务不满意"): String =
    synchronized(this) {
        val a = acc(phone)
        val o = a.orders.first { it.orderNo == orderNo }
        val s = AfterSale("RV" + orderNo.drop(1) + nextNo++, orderNo, itemType, state, reason, o.price * o.num, System.currentTimeMillis())
        a.afterSales.add(s)
        s.reverseNo
    }
