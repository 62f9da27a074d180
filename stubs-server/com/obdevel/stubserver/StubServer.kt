// Stand-in for the app's backend, which can't be had: a small in-memory HTTP server that speaks the app's protocol
// (signed form posts, {code, message, data} replies) for the log-in and main-screen jobs. Not part of the app.
package com.obdevel.stubserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StubServer {
    /** What version/get reports; null reports none. The app's versionCode is 1, so the default is newer. */
    var appVersion: AppVersion? = AppVersion()
    /** Whether the merchant subsidy is switched on (activity/indexActivity's subsidyActivity); off by default. */
    var subsidyActivity = false
    /**
     * Read when a code is sent, so a change affects only codes sent after it.
     */
    var captchaTtlMillis = 5 * 60_000L
    /**
     * Read when a token is issued, so a change affects only tokens issued after it.
     */
    var tokenTtlMillis = 7 * 24 * 3600_000L
    /** How many times version/get was asked (read by tests on their own thread). */
    @Volatile var versionChecks = 0

    /**
     * Reported by version/get: versionCode becomes "budlid" and "id", versionName becomes
     * "version".
     */
    data class AppVersion(
        val versionCode: Int = 2, val versionName: String = "1.1.0", val updateLevel: Int = 2,
        val url: String = "http://127.0.0.1/app-release.apk", val content: String = "1.修复已知问题\n2.优化使用体验"
    )

    /**
     * Stored in accounts under phone. techId comes from nextTechId, which starts at 1000.
     */
    class Account(val techId: Int, val phone: String, val inviteCode: String) {
        /**
         * Empty until setPassword gives a fresh salt.
         */
        var salt = ""
        /**
         * null means no password is set. passwordLogin, resetPassword and info all look at it.
         */
        var passwordHash: String? = null
        var nickName: String? = null
        var step1 = 0 // 信息认证: 0 to do, 1 done, 2 to change
        var step2 = 0 // 平台审核: 0 in review, 1 passed, 2 refused (with reason)
        var stepReason: String? = null
        /**
         * 1 only when both steps are 1; otherwise 0.
         */
        val studyState get() = if (step1 == 1 && step2 == 1) 1 else 0
        var fingerprintState = 0
        var peopleFaceState = 0
        /**
         * null until set, which serviceTime/add versus update rely on.
         */
        var weeks: String? = null // "0,1,..,6", 0 = Sunday
        var startTime: String? = null
        var endTime: String? = null
        val orders = mutableListOf<Order>()
        val projects = mutableListOf<Project>()
        // orders area (OrderApi.kt)
        val afterSales = mutableListOf<AfterSale>()
        // service projects (ProjectApi.kt): details by projectId
        val projectDetails = HashMap<Int, ProjectDetail>()
        // profile area (ProfileApi.kt)
        var profile: String? = null
        var address: String? = null
        var lat: Double? = null
        var lon: Double? = null
        /**
         * Default order-taking distance. updateInfo accepts only positive values.
         */
        var orderDistance = 15
        var certifyId: String? = null
        var mentor: Mentor? = null
        val photos = mutableListOf<Photo>()
        val certificates = mutableListOf<Certificate>()
        val comments = mutableListOf<Comment>()
        // wallet, bank cards and deposit (WalletApi.kt)
        var realName: String? = null
        var idCardNo: String? = null
        var walletAmount = 0
        var bondAmount = 0
        var bondRequired = 50000
        val bankCards = mutableListOf<BankCard>()
        val walletRecords = mutableListOf<WalletRecord>()
        // messages area (MessageApi.kt)
        val messages = mutableListOf<Message>()
        /**
         * Holds suggestType paired with detail, in the order sent.
         */
        val suggestions = mutableListOf<Pair<Int, String>>() // suggestType to detail
    }

    /**
     * createTime is in milliseconds. order() sends it divided by 1000.
     */
    class Order(
        val orderNo: String, val projectName: String, var state: Int, val serviceDate: String, val serviceTime: String,
        val times: Int, val price: Int, val num: Int, val customer: String, val customerPhone: String, val address: String,
        val createTime: Long
    ) {
        // orders area (OrderApi.kt)
        var refundNo: String? = null; var refundReason: String? = null; var disagreeReason: String? = null
        /**
         * stateTime starts equal to createTime.
         */
        var secretPhone: String? = null; var stateTime = createTime
        /**
         * subs feeds lastSubOrderState and orderSubList in order().
         */
        val subs = mutableListOf<OrderSub>()
    }

    /**
     * createTime is in seconds, as an Int.
     */
    class Project(val projectId: Int, val name: String, val price: Int, val times: Int, var state: Int, var saleState: Int,
                  var topState: Int, val createTime: Int)

    /**
     * Stored in captchas under "phone|type".
     */
    private class Captcha(val code: String, val expiresAt: Long)
    /**
     * expiresAt is in milliseconds. revoked ends a token before that time.
     */
    private class Session(val techId: Int, val expiresAt: Long, var revoked: Boolean = false)
    /**
     * handle turns its code and message into the JSON reply. The HTTP status stays 200.
     */
    internal class Fail(val code: Int, message: String) : Exception(message)
    /**
     * total is the count before paging. extra keys are merged into the top level of the reply.
     */
    internal class Page(val list: List<Any?>, val total: Int, val extra: Map<String, Any?> = emptyMap())
    /**
     * f holds the decoded query and body fields. token is the "token" request header.
     */
    internal class Req(val f: Map<String, String>, val token: String?, val files: Map<String, ByteArray> = emptyMap()) {
        /**
         * A missing field reads as "".
         */
        fun s(k: String) = f[k] ?: ""
        /**
         * A missing or non-integer field reads as def (-1 by default). Checks such as score == -1
         * therefore also catch an absent field.
         */
        fun i(k: String, def: Int = -1) = f[k]?.toIntOrNull() ?: def
    }

    /**
     * LinkedHashMap keeps accounts in the order they were added.
     */
    private val accounts = LinkedHashMap<String, Account>()
    private val captchas = HashMap<String, Captcha>()
    private val sessions = HashMap<String, Session>()
    private var nextTechId = 1000
    /**
     * One counter for order numbers, project, photo, certificate, message and SKU ids, so no two
     * ids drawn from it are equal.
     */
    internal var nextNo = 1
    private val random = SecureRandom()
    /**
     * serializeNulls makes null values, including data null, appear in the JSON.
     */
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    /** Uploaded files by path, served back on GET. */
    internal val files = HashMap<String, ByteArray>()
    /**
     * Empty until start sets it.
     */
    internal var base = ""

    /** What an area handler answers for a path it does not serve. */
    internal object Unhandled

    /** The other jobs' endpoints, each in a file beside this one: (path, request, the caller's account, checked on use). */
    private val areas = listOf<(String, Req, Lazy<Account>) -> Any?>(this::orderApi, this::projectApi, this::activityApi, this::profileApi, this::walletApi, this::messageApi)

    /** Starts on [port] (0 picks a free one) and returns the base URL, e.g. http://127.0.0.1:PORT/ */
    fun start(port: Int = 0): String {
        // Binds to loopback only, so only this machine can connect.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // A single context for "/", so every path reaches handle.
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        // Uses the port actually bound, so a request for port 0 reports the one chosen.
        base = "http://127.0.0.1:${s.address.port}/"
        return base
    }

    fun stop() {
        // stop(0) doesn't wait for exchanges still running.
        server?.stop(0)
        server = null
    }

    // ---- for tests ----

    /** The code last sent to [phone] for [type] (LOGIN, REGISTER, FIND_PASSWORD, BANK_CARD_ADD), while still unused. */
    @Synchronized fun lastCaptcha(phone: String, type: String): String? = captchas["$phone|$type"]?.code

    /** Adds an account as registering does, with [password] if given. */
    @Synchronized fun addAccount(phone: String, password: String? = null): Account {
        // The invite code is the first six hex chars of a token, uppercased. It isn't checked for
        // uniqueness.
        val a = Account(nextTechId++, phone, token().take(6).uppercase())
        // Replaces any account already stored under this phone.
        accounts[phone] = a
        // A password breaking the rules throws Fail. By then the account is already stored.
        password?.let { setPassword(a, it) }
        return a
    }

    /** Makes every token issued so far expired: calls answer 113 and refreshToken can renew them. */
    @Synchronized fun expireTokens() {
        // Each session is replaced with expiresAt 0 and its revoked flag kept. authed then answers
        // 113. refreshToken ignores expiresAt, so tokens that aren't revoked can still be renewed.
        sessions.replaceAll { _, s -> Session(s.techId, 0, s.revoked) }
    }

    /** Sets the newcomer steps; studyState becomes 1 once both are 1. */
    @Synchronized fun setStudy(phone: String, step1: Int, step2: Int, reason: String? = null) {
        // Values aren't checked. studyState follows from them.
        acc(phone).apply { this.step1 = step1; this.step2 = step2; stepReason = reason }
    }

    /**
     * Both steps are set to 1, so studyState becomes 1.
     */
    fun finishStudy(phone: String) = setStudy(phone, 1, 1)

    /** Weekly service time: [weeks] like "1,2,3,4,5" (0 = Sunday), times "HH:mm". */
    @Synchronized fun setServiceTime(phone: String, weeks: String, startTime: String, endTime: String) {
        // Stored as given, without the checks serviceTime/add makes.
        acc(phone).apply { this.weeks = weeks; this.startTime = startTime; this.endTime = endTime }
    }

    /** Adds an order for the tech with [phone] and returns its orderNo. States as OrderStateUtil (1 待接单 .. 5 已完成 ..). */
    @Synchronized fun addOrder(
        phone: String, projectName: String = "全身推拿", state: Int = 1, serviceDate: String = day(System.currentTimeMillis()),
        serviceTime: String = "10:00", times: Int = 60, price: Int = 19800, num: Int = 1, customer: String = "王女士",
        customerPhone: String = "13800000000", address: String = "幸福路1号"
    ): String {
        // "T", then the current local time to the second (14 digits), then the counter. The
        // counter keeps numbers made within the same second distinct.
        val no = "T" + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(System.currentTimeMillis()) + nextNo++
        acc(phone).orders.add(Order(no, projectName, state, serviceDate, serviceTime, times, price, num, customer, customerPhone,
            address, System.currentTimeMillis()))
        // The caller uses this number to find the order again.
        return no
    }

    /** Adds a service project (state 1 = approved, saleState 1 = on sale) and returns its projectId. */
    @Synchronized fun addProject(phone: String, name: String, price: Int = 19800, times: Int = 60, state: Int = 1,
                                 saleState: Int = 1, top: Boolean = false): Int {
        // An unknown phone throws IllegalArgumentException.
        val a = acc(phone)
        // Putting the new project on top first clears every other top mark.
        if (top) a.projects.forEach { it.topState = 0 }
        // projectId comes from nextNo. createTime is in seconds.
        val p = Project(nextNo++, name, price, times, state, saleState, if (top) 1 else 0, (System.currentTimeMillis() / 1000).toInt())
        a.projects.add(p)
        return p.projectId
    }

    /**
     * Throws IllegalArgumentException, not Fail, so an unknown phone isn't answered as a protocol
     * error.
     */
    internal fun acc(phone: String) = accounts[phone] ?: throw IllegalArgumentException("no account $phone")

    // ---- protocol ----

    private fun handle(ex: HttpExchange) {
        // Leading and trailing slashes are trimmed, so "/a/b/" and "a/b" select the same handler
        // or file.
        val path = ex.requestURI.path.trim('/')
        // A GET of a stored upload is answered with its raw bytes. Any other GET falls through to
        // the API like a post with an empty body.
        if (ex.requestMethod == "GET") synchronized(this) { files[path] }?.let { f ->
            ex.sendResponseHeaders(200, f.size.toLong())
            // The file is sent without a Content-Type header.
            return ex.responseBody.use { it.write(f) }
        }
        val reply = try {
            // An empty body gives an empty array.
            val bytes = ex.requestBody.readBytes()
            // A missing Content-Type counts as "", which isn't multipart.
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            // Multipart posts (file uploads) go unsigned, as the app's EncryptionInterceptor signs form bodies only.
            val (parts, uploaded) = if (type.startsWith("multipart/")) multipart(bytes, type) else null to emptyMap()
            // Multipart text fields are re-encoded as "k=v&..." so they are decoded below the same
            // way as form fields. Files don't pass through this string.
            val body = parts?.joinToString("&") { it.first + "=" + enc(it.second) } ?: bytes.toString(Charsets.UTF_8)
            // The query string comes first, then the body, and empty pieces from "&&" are dropped.
            val raw = listOfNotNull(ex.requestURI.rawQuery, body).joinToString("&").split('&').filter { it.isNotEmpty() }.map {
                val i = it.indexOf('=')
                // A piece with no '=' becomes a key with value "".
                if (i < 0) it to "" else it.substring(0, i) to it.substring(i + 1)
            }
            // The signature is checked on the raw, still-encoded values, before decoding.
            if (parts == null) checkSign(raw)
            // For a key that repeats, associate keeps the last value, so a body field overrides a
            // query field of the same name.
            val req = Req(raw.associate { dec(it.first) to dec(it.second) }, ex.requestHeaders.getFirst("token"), uploaded)
            // All of dispatch runs under the lock, one request at a time.
            val data = synchronized(this) { dispatch(path, req) }
            // A Page spreads into data, total and its extra keys.
            if (data is Page) mapOf("code" to 200, "message" to "成功", "data" to data.list, "total" to data.total) + data.extra
            else mapOf("code" to 200, "message" to "成功", "data" to data)
        } catch (e: Fail) {
            // Only Fail becomes an error reply; its code and message go into the body.
            mapOf("code" to e.code, "message" to e.message, "data" to null)
        }
        // gson serializes the reply, including the null values, as JSON.
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // Every API reply is HTTP 200; the outcome is in the body's code.
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /**
     * Also turns '+' into a space, as form encoding does.
     */
    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    /**
     * Encodes text fields taken from multipart bodies.
     */
    private fun enc(s: String) = java.net.URLEncoder.encode(s, "UTF-8")

    /** As EncryptionInterceptor: the non-empty fields and timestamp, sorted by key, "k=v&..." of the encoded values, MD5. */
    private fun checkSign(raw: List<Pair<String, String>>) {
        // The sign is compared exactly as it was sent.
        val sign = raw.firstOrNull { it.first == "sign" }?.second
        // Fields with empty values are left out, and the rest are sorted by key as strings. Values
        // stay percent-encoded as received.
        val signed = raw.filter { it.first != "sign" && it.second.isNotEmpty() }.sortedBy { it.first }
        // A request with no sign and nothing else to sign, such as a bare GET, passes unsigned.
        if (sign == null && signed.isEmpty()) return
        // For example, fields b=2 and a=1 give "a=1&b=2", hashed as lowercase hex MD5. A missing
        // or different sign answers 101.
        if (sign != md5(signed.joinToString("&") { "${it.first}=${it.second}" })) throw Fail(101, "签名错误")
    }

    /**
     * These paths need no token. Every other path goes to authed.
     */
    private fun dispatch(path: String, r: Req): Any? = when (path) {
        "sms/checkPhone" -> if (accounts.containsKey(phone(r))) 1 else 0
        "sms/getCode" -> sendCaptcha(phone(r), r.s("type"))
        "smsLogin" -> {
            // type defaults to LOGIN. Only LOGIN and FIND_PASSWORD codes can log in.
            val type = r.s("type").ifEmpty { "LOGIN" }
            if (type != "LOGIN" && type != "FIND_PASSWORD") throw Fail(500, "验证码类型错误")
            // phone() checks the format before the account is looked up.
            val a = accounts[phone(r)] ?: throw Fail(500, "该手机号未注册")
            // The code is checked and used up before the session is issued. A wrong code throws
            // and nothing else changes.
            useCaptcha(a.phone, type, r.s("smsCode"))
            // login ends the account's other sessions.
            login(a)
        }
        "passwordLogin" -> {
            // Unlike smsLogin, the phone format isn't checked here; an unknown phone simply isn't
            // found.
            val a = accounts[r.s("phone")] ?: throw Fail(500, "该手机号未注册")
            if (r.s("password").isEmpty()) throw Fail(500, "请输入密码")
            // An account made by register has no password until setPassword.
            if (a.passwordHash == null) throw Fail(500, "您还未设置密码，请使用验证码登录")
            // The sent password is hashed with the stored salt and compared.
            if (hash(a.salt, r.s("password")) != a.passwordHash) throw Fail(500, "密码错误")
            login(a)
        }
        "register" -> {
            val phone = phone(r)
            // Registering the same phone twice is refused before any code is used.
            if (accounts.containsKey(phone)) throw Fail(500, "该手机号已注册")
            // The code must have been sent with type REGISTER.
            useCaptcha(phone, "REGISTER", r.s("smsCode"))
            // addAccount is called without a password, so the new account needs a code to log in
            // until setPassword is used.
            login(addAccount(phone))
        }
        "refreshToken" -> {
            // The old token comes from the "token" field, not the header.
            val old = sessions[r.s("token")]
            // Expiry isn't checked, so an expired token can still be renewed; a revoked one, or
            // one whose account is gone, cannot. A techId field, if sent, must match.
            if (old == null || old.revoked || accounts.values.none { it.techId == old.techId } ||
                (r.f.containsKey("techId") && r.i("techId") != old.techId)) throw Fail(500, "登录信息已失效，请重新登录")
            // Revoking the old token means each token can be renewed only once.
            old.revoked = true
            // The new token gets a fresh tokenTtlMillis.
            issue(old.techId)
        }
        "logout" -> { r.token?.let { sessions[it] }?.revoked = true; null }
        "version/get" -> appVersion.also { versionChecks++ }?.let {
            // versionChecks counts every call, including ones that answer null. The field names
            // are used as they stand.
            mapOf("budlid" to it.versionCode.toString(), "version" to it.versionName, "content" to it.content, "url" to it.url,
                "createTime" to System.currentTimeMillis(), "id" to it.versionCode, "sendPort" to 1,
                "sendType" to r.i("sendType", 1), "state" to 1, "updateLevel" to it.updateLevel)
        }
        else -> authed(path, r)
    }

    /**
     * Serves the paths that need a session, then hands the rest to the areas.
     */
    private fun authed(path: String, r: Req): Any? {
        // Checked on first use, so an unknown path answers 404 whatever the token.
        val account = lazy {
            // The token is read from the header, not from the form fields.
            val s = r.token?.let { sessions[it] }
            // Returns the account whose techId matches the token's session.
            val a = accounts.values.firstOrNull { it.techId == s?.techId }
            // 113 covers a missing, unknown, revoked or expired token and an account that was
            // cancelled.
            if (s == null || s.revoked || s.expiresAt <= System.currentTimeMillis() || a == null) throw Fail(113, "登录已过期，请重新登录")
            // A techId field, if sent, must be the caller's own.
            if (r.f.containsKey("techId") && r.i("techId") != a.techId) throw Fail(500, "无权操作该账号")
            a
        }
        // Delegated to the lazy, so the first read of a runs the check.
        val a by account
        return when (path) {
            "info" -> mapOf("techId" to a.techId, "phone" to a.phone, "nickName" to a.nickName, "studyState" to a.studyState,
                "faceState" to 0, "identifyState" to 0, "gender" to 0, "weeks" to a.weeks,
                "startTime" to a.startTime, "endTime" to a.endTime, "password" to a.passwordHash?.let { "******" }) + a.profileInfo()
            "v2/getStudyFinishStep" -> Page(listOf(
                mapOf("step" to 1, "state" to a.step1, "reason" to null),
                mapOf("step" to 2, "state" to a.step2, "reason" to a.stepReason.takeIf { a.step2 == 2 })), 2)
            "techBiological/get" -> mapOf("fingerprintState" to a.fingerprintState, "peopleFaceState" to a.peopleFaceState)
            "setPassword" -> { setPassword(a, r.s("password")); null }
            "resetPassword" -> {
                // phone must be the current account's.
                if (r.s("phone") != a.phone) throw Fail(500, "手机号与当前账号不符")
                // resetPassword needs a password already set; setPassword doesn't.
                if (a.passwordHash == null) throw Fail(500, "您还未设置密码")
                // A wrong old password is refused before the new one is checked.
                if (hash(a.salt, r.s("oldPassword")) != a.passwordHash) throw Fail(500, "原密码错误")
                // The new password must meet setPassword's rules.
                setPassword(a, r.s("newPassword")); null
            }
            "cancellation" -> {
                // The account and all its orders, photos and messages go. The phone can register
                // again and gets a new techId.
                accounts.remove(a.phone)
                // Revokes every session of the account, so its tokens answer 113.
                sessions.values.filter { it.techId == a.techId }.forEach { it.revoked = true }
                // Drops every code still pending for this phone.
                captchas.keys.removeAll { it.startsWith(a.phone + "|") }
                null
            }
            "order/page" -> {
                // Without businessOrderState every order is listed; otherwise only orders whose
                // group() matches.
                val st = r.f["businessOrderState"]?.toIntOrNull()
                // Without serviceDate, orders of every day are listed.
                val date = r.f["serviceDate"]
                // closeUnaccepted runs before the filter, so the list reflects whatever it
                // changes.
                closeUnaccepted(a)
                page(a.orders.filter { (st == null || group(it.state) == st) && (date == null || it.serviceDate == date) }
                    .sortedByDescending { it.createTime }.map { order(a, it) }, r)
            }
            "project/page" -> page(a.projects.sortedWith(compareByDescending<Project> { it.topState }.thenByDescending { it.projectId })
                .map { project(a, it) }, r)
            "serviceTime/getTime" -> {
                // Throws on a malformed day.
                val slots = slots(a, r.s("day"))
                // listAllTstrlr holds the same slots as a one-element list, or is empty when there
                // are none.
                mapOf("orderReceiving" to 1, "listTstrlr" to slots, "listAllTstrlr" to if (slots.isEmpty()) emptyList() else listOf(slots))
            }
            "indexNum" -> {
                // refundRate is the share of orders in state 10; for example, 1 of 4 orders gives
                // 0.25. It is 0.0 when there are no orders.
                val n = a.orders.size
                // receive counts state 1, progress 2-4, finish 5-6, service 9-11. States such as
                // 100 fall in none of these.
                mapOf("receive" to a.orders.count { it.state == 1 }, "progress" to a.orders.count { it.state in 2..4 },
                    "finish" to a.orders.count { it.state in 5..6 }, "service" to a.orders.count { it.state in 9..11 },
                    "orderNum" to n, "followNum" to 0, "score" to 0.0,
                    "refundRate" to if (n == 0) 0.0 else a.orders.count { it.state == 10 }.toDouble() / n,
                    "photoPath" to (a.photos.firstOrNull { it.isHead == 1 }?.photoPath ?: ""))
            }
            // The real-person check never passes here, so only an ID card the platform recorded (setIdCard) is reported.
            "idCard/get" -> idCard(a)
            "message/totalByState" -> a.messages.filter { it.readState == 0 }.let { u -> mapOf("msgAdNum" to u.count { it.msgType == 3 },
                "msgNotifyNum" to u.count { it.msgType == 2 }, "msgOrderNum" to u.count { it.msgType == 1 }) }
            else -> {
                // Areas are tried in list order. The first answer other than Unhandled is
                // returned, and null counts as an answer.
                for (area in areas) area(path, r, account).let { if (it !== Unhandled) return it }
                // Printed to stdout before answering 404.
                println("[stub-server] no handler for /$path")
                // Fail code 404 goes in the body; the HTTP status stays 200.
                throw Fail(404, "接口不存在")
            }
        }
    }

    /**
     * Checks and returns the "phone" field.
     */
    private fun phone(r: Req): String {
        val p = r.s("phone")
        // Accepts only 11 digits: a 1, then 3-9, then nine more.
        if (!Regex("1[3-9]\\d{9}").matches(p)) throw Fail(500, "请输入正确的手机号")
        return p
    }

    /**
     * Codes are sent only for these four types, and the account must exist or not exist according
     * to the type.
     */
    private fun sendCaptcha(phone: String, type: String): Any? {
        when (type) {
            "REGISTER" -> if (accounts.containsKey(phone)) throw Fail(500, "该手机号已注册")
            "LOGIN", "FIND_PASSWORD", "BANK_CARD_ADD" -> if (!accounts.containsKey(phone)) throw Fail(500, "该手机号未注册")
            else -> throw Fail(500, "验证码类型错误")
        }
        // Always six digits, from 100000 to 999999.
        val code = (100000 + random.nextInt(900000)).toString()
        // A new code replaces the previous one for the same phone and type.
        captchas["$phone|$type"] = Captcha(code, System.currentTimeMillis() + captchaTtlMillis)
        // The code is printed so tests and testers can read it.
        println("[stub-server] SMS $type $phone $code")
        return null
    }

    internal fun useCaptcha(phone: String, type: String, code: String) {
        // Takes the code pending for this phone and type.
        val c = captchas["$phone|$type"]
        // An empty code is refused with its own message.
        if (code.isEmpty()) throw Fail(500, "请输入验证码")
        // A wrong code leaves the pending code in place, so the user can try again.
        if (c == null || c.code != code) throw Fail(500, "验证码错误")
        // A matching code is removed before the expiry check. An expired code therefore answers
        // "expired" once, and "wrong" on the next try.
        captchas.remove("$phone|$type")
        // The code is already used up when expiry is checked.
        if (c.expiresAt <= System.currentTimeMillis()) throw Fail(500, "验证码已过期，请重新获取")
    }

    /** One session per account: a new log-in ends the others (the app tells of being logged in elsewhere). */
    private fun login(a: Account): Map<String, Any?> {
        // Revokes every earlier session of this account.
        sessions.values.filter { it.techId == a.techId }.forEach { it.revoked = true }
        return mapOf("token" to issue(a.techId), "tech" to mapOf("techId" to a.techId, "phone" to a.phone,
            "inviteCode" to a.inviteCode, "state" to 1, "openId" to "", "imToken" to "", "appleId" to ""))
    }

    /**
     * The session expires tokenTtlMillis from now.
     */
    private fun issue(techId: Int): String = token().also { sessions[it] = Session(techId, System.currentTimeMillis() + tokenTtlMillis) }

    /**
     * 16 random bytes as 32 lowercase hex chars. The same method makes tokens, salts, certifyIds
     * and upload directories.
     */
    internal fun token() = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun setPassword(a: Account, pw: String) {
        // 8 to 16 characters.
        if (pw.length < 8 || pw.length > 16) throw Fail(500, "密码长度为8-16位")
        // Needs at least one digit and one letter.
        if (!pw.any { it.isDigit() } || !pw.any { it.isLetter() }) throw Fail(500, "密码必须包含数字与字母")
        // Every change of password gets a new salt.
        a.salt = token()
        a.passwordHash = hash(a.salt, pw)
    }

    /**
     * SHA-256 of salt plus password, as lowercase hex.
     */
    private fun hash(salt: String, pw: String) = hex(MessageDigest.getInstance("SHA-256").digest((salt + pw).toByteArray()))

    /**
     * MD5 of the UTF-8 bytes, as lowercase hex; used by checkSign.
     */
    private fun md5(s: String) = hex(MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8)))

    /**
     * Two lowercase hex chars per byte.
     */
    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    /**
     * ps defaults to 20 and pn to 1, and both are raised to at least 1. For example, 45 items with
     * ps 20 and pn 3 give items 41-45 with total 45. A page past the end is empty and keeps the
     * same total.
     */
    internal fun page(list: List<Any?>, r: Req): Page {
        val ps = r.i("ps", 20).coerceAtLeast(1)
        val pn = r.i("pn", 1).coerceAtLeast(1)
        return Page(list.drop((pn - 1) * ps).take(ps), list.size)
    }

    /** Order list tabs: 1 进行中, 2 已完成 (see OrderFragment). */
    private fun group(state: Int) = when (state) {
        // State 100 counts with the orders in progress.
        1, 2, 3, 4, 100 -> 1
        // States 5 and 6 are the finished tab.
        5, 6 -> 2
        else -> 0
    }

    /**
     * id is the orderNo's hashCode. All three fees equal price times num.
     */
    internal fun order(a: Account, o: Order) = mapOf(
        "id" to o.orderNo.hashCode(), "orderNo" to o.orderNo, "state" to o.state, "projectName" to o.projectName, "skuName" to "${o.times}分钟",
        "shopName" to "", "photoPath" to "", "unit" to "¥", "refundNo" to (o.refundNo ?: ""), "description" to "", "businessId" to a.techId,
        "createTime" to o.createTime / 1000, "serviceDate" to o.serviceDate, "serviceTime" to o.serviceTime, "times" to o.times,
        "num" to o.num, "price" to o.price, "orderFee" to o.price * o.num, "payFee" to o.price * o.num,
        "techFee" to o.price * o.num, "trafficFee" to 0, "memberRealPhone" to o.customerPhone,
        "orderItemList" to emptyList<Any>(), "lastSubOrderState" to o.subs.lastOrNull()?.state,
        "orderSubList" to o.subs.filter { it.state in 0..2 }.map { mapOf("name" to it.name, "orderFee" to it.orderFee) },
        "orderAddress" to mapOf("orderNo" to o.orderNo, "realName" to o.customer, "phone" to o.customerPhone,
            "memberAddrDetail" to o.address, "distance" to 0.0, "memberCityId" to 0, "memberDistrictId" to 0, "memberProvinceId" to 0,
            "businessCityId" to 0, "businessDistrictId" to 0, "businessProvinceId" to 0, "businessStreetId" to 0,
            "shopCityId" to 0, "shopDistrictId" to 0, "shopProvinceId" to 0, "shopStreetId" to 0),
        "techId" to a.techId
    )

    /**
     * orderNum counts the account's orders with the same project name.
     */
    internal fun project(a: Account, p: Project) = mapOf(
        "projectId" to p.projectId, "name" to p.name, "projectName" to p.name, "price" to p.price, "times" to p.times,
        "state" to p.state, "saleState" to p.saleState, "topState" to p.topState, "createTime" to p.createTime,
        "orderNum" to a.orders.count { it.projectName == p.name }, "techId" to a.techId, "phone" to a.phone,
        "realName" to "", "reason" to "", "classId" to 0, "className" to "", "description" to "", "trafficFee" to 0
    )

    /** 30-minute slots from startTime to endTime: 0 open, -1 rest (day not in weeks), 1 taken by an order. */
    private fun slots(a: Account, day: String): List<Map<String, Any?>> {
        // With no start or end time, the day has no slots.
        val start = a.startTime?.let(::minutes) ?: return emptyList()
        val end = a.endTime?.let(::minutes) ?: return emptyList()
        // Non-lenient parsing rejects an impossible day or month instead of rolling it into the
        // next one.
        val date = try { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }.parse(day) }
        catch (e: Exception) { throw Fail(500, "日期格式错误") }
        // Calendar counts Sunday as 1, so subtracting 1 gives weeks' numbering with 0 for Sunday.
        // The server's default time zone is used.
        val week = Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK) - 1
        // Matches whole entries only, so "1" doesn't match inside "10".
        val working = a.weeks.orEmpty().split(",").any { it.trim() == week.toString() }
        // Only orders in states 1-4 on this day take slots.
        val busy = a.orders.filter { it.serviceDate == day && it.state in 1..4 }
        // Slot starts include endTime itself. For example, 09:00-10:00 gives 09:00, 09:30 and
        // 10:00, and the last slot runs to 10:30.
        return (start..end step 30).map { m ->
            val o = busy.firstOrNull { m >= minutes(it.serviceTime) && m < minutes(it.serviceTime) + it.times }
            // A taken slot shows 1 even on a rest day. Otherwise a slot is 0 on working days and
            // -1 on rest days.
            mapOf("day" to day, "period" to hhmm(m), "toPeriod" to hhmm(m + 30), "orderNo" to o?.orderNo, "week" to week,
                "state" to if (o != null) 1 else if (working) 0 else -1)
        }
    }

    /**
     * "HH:mm" to minutes since midnight, so "09:30" gives 570.
     */
    private fun minutes(t: String) = t.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    /**
     * 570 gives "09:30". Values of 1440 or more print hours above 23.
     */
    private fun hhmm(m: Int) = "%02d:%02d".format(m / 60, m % 60)

    /**
     * Formats a millisecond time as yyyy-MM-dd in the default time zone.
     */
    internal fun day(millis: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis)
}

/** Runs the stand-in on the port in system property stub.port (default 8089) until the process is stopped. */
fun main() {
    // A stub.port that isn't a number throws before the server starts.
    val url = StubServer().start(System.getProperty("stub.port", "8089").toInt())
    println("[stub-server] listening on $url")
    // Joining its own thread blocks the main thread forever while the server threads keep
    // answering.
    Thread.currentThread().join()
}
