// Stand-in server, service projects and work time: take a project off the shelf, put one on top, its details, the
// weekly service time. Not part of the app.
package com.obdevel.stubserver

/** What a project's details show beyond the list: catalog, pictures, description, SKUs with their commodities. */
class ProjectDetail(
    val catalogFirstId: Int, val catalogFirstName: String, val catalogSecondId: Int, val catalogSecondName: String,
    val description: String, val skus: List<Sku>, val mainImage: String = "", val minorImages: String = "", val descImage: String = ""
) {
    /**
     * price and times mean the same as on Project. A SKU's commodities are listed in items.
     */
    class Sku(val name: String, val price: Int, val times: Int, val unit: String = "/次", val items: List<Item> = emptyList()) {
        /**
         * 0 until setProjectDetail numbers it from nextNo.
         */
        internal var skuId = 0
    }
    /**
     * One commodity inside a SKU, sent in project/detail's itemList.
     */
    class Item(val itemId: Int, val itemName: String, val price: Int, val unitName: String, val brandName: String = "",
               val specification: String = "")
}

/** Gives the project [projectId] of the tech with [phone] its details. */
fun StubServer.setProjectDetail(phone: String, projectId: Int, detail: ProjectDetail) = synchronized(this) {
    // An unknown phone throws IllegalArgumentException from acc.
    val a = acc(phone)
    // require also throws IllegalArgumentException, not Fail: this is test setup, outside any
    // request.
    require(a.projects.any { it.projectId == projectId }) { "no project $projectId" }
    // SKUs are renumbered on every call, so setting the same detail twice gives new skuIds.
    detail.skus.forEach { it.skuId = nextNo++ }
    // Replaces any earlier detail for this project.
    a.projectDetails[projectId] = detail
}

/**
 * Tried by authed after the paths it serves itself. Returns Unhandled for anything else.
 */
internal fun StubServer.projectApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    // Reading a (including inside project()) runs the token check.
    val a by account
    // A missing projectId reads as -1 and reports the project as missing.
    fun project() = a.projects.firstOrNull { it.projectId == r.i("projectId") } ?: throw StubServer.Fail(500, "服务项目不存在")
    return when (path) {
        "project/saleOff" -> project().let {
            // A project already off sale is refused, so a repeated call fails.
            if (it.saleState != 1) throw StubServer.Fail(500, "该项目已下架")
            it.saleState = 0
            // Taking a project off sale also drops its top mark.
            it.topState = 0
            null
        }
        "project/top" -> project().let { p ->
            if (p.state != 1 || p.saleState != 1) throw StubServer.Fail(500, "只有已上架的项目可以置顶")
            // Only one project is on top at a time. project/page sorts by topState first.
            a.projects.forEach { it.topState = 0 }
            p.topState = 1
            // data is null.
            null
        }
        "project/detail" -> project().let { p ->
            val d = a.projectDetails[p.projectId]
            // Without details set, the project's one SKU is its list price and duration.
            val skus = d?.skus?.map { s ->
                mapOf("skuId" to s.skuId, "name" to s.name, "price" to s.price, "times" to s.times, "unit" to s.unit, "photoPath" to "",
                    "itemList" to s.items.map { mapOf("itemId" to it.itemId, "itemName" to it.itemName, "price" to it.price,
                        "unitName" to it.unitName, "brandName" to it.brandName, "specification" to it.specification, "photoPath" to "") })
            } ?: listOf(mapOf("skuId" to p.projectId, "name" to "${p.times}分钟", "price" to p.price, "times" to p.times,
                "unit" to "/次", "photoPath" to "", "itemList" to emptyList<Any>()))
            // Without detail, the catalog ids are 0 and the names, description and images are
            // null.
            mapOf("projectId" to p.projectId, "projectName" to p.name, "catalogFirstId" to (d?.catalogFirstId ?: 0),
                "catalogFirstName" to d?.catalogFirstName, "catalogSecondId" to (d?.catalogSecondId ?: 0),
                "catalogSecondName" to d?.catalogSecondName, "description" to d?.description, "mainImage" to d?.mainImage,
                "minorImages" to d?.minorImages, "descImage" to d?.descImage, "projectSku" to skus)
        }
        "serviceTime/add", "serviceTime/update" -> {
            // add works only while no time is set.
            if (path.endsWith("add") && a.weeks != null) throw StubServer.Fail(500, "服务时间已设置，请修改")
            // update works only after one is set.
            if (path.endsWith("update") && a.weeks == null) throw StubServer.Fail(500, "还未设置服务时间")
            // Unparsable entries become -1 so the range check rejects them. For example, "1,x"
            // gives [1, -1].
            val weeks = r.s("weeks").split(",").map { it.trim().toIntOrNull() ?: -1 }
            // Each day must be 0..6, with 0 Sunday as slots reads it.
            if (r.s("weeks").isEmpty() || weeks.any { it !in 0..6 }) throw StubServer.Fail(500, "请选择每周上班日期")
            // 24-hour HH:mm with two-digit hours, from 00:00 to 23:59.
            val time = Regex("([01]\\d|2[0-3]):[0-5]\\d")
            // Both times must match the pattern in full.
            if (!time.matches(r.s("startTime")) || !time.matches(r.s("endTime"))) throw StubServer.Fail(500, "请选择起止时间")
            // Zero-padded HH:mm strings compare in time order ("09:30" < "18:00"). Equal times are
            // rejected.
            if (r.s("startTime") >= r.s("endTime")) throw StubServer.Fail(500, "结束时间须晚于开始时间")
            // Duplicates are dropped and days sorted, so "5,1,1" is stored as "1,5".
            a.weeks = weeks.distinct().sorted().joinToString(",")
            a.startTime = r.s("startTime")
            a.endTime = r.s("endTime")
            // The start and end times are stored exactly as sent.
            null
        }
        else -> StubServer.Unhandled
    }
}
