// Stand-in server, promotions (zones): whether the zone and the subsidy are open, the list with each zone's catalogs, its
// rule, the projects that may join, sign up, my entries by tab, exit. Not part of the app.
package com.obdevel.stubserver

import java.util.WeakHashMap

/**
 * A promotion zone: [code] "discount" (price * [rate] / 100), "cut" ([cutAmount] off from [fullAmount]) or "new_project";
 * [state] 1 running, 2 not started; times in seconds. Each catalog takes [Catalog.maxNum] projects in all, [Catalog.limit]
 * from one tech.
 */
class Promotion(
    val activityId: Int, val code: String, val name: String, val activityName: String, val rule: String,
    val catalogs: List<Catalog>, val state: Int = 1, val rate: Int = 0, val fullAmount: Int = 0, val cutAmount: Int = 0,
    val startTime: Long = System.currentTimeMillis() / 1000, val endTime: Long = startTime + 30 * 24 * 3600
) {
    class Catalog(val catalogFirstId: Int, val catalogFirstName: String, val maxNum: Int, val limit: Int)
}

/** One project signed up for a zone: auditState 0 in review, 1 passed, 2 refused; particiState -1 taking part, 1 over, 2 exited. */
private class Entry(val techId: Int, val activityId: Int, val catalogFirstId: Int, val projectId: Int) {
    var auditState = 0
    var auditReason = ""
    var particiState = -1
    var exitReason = ""
    /**
     * An entry holds a catalog place while it is neither refused nor ended. auditState 0 or 1 with
     * particiState -1 is live; auditState 2 or particiState 2 is not.
     */
    val live get() = auditState != 2 && particiState == -1
}

private class Zones {
    val promotions = mutableListOf<Promotion>()
    val entries = mutableListOf<Entry>()
}

/**
 * Weak keys, so a server that is no longer referenced drops its zones and each new server starts
 * with none.
 */
private val zoneStore = WeakHashMap<StubServer, Zones>()

/**
 * Locks the map only for lookup and creation. The public helpers below lock the server around
 * their own list changes.
 */
private val StubServer.zones get() = synchronized(zoneStore) { zoneStore.getOrPut(this) { Zones() } }

fun StubServer.addPromotion(p: Promotion) = synchronized(this) { zones.promotions.add(p) }

/** Signs the tech with [phone] up for [activityId] with [projectId], as zone/apply does (in review). */
fun StubServer.signUp(phone: String, activityId: Int, projectId: Int) = synchronized(this) {
    // A project with no detail record counts as catalog 0.
    val catalog = acc(phone).projectDetails[projectId]?.catalogFirstId ?: 0
    // Adds the entry with no quota or duplicate checks, unlike zone/apply.
    zones.entries.add(Entry(acc(phone).techId, activityId, catalog, projectId))
}

/** The platform's review of the tech's entry for [projectId]: passed, or refused with [reason]. */
fun StubServer.reviewSignUp(phone: String, projectId: Int, passed: Boolean, reason: String = "") = synchronized(this) {
    // single throws unless exactly one pending entry matches, so reviewing the same project a
    // second time fails.
    val e = zones.entries.single { it.techId == acc(phone).techId && it.projectId == projectId && it.auditState == 0 }
    e.auditState = if (passed) 1 else 2
    e.auditReason = reason
}

/**
 * Answers the promotion paths for request r, and returns StubServer.Unhandled for any other path.
 * The account is lazy, so activity/indexActivity and zone/get never resolve it.
 */
internal fun StubServer.activityApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    val a by account
    val z = zones
    // Finds the zone by the request's activityId and fails with 500 when there is none.
    fun promotion() = z.promotions.firstOrNull { it.activityId == r.i("activityId") } ?: throw StubServer.Fail(500, "活动不存在")
    fun catalogOf(p: StubServer.Project) = a.projectDetails[p.projectId]?.catalogFirstId ?: 0
    // Discount rate 80 on 19800 gives 15840, with integer division rounding down. Cut with
    // fullAmount 10000 and cutAmount 2000 turns 19800 into 17800 and leaves 9000 unchanged.
    fun price(zone: Promotion?, price: Int) = when (zone?.code) {
        "discount" -> price * zone.rate / 100
        "cut" -> if (price >= zone.fullAmount) price - zone.cutAmount else price
        else -> price
    }
    return when (path) {
        // The Mine tab's entries: the zone is open while a promotion runs.
        "activity/indexActivity" -> mapOf("subsidyActivity" to if (subsidyActivity) 1 else 0,
            "zoneActivity" to if (z.promotions.any { it.state == 1 }) 1 else 0)
        "zone/activityPage" -> page(z.promotions.filter { it.state == 1 || it.state == 2 }.map { p ->
            mapOf("activityId" to p.activityId, "activityName" to p.activityName, "name" to p.name, "code" to p.code,
                "state" to p.state, "rate" to p.rate, "fullAmount" to p.fullAmount, "cutAmount" to p.cutAmount,
                "startTime" to p.startTime, "endTime" to p.endTime, "zoneCatalogBeanList" to p.catalogs.map { c ->
                    val live = z.entries.filter { it.activityId == p.activityId && it.catalogFirstId == c.catalogFirstId && it.live }
                    mapOf("catalogFirstId" to c.catalogFirstId, "catalogFirstName" to c.catalogFirstName, "iconPath" to "",
                        "maxNum" to c.maxNum, "applyNum" to live.size,
                        "limitNum" to (c.limit - live.count { it.techId == a.techId }).coerceAtLeast(0))
                })
        }, r)
        "zone/get" -> z.promotions.firstOrNull { it.code == r.s("code") }
            ?.let { mapOf("code" to it.code, "name" to it.name, "photoPath" to "", "rule" to it.rule, "state" to it.state) }
            ?: throw StubServer.Fail(500, "活动不存在")
        "zone/projectPage" -> {
            val p = promotion()
            val taken = z.entries.filter { it.activityId == p.activityId && it.techId == a.techId && it.live }.map { it.projectId }
            // Offers only this tech's projects that are state 1, on sale, in the requested catalog
            // and not already live in this zone.
            page(a.projects.filter { it.state == 1 && it.saleState == 1 && catalogOf(it) == r.i("catalogFirstId") && it.projectId !in taken }
                .map { mapOf("status" to 0, "isSelect" to false, "id" to it.projectId, "projectId" to it.projectId,
                    "projectName" to it.name, "price" to it.price, "activityPrice" to price(p, it.price).toString(),
                    "times" to it.times, "orderNum" to a.orders.count { o -> o.projectName == it.name }, "commentScore" to "0",
                    "photoPath" to "") }, r)
        }
        "zone/apply" -> {
            val p = promotion()
            val c = p.catalogs.firstOrNull { it.catalogFirstId == r.i("catalogFirstId") } ?: throw StubServer.Fail(500, "活动不含该类目")
            // Blank parts are dropped, a non-number becomes -1 and then fails as an unknown
            // project, and duplicates are merged. For example, "5, 5,,x" gives [5, -1].
            val ids = r.s("projectIds").split(",").filter { it.isNotBlank() }.map { it.trim().toIntOrNull() ?: -1 }.distinct()
            if (ids.isEmpty()) throw StubServer.Fail(500, "请选择参与活动的项目")
            // Live entries of all techs in this catalog, taken once before the checks.
            val live = z.entries.filter { it.activityId == p.activityId && it.catalogFirstId == c.catalogFirstId && it.live }
            // Every id is checked before anything is added, so one bad project rejects the whole
            // request.
            for (id in ids) {
                val project = a.projects.firstOrNull { it.projectId == id } ?: throw StubServer.Fail(500, "服务项目不存在")
                if (project.state != 1 || project.saleState != 1 || catalogOf(project) != c.catalogFirstId)
                    throw StubServer.Fail(500, "项目「${project.name}」不能参加该活动")
                if (live.any { it.projectId == id }) throw StubServer.Fail(500, "项目「${project.name}」已报名")
            }
            // The tech's own quota is checked first, then the catalog's total. With a limit of 2,
            // one live entry and 2 new ids, 1 + 2 > 2 fails.
            if (live.count { it.techId == a.techId } + ids.size > c.limit) throw StubServer.Fail(500, "最多可选${c.limit}个项目参与活动")
            if (live.size + ids.size > c.maxNum) throw StubServer.Fail(500, "报名名额已满")
            ids.forEach { z.entries.add(Entry(a.techId, p.activityId, c.catalogFirstId, it)) }
            null
        }
        "zone/applyProjectPage" -> {
            // Tab 1 is passed and taking part, 2 is in review, 3 is refused, and 4 is not refused
            // but no longer taking part (over or exited).
            val tab: (Entry) -> Boolean = when (r.i("type")) {
                1 -> { e -> e.auditState == 1 && e.particiState == -1 }
                2 -> { e -> e.auditState == 0 && e.particiState == -1 }
                3 -> { e -> e.auditState == 2 }
                4 -> { e -> e.auditState != 2 && e.particiState != -1 }
                else -> throw StubServer.Fail(500, "类型错误")
            }
            // Entries are appended in sign-up order, so reversing lists the newest first.
            page(z.entries.filter { it.techId == a.techId && tab(it) }.reversed().map { e ->
                val p = z.promotions.firstOrNull { it.activityId == e.activityId }
                val project = a.projects.firstOrNull { it.projectId == e.projectId }
                mapOf("activityId" to e.activityId, "activityName" to p?.activityName, "name" to p?.name,
                    "projectId" to e.projectId, "projectName" to project?.name, "price" to project?.price,
                    "activityPrice" to project?.let { price(p, it.price) }, "times" to project?.times,
                    "orderNum" to a.orders.count { it.projectName == project?.name }, "commentScore" to 0f, "photoPath" to "",
                    "auditState" to e.auditState, "auditReason" to e.auditReason, "particiState" to e.particiState,
                    "exitReason" to e.exitReason)
            }, r)
        }
        "zone/quit" -> {
            // Only a live entry can be quit. It must also have passed review and carry a non-blank
            // reason.
            val e = z.entries.firstOrNull { it.techId == a.techId && it.activityId == r.i("activityId") &&
                it.projectId == r.i("projectId") && it.live } ?: throw StubServer.Fail(500, "未参加该活动")
            if (e.auditState != 1) throw StubServer.Fail(500, "审核中的项目不能退出")
            if (r.s("exitReason").isBlank()) throw StubServer.Fail(500, "请输入退出理由")
            // particiState 2 makes the entry no longer live, which frees its catalog place and
            // moves it to tab 4.
            e.particiState = 2
            e.exitReason = r.s("exitReason").trim()
            null
        }
        else -> StubServer.Unhandled
    }
}
