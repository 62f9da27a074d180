// Stand-in server, messages area: the account's messages (list, read, unread counts), biometric switches and feedback.
// Not part of the app.
package com.obdevel.stubserver

/** A message the server holds for an account; msgType 1 订单助手, 2 通知消息, 3 优惠活动; readState 0 unread, 1 read. */
class Message(val messageId: Int, val msgType: Int, val title: String, val content: String, val link: String,
              val linkParam: String, val createTime: Long, var readState: Int = 0)

internal fun StubServer.messageApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    val a by account
    return when (path) {
        "message/page" -> page(a.messages.filter { it.msgType == r.i("msgType") }.sortedByDescending { it.messageId }.map {
            mapOf("messageId" to it.messageId, "title" to it.title, "content" to it.content, "link" to it.link,
                "linkParam" to it.linkParam, "photoPath" to "", "readState" to it.readState, "createTime" to it.createTime)
        }, r)
        "message/read" -> {
            (a.messages.firstOrNull { it.messageId == r.i("messageId") } ?: throw StubServer.Fail(500, "消息不存在")).readState = 1
            null
        }
        // showType 0: every message here (1 is for another app's messages, none of which this account has).
        "message/readAll" -> { if (r.i("showType") == 0) a.messages.forEach { it.readState = 1 }; null }
        "techBiological/update" -> {
            val f = r.i("fingerprintState")
            val p = r.i("peopleFaceState")
            if (f !in 0..1 || p !in 0..1) throw StubServer.Fail(500, "参数错误")
            a.fingerprintState = f
            a.peopleFaceState = p
            null
        }
        "suggest/add" -> {
            if (r.s("detail").isBlank()) throw StubServer.Fail(500, "请输入反馈内容")
            if (r.i("suggestType") !in 1..2) throw StubServer.Fail(500, "请选择反馈类型")
            a.suggestions.add(r.i("suggestType") to r.s("detail")); null
        }
        else -> StubServer.Unhandled
    }
}

/** Adds an unread message for the tech with [phone] and returns its messageId. */
fun StubServer.addMessage(phone: String, msgType: Int, title: String, content: String = "", link: String = "",
                          linkParam: String = ""): Int = synchronized(this) {
    val m = Message(nextNo++, msgType, title, content, link, linkParam, System.currentTimeMillis() / 1000)
    acc(phone).messages.add(m)
    m.messageId
}

/** The feedback the tech with [phone] has sent: suggestType (1 投诉, 2 建议) to text. */
fun StubServer.suggestions(phone: String): List<Pair<Int, String>> = synchronized(this) { acc(phone).suggestions.toList() }

/** The tech's biometric switches as saved: fingerprintState to peopleFaceState. */
fun StubServer.biometric(phone: String): Pair<Int, Int> = synchronized(this) { acc(phone).let { it.fingerprintState to it.peopleFaceState } }
