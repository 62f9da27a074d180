// Stand-in server, wallet area: balance, withdrawal, account flow and bill, income statistics, bank cards and the bank
// list, the security deposit (pay, quit, details). Not part of the app.
package com.obdevel.stubserver

import java.text.SimpleDateFormat
import java.util.Locale

class BankCard(val bankCardId: Int, val bankName: String, val bankCode: String, val bankIcon: String, val cardNo: String,
               val bankAddr: String, val realName: String, val createTime: Int)

/**
 * One entry of a ledger: [ledger] 3 is the wallet (account flow), 5 the deposit (its details), as the screens ask by
 * `type`. [tradeType] as BillDetailsActivity reads it: 0 withdrawal, 1 order income, 4 deposit paid, 5 deposit quit;
 * [cashType] 1 in, 2 out; [payMethod] 1 Alipay, 2 WeChat, 3 the wallet; times in seconds.
 */
class WalletRecord(
    val id: Int, val ledger: Int, val tradeType: Int, val cashType: Int, val orderFee: Int, val name: String,
    val createTime: Long, val outOrderNo: String, val state: Int = 1, val brokerFee: Int = 0, val payFee: Int = 0,
    val platformFee: Int = 0, val payMethod: Int = 0, val bankName: String? = null, val remark: String? = null
)

/** The banks a card can be added for: code, first letter of the name (for the list's index), name. */
private val banks = listOf(
    Triple("ICBC", "G", "工商银行"), Triple("ABC", "N", "农业银行"), Triple("BOC", "Z", "中国银行"),
    Triple("CCB", "J", "建设银行"), Triple("COMM", "J", "交通银行"), Triple("CMB", "Z", "招商银行"),
    Triple("PSBC", "Y", "邮政储蓄银行"), Triple("CITIC", "Z", "中信银行"), Triple("CEB", "G", "光大银行"),
    Triple("CMBC", "M", "民生银行"), Triple("SPDB", "P", "浦发银行"), Triple("CIB", "X", "兴业银行"),
    Triple("PAB", "P", "平安银行"), Triple("HXB", "H", "华夏银行")
)

internal fun StubServer.walletApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    val a by account
    return when (path) {
        "wallet/get" -> mapOf("bondAmount" to a.bondAmount, "walletAmount" to a.walletAmount)
        "getBord" -> a.bondRequired
        "bankList" -> a.let { banks.mapIndexed { i, b -> mapOf("bankId" to i + 1, "code" to b.first, "firstLetter" to b.second,
            "icon" to "", "name" to b.third) } }
        "bankCard/list" -> a.bankCards.map { card(a, it) }
        "bankCard/add" -> {
            val bank = banks.firstOrNull { it.first == r.s("bankCode") } ?: throw StubServer.Fail(500, "请选择收款银行")
            val cardNo = r.s("cardNo")
            if (!luhn(cardNo)) throw StubServer.Fail(500, "请输入正确的银行卡号")
            if (r.s("bankAddr").isEmpty()) throw StubServer.Fail(500, "请输入开户行地址")
            if (a.realName == null) throw StubServer.Fail(500, "请先完成实名认证")
            if (r.s("realName") != a.realName) throw StubServer.Fail(500, "持卡人与实名信息不符")
            if (a.bankCards.any { it.cardNo == cardNo }) throw StubServer.Fail(500, "该银行卡已添加")
            if (r.s("phone") != a.phone) throw StubServer.Fail(500, "手机号与当前账号不符")
            useCaptcha(a.phone, "BANK_CARD_ADD", r.s("smsCode"))
            a.bankCards.add(BankCard(nextNo++, bank.third, bank.first, r.s("bankIcon"), cardNo, r.s("bankAddr"), a.realName!!, now().toInt()))
            null
        }
        "bankCard/delete" -> {
            if (!a.bankCards.removeIf { it.bankCardId == r.i("bankCardId") }) throw StubServer.Fail(500, "银行卡不存在")
            null
        }
        "order/withdraw" -> {
            val fee = r.i("orderFee", 0)
            val card = a.bankCards.firstOrNull { it.cardNo == r.s("cardNo") && it.realName == r.s("realName") }
                ?: throw StubServer.Fail(500, "请选择到账银行卡")
            when {
                fee < 1000 -> throw StubServer.Fail(500, "最低提现金额10元")
                fee > 200000 -> throw StubServer.Fail(500, "单笔提现最多可提现2000元")
                fee % 1000 != 0 -> throw StubServer.Fail(500, "提现金额为10元的倍数，零头不可提现")
                r.i("brokerFee") != fee / 100 -> throw StubServer.Fail(500, "手续费有误")
                fee > a.walletAmount -> throw StubServer.Fail(500, "可提现余额不足")
            }
            a.walletAmount -= fee
            a.walletRecords.add(WalletRecord(nextNo++, 3, 0, 2, fee, "提现", now(), tradeNo("W"), state = 0,
                brokerFee = fee / 100, payFee = fee - fee / 100, bankName = card.bankName))
            null
        }
        "techWallet/record" -> {
            val type = r.i("type")
            if (type != 3 && type != 5) throw StubServer.Fail(500, "账户类型错误")
            val from = r.f["startTime"]?.toLongOrNull() ?: 0
            val to = r.f["endTime"]?.toLongOrNull() ?: Long.MAX_VALUE
            val list = a.walletRecords.filter { it.ledger == type && it.createTime in from..to }.sortedByDescending { it.id }
            val p = page(list.map { record(it) }, r)
            StubServer.Page(p.list, p.total, mapOf("summary" to mapOf("cashIn" to list.filter { it.cashType == 1 }.sumOf { it.orderFee },
                "cashOut" to list.filter { it.cashType != 1 }.sumOf { it.orderFee })))
        }
        "techWallet/detail" -> a.walletRecords.firstOrNull { it.id == r.i("id") }?.let { record(it) }
            ?: throw StubServer.Fail(500, "账单不存在")
        "order/incomePage" -> {
            val days = r.s("days").toIntOrNull()
            val since = days?.let { day(System.currentTimeMillis() - (it - 1) * 86_400_000L) } ?: ""
            val done = a.orders.filter { it.state in 5..6 && it.serviceDate >= since }.sortedByDescending { it.createTime }
            val p = page(done.map { mapOf("orderFee" to it.price * it.num, "photoPath" to "", "projectName" to it.projectName,
                "serviceDate" to it.serviceDate, "serviceTime" to it.serviceTime, "manHour" to (it.times * it.num).toFloat(),
                "hoursOfService" to it.times * it.num, "times" to it.times) }, r)
            StubServer.Page(p.list, p.total, mapOf("summary" to done.sumOf { it.times * it.num }.toFloat()))
        }
        "order/getUnFinishOrderNum" -> unfinished(a)
        "exit" -> {
            if (a.bondAmount <= 0) throw StubServer.Fail(500, "您还未缴纳保证金")
            if (unfinished(a) > 0) throw StubServer.Fail(500, "您当前还有订单尚未结算，请结算后再申请退出")
            val no = tradeNo("E")
            a.walletRecords.add(WalletRecord(nextNo++, 5, 5, 2, a.bondAmount, "技师退出", now(), no))
            a.walletRecords.add(WalletRecord(nextNo++, 3, 5, 1, a.bondAmount, "技师退出", now(), no, payMethod = 3))
            a.walletAmount += a.bondAmount
            a.bondAmount = 0
            null
        }
        "order/bond" -> {
            val fee = r.i("orderFee", 0)
            if (a.bondAmount >= a.bondRequired) throw StubServer.Fail(500, "保证金已足额，无需缴纳")
            if (fee != a.bondRequired) throw StubServer.Fail(500, "缴纳金额有误")
            val no = tradeNo("B")
            when (r.i("payMethod")) {
                // From the wallet: paid at once.
                3 -> {
                    if (fee > a.walletAmount) throw StubServer.Fail(500, "钱包余额不足")
                    a.walletAmount -= fee
                    a.bondAmount += fee
                    a.walletRecords.add(WalletRecord(nextNo++, 3, 4, 2, fee, "保障金缴纳", now(), no, payMethod = 3))
                    a.walletRecords.add(WalletRecord(nextNo++, 5, 4, 1, fee, "保障金缴纳", now(), no, payMethod = 3))
                    null
                }
                // Alipay and WeChat: an order for the payment app to pay; no payment app answers here, so nothing is paid.
                1 -> "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22$no%22%2C%22total_amount%22%3A%22" +
                    "%.2f".format(fee / 100.0) + "%22%2C%22subject%22%3A%22%E4%BF%9D%E8%AF%81%E9%87%91%22%7D&charset=utf-8" +
                    "&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=" + token()
                2 -> mapOf("appid" to "wx0000000000000000", "noncestr" to token().take(16), "package" to "Sign=WXPay",
                    "partnerid" to "1900000000", "prepayid" to "wx$no", "sign" to token(), "timestamp" to now().toString())
                else -> throw StubServer.Fail(500, "请选择支付方式")
            }
        }
        else -> StubServer.Unhandled
    }
}

/** The ID card the platform recorded for [a], or none. */
internal fun StubServer.idCard(a: StubServer.Account) = a.realName?.let {
    mapOf("idCardId" to a.techId, "techId" to a.techId, "realName" to it, "idCard" to a.idCardNo, "frontPath" to "",
        "backPath" to "", "handPath" to "", "startDate" to "", "endDate" to "", "createTime" to 0)
}

private fun card(a: StubServer.Account, c: BankCard) = mapOf("bankCardId" to c.bankCardId, "bankName" to c.bankName,
    "cardNo" to c.cardNo, "bankCode" to c.bankCode, "bankIcon" to c.bankIcon, "bankAddr" to c.bankAddr,
    "createTime" to c.createTime, "memberId" to a.techId, "realName" to c.realName)

private fun record(w: WalletRecord) = mapOf("id" to w.id, "tradeType" to w.tradeType, "cashType" to w.cashType,
    "orderFee" to w.orderFee, "name" to w.name, "createTime" to w.createTime, "dateTime" to w.createTime,
    "outOrderNo" to w.outOrderNo, "state" to w.state, "brokerFee" to w.brokerFee, "payFee" to w.payFee,
    "platformFee" to w.platformFee, "payMethod" to w.payMethod, "bankName" to w.bankName, "remark" to w.remark)

/** Orders taken and not yet settled (OrderFragment's 进行中). */
private fun unfinished(a: StubServer.Account) = a.orders.count { it.state in 1..4 || it.state == 100 }

/** 15 to 19 digits passing the Luhn check, as CheckIdCardUtils.checkBankCard. */
private fun luhn(no: String) = Regex("\\d{15,19}").matches(no) &&
    no.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum() % 10 == 0

private fun now() = System.currentTimeMillis() / 1000

private fun StubServer.tradeNo(prefix: String) = prefix + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis()) + nextNo++

// ---- for tests ----

/** Records the ID card the platform verified for the tech with [phone] (the cardholder of the cards it adds). */
fun StubServer.setIdCard(phone: String, realName: String, idCardNo: String) = synchronized(this) {
    acc(phone).apply { this.realName = realName; this.idCardNo = idCardNo }
    Unit
}

/** Credits [orderFee] (fen) of a settled order to the wallet of the tech with [phone], as an entry of its flow. */
fun StubServer.addOrderIncome(phone: String, orderFee: Int) = synchronized(this) {
    val a = acc(phone)
    a.walletAmount += orderFee
    a.walletRecords.add(WalletRecord(nextNo++, 3, 1, 1, orderFee, "订单到账", now(), tradeNo("T"), brokerFee = orderFee, platformFee = 0))
    Unit
}

/** The deposit paid in full, as by a payment the platform received earlier ([payMethod] 1 Alipay, 2 WeChat). */
fun StubServer.paidBond(phone: String, payMethod: Int = 1) = synchronized(this) {
    val a = acc(phone)
    a.walletRecords.add(WalletRecord(nextNo++, 5, 4, 1, a.bondRequired - a.bondAmount, "保障金缴纳", now(), tradeNo("B"), payMethod = payMethod))
    a.bondAmount = a.bondRequired
    Unit
}

/** Deducts [orderFee] from the wallet of the tech with [phone] (a missed appointment's compensation), as an entry of its flow. */
fun StubServer.deductWallet(phone: String, orderFee: Int, remark: String) = synchronized(this) {
    val a = acc(phone)
    a.walletAmount -= orderFee
    a.walletRecords.add(WalletRecord(nextNo++, 3, 2, 2, orderFee, "爽约赔付扣减", now(), tradeNo("D"), payMethod = 3, remark = remark))
    Unit
}

/** A card the tech with [phone] added earlier (the cardholder is its ID card's name); returns its id. */
fun StubServer.addBankCard(phone: String, cardNo: String, bankCode: String = "ICBC"): Int = synchronized(this) {
    val a = acc(phone)
    val bank = banks.first { it.first == bankCode }
    BankCard(nextNo++, bank.third, bank.first, "", cardNo, "幸福路支行", a.realName!!, now().toInt()).also { a.bankCards.add(it) }.bankCardId
}
