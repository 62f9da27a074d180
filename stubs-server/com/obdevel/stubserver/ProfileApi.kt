// Stand-in for the backend's profile endpoints (part of the stand-in server, not of the app): the tech's info fields,
// photos and head photo, qualification certificates, file upload, the real-person check, cities, mentor binding and
// user evaluations, with their state in StubServer.Account.
package com.obdevel.stubserver

/**
 * A photo of the tech, with createTime in seconds since the epoch. isHead is 1 on the head photo.
 * The paths that set it (updateInfo, photo/update) clear it on every other photo. photo/add always
 * adds with 0, so these paths leave at most one head photo.
 */
class Photo(val photoId: Int, var photoPath: String, var isHead: Int, val createTime: Int)
/**
 * type is 1, 2 or 99, as techQualification/add checks, and type 99 may repeat. After adding, only
 * photoPath changes, through techQualification/update.
 */
class Certificate(val id: Int, val type: Int, val name: String, var photoPath: String)
/** A mentor's binding offer: state 0 offered, 1 bound; auditState null, or 0 unbinding in review once applied for. */
class Mentor(val tutorId: Int, val tutorName: String, val tutorPhone: String, val tutorRate: String, var state: Int = 0,
             var auditState: Int? = null, var auditReason: String? = null)
/**
 * score is the star count that level() groups. A null or empty commentFiles means the comment has
 * no pictures, and both hasPicNum and the hasPic filter rely on that. createTime is in seconds.
 */
class Comment(val id: Int, val nickName: String, val score: Int, val comment: String, val commentFiles: String?, val createTime: Long)

/** Cities: name, area id, first letter, lat, lon, hot. */
private val cities = listOf(
    listOf("北京市", "110100", "B", 39.904989, 116.405285, true), listOf("上海市", "310100", "S", 31.231706, 121.472644, true),
    listOf("广州市", "440100", "G", 23.125178, 113.280637, true), listOf("深圳市", "440300", "S", 22.547, 114.085947, true),
    listOf("杭州市", "330100", "H", 30.287459, 120.153576, true), listOf("成都市", "510100", "C", 30.659462, 104.065735, false),
    listOf("长沙市", "430100", "C", 28.19409, 112.982279, false), listOf("重庆市", "500100", "C", 29.533155, 106.504962, false),
    listOf("南京市", "320100", "N", 32.041544, 118.767413, false), listOf("武汉市", "420100", "W", 30.584355, 114.298572, false),
    listOf("西安市", "610100", "X", 34.263161, 108.948024, false), listOf("厦门市", "350200", "X", 24.479833, 118.089425, false),
)

/** Uploads the caller's file (multipart part "file") and answers where it is served. */
private fun StubServer.upload(r: StubServer.Req): Any {
    /**
     * Only the first uploaded file is taken, and any other file parts in the same request are
     * ignored. A request with no file part answers 500.
     */
    val (name, bytes) = r.files.entries.firstOrNull()?.toPair() ?: throw StubServer.Fail(500, "请选择上传的文件")
    if (bytes.isEmpty()) throw StubServer.Fail(500, "文件为空")
    /**
     * Each upload gets its own random 32-hex directory, so two uploads with the same file name
     * don't overwrite each other. substringAfterLast drops any client-side directory, so
     * "a/b/c.jpg" is stored as upload/<token>/c.jpg.
     */
    val path = "upload/${token()}/" + name.substringAfterLast('/')
    /**
     * handle serves these bytes back on a GET of the same path.
     */
    files[path] = bytes
    return mapOf("uriAddr" to base + path)
}

/**
 * One of the areas that authed tries in turn. A path it doesn't serve returns Unhandled so the
 * next area can try.
 */
internal fun StubServer.profileApi(path: String, r: StubServer.Req, account: Lazy<StubServer.Account>): Any? {
    // Reading a runs authed's token check, so every path below that touches a needs a valid
    // session.
    val a by account
    return when (path) {
        "fileUpload" -> a.let { upload(r) }
        "updateInfo" -> {
            // Each field changes only when it is sent. A bad value throws, but fields handled
            // earlier in this block are already saved. For example, a valid nickName sent with
            // orderDistance "0" keeps the new nickName and still answers the error.
            r.f["nickName"]?.let { if (it.isBlank() || it.length > 20) throw StubServer.Fail(500, "昵称为1-20个字"); a.nickName = it }
            r.f["profile"]?.let { if (it.length > 150) throw StubServer.Fail(500, "简介不能超过150字"); a.profile = it }
            // Sending address also replaces lat and lon from the same request. A missing or
            // unparsable coordinate becomes null.
            r.f["address"]?.let { a.address = it; a.lat = r.s("lat").toDoubleOrNull(); a.lon = r.s("lon").toDoubleOrNull() }
            // Only a positive integer is kept, so "0", "-5" and "abc" are all rejected.
            r.f["orderDistance"]?.let { a.orderDistance = it.toIntOrNull()?.takeIf { d -> d > 0 } ?: throw StubServer.Fail(500, "接单距离错误") }
            // The head photo is chosen by its path. A path that matches no photo changes nothing
            // and raises no error.
            r.f["photoPath"]?.let { p -> a.photos.firstOrNull { it.photoPath == p }?.let { head -> a.photos.forEach { it.isHead = if (it === head) 1 else 0 } } }
            // null is sent as JSON data null by handle.
            null
        }
        "tech/info/submit" -> {
            // Submitting needs a nickname and at least one photo.
            if (a.nickName.isNullOrEmpty()) throw StubServer.Fail(500, "请填写昵称")
            if (a.photos.isEmpty()) throw StubServer.Fail(500, "请上传本人照片")
            // Puts the tech back into review: step1 done, step2 pending, reason cleared.
            // studyState stays 0 until step2 is set to 1 (setStudy).
            a.step1 = 1; a.step2 = 0; a.stepReason = null; null
        }
        "photo/list" -> a.photos.map { mapOf("photoId" to it.photoId, "photoPath" to it.photoPath, "isHead" to it.isHead, "createTime" to it.createTime) }
        "photo/add" -> {
            // At most five photos.
            if (a.photos.size >= 5) throw StubServer.Fail(500, "最多上传5张照片")
            val p = r.s("photoPath").ifEmpty { throw StubServer.Fail(500, "请上传照片") }
            // Photo ids come from the shared nextNo counter, so they never repeat any other id
            // drawn from it. A new photo is never the head photo.
            a.photos.add(Photo(nextNo++, p, 0, (System.currentTimeMillis() / 1000).toInt()))
            null
        }
        "photo/delete" -> {
            // A missing photoId reads as -1 and matches no photo.
            val p = a.photos.firstOrNull { it.photoId == r.i("photoId") } ?: throw StubServer.Fail(500, "照片不存在")
            // The lookup runs first, so an unknown id reports not found even when only one photo
            // is left. Deleting the head photo leaves the account with none.
            if (a.photos.size == 1) throw StubServer.Fail(500, "已经是最后一张啦，不能再删了")
            a.photos.remove(p)
            null
        }
        "photo/update" -> {
            val p = a.photos.firstOrNull { it.photoId == r.i("photoId") } ?: throw StubServer.Fail(500, "照片不存在")
            // An empty photoPath keeps the current path, so a call can just move the head mark.
            r.s("photoPath").takeIf { it.isNotEmpty() }?.let { p.photoPath = it }
            // isHead values other than 1 leave every mark as it was. They don't clear this photo's
            // own mark.
            if (r.i("isHead") == 1) a.photos.forEach { it.isHead = if (it === p) 1 else 0 }
            null
        }
        "techQualification/get" -> a.certificates.map(::certificate).let { StubServer.Page(it.map { c -> c + ("techId" to a.techId) }, it.size) }
        "techQualification/add" -> {
            // A missing type reads as -1 and fails the check below.
            val type = r.i("type")
            // Only 1, 2 and 99 are accepted.
            if (type !in listOf(1, 2, 99)) throw StubServer.Fail(500, "证件类型错误")
            // Types 1 and 2 are allowed once each.
            if (type != 99 && a.certificates.any { it.type == type }) throw StubServer.Fail(500, "该证件已上传")
            // Up to four of type 99, so the account holds at most six certificates.
            if (type == 99 && a.certificates.count { it.type == 99 } >= 4) throw StubServer.Fail(500, "其他证件最多4张")
            // name may be empty. A missing photoPath throws while the arguments are built, before
            // anything is added.
            a.certificates.add(Certificate(nextNo++, type, r.s("name"), r.s("photoPath").ifEmpty { throw StubServer.Fail(500, "请上传照片") }))
            null
        }
        "techQualification/update" -> {
            (a.certificates.firstOrNull { it.id == r.i("id") } ?: throw StubServer.Fail(500, "证件不存在")).photoPath =
                r.s("photoPath").ifEmpty { throw StubServer.Fail(500, "请上传照片") }
            // Only the photo changes; type and name stay as first added.
            null
        }
        "techQualification/delete" -> {
            // removeIf reports whether anything matched. Ids come from nextNo, so at most one
            // certificate goes.
            if (!a.certificates.removeIf { it.id == r.i("id") }) throw StubServer.Fail(500, "证件不存在")
            null
        }
        // The real-person check is started here; its result is recorded by the identity service, which no device reaches here.
        "auth/getCertifyId" -> {
            // metaInfo is only checked for being non-empty.
            if (r.s("metaInfo").isEmpty()) throw StubServer.Fail(500, "缺少设备信息")
            // A new certifyId replaces any earlier one, so getResult accepts only the latest.
            a.certifyId = token()
            // For example, techId 1000 with nextNo 7 gives "A10007", and the counter moves on.
            mapOf("certifyId" to a.certifyId, "outerOrderNo" to "A${a.techId}${nextNo++}")
        }
        "auth/getResult" -> {
            // A certifyId other than the account's latest one, or a call made before any check, is
            // reported as missing.
            if (a.certifyId == null || r.s("certifyId") != a.certifyId) throw StubServer.Fail(500, "认证记录不存在")
            // A matching certifyId still always answers failure.
            throw StubServer.Fail(500, "实人认证未通过")
        }
        "hotCityList", "allCityList" -> a.let {
            // hotCityList keeps only the entries whose sixth element is true: five of the twelve.
            // allCityList answers all twelve. The a.let only forces the token check, since the
            // list doesn't depend on the account.
            cities.filter { path == "allCityList" || it[5] == true }.map {
                // The hot flag itself isn't sent.
                mapOf("name" to it[0], "areaId" to it[1], "firstLetter" to it[2], "lat" to it[3], "lon" to it[4])
            }
        }
        "techBindTutor/getTutor" -> a.mentor?.let {
            // With no mentor, let is skipped and data is null.
            mapOf("tutorId" to it.tutorId, "tutorName" to it.tutorName, "tutorPhone" to it.tutorPhone, "tutorRate" to it.tutorRate,
                "state" to it.state, "auditState" to it.auditState, "auditReason" to it.auditReason)
        }
        "techBindTutor/bind" -> {
            // Only a pending offer (state 0) can be answered. An already bound mentor counts as
            // none pending.
            val m = a.mentor?.takeIf { it.state == 0 } ?: throw StubServer.Fail(500, "没有待确认的导师绑定")
            when (r.i("state")) {
                // 1 accepts and binds. 2 refuses and drops the offer, so getTutor answers null
                // afterwards.
                1 -> m.state = 1
                2 -> a.mentor = null
                else -> throw StubServer.Fail(500, "参数错误")
            }
            // Any other state, including a missing one (-1), fails with a parameter error.
            null
        }
        "techBindTutor/unbind" -> {
            // Unbinding needs a bound mentor (state 1).
            val m = a.mentor?.takeIf { it.state == 1 } ?: throw StubServer.Fail(500, "未绑定导师")
            // A second application is refused while one is in review.
            if (m.auditState == 0) throw StubServer.Fail(500, "解除绑定申请审核中")
            m.auditState = 0
            m.auditReason = r.s("reason").ifBlank { throw StubServer.Fail(500, "请填写解除绑定的理由") }
            null
        }
        "order/commentTotal" -> mapOf("total" to a.comments.size, "hasPicNum" to a.comments.count { !it.commentFiles.isNullOrEmpty() },
            "goodNum" to a.comments.count { level(it) == 3 }, "middleNum" to a.comments.count { level(it) == 2 },
            "badNum" to a.comments.count { level(it) == 1 })
        "order/commentPage" -> page(a.comments.filter {
            (r.i("hasPic") != 1 || !it.commentFiles.isNullOrEmpty()) && (r.i("score") == -1 || level(it) == r.i("score"))
        }.sortedByDescending { it.id }.map {
            // Before this map, the filter keeps only commented files when hasPic is 1. score -1,
            // or no score sent, keeps every level; otherwise it must equal level() (1, 2 or 3).
            // Newest id comes first.
            mapOf("id" to it.id, "nickName" to it.nickName, "photoPath" to "", "score" to it.score, "comment" to it.comment,
                "commentFiles" to it.commentFiles, "createTime" to it.createTime)
        }, r)
        else -> StubServer.Unhandled
    }
}

/**
 * techQualification/get adds techId to each of these maps and reports total as the full count,
 * without paging.
 */
private fun certificate(c: Certificate) = mapOf("id" to c.id, "type" to c.type, "name" to c.name, "photoPath" to c.photoPath)

/** An evaluation's level from its stars: 1 差评 (1-2), 2 中评 (3), 3 好评 (4-5). */
private fun level(c: Comment) = when { c.score >= 4 -> 3; c.score == 3 -> 2; else -> 1 }

/** The profile fields that info reports (photoPaths: the photos, head first; qualificationNames: the certificates' names). */
internal fun StubServer.Account.profileInfo() = mapOf("profile" to profile, "address" to address, "lat" to lat, "lon" to lon,
    "orderDistance" to orderDistance, "photoPaths" to photos.sortedByDescending { it.isHead }.joinToString(",") { it.photoPath },
    "qualificationNames" to certificates.joinToString(",") { it.name })

/** A mentor offers to bind the tech with [phone]: the tech sees the offer and agrees or refuses. */
fun StubServer.offerMentor(phone: String, name: String, mentorPhone: String, rate: String = "10") = synchronized(this) {
    // Replaces any current mentor, bound or not, with a fresh pending offer that has no audit
    // state. tutorId comes from nextNo.
    acc(phone).mentor = Mentor(nextNo++, name, mentorPhone, rate)
}

/** A user evaluates the tech with [phone]: [score] stars 1-5, [files] the pictures' addresses, comma-separated. */
fun StubServer.addComment(phone: String, nickName: String, score: Int, comment: String, files: String? = null) = synchronized(this) {
    // score isn't range-checked here. level() puts anything above 5 in 3 (good) and anything below
    // 3 in 1 (bad).
    acc(phone).comments.add(Comment(nextNo++, nickName, score, comment, files, System.currentTimeMillis() / 1000))
}

/** A multipart/form-data body: its text fields, and its files by file name. */
internal fun multipart(body: ByteArray, contentType: String): Pair<List<Pair<String, String>>, Map<String, ByteArray>> {
    // The boundary comes from the Content-Type, with or without quotes. Parts are delimited by
    // "--" plus the boundary, and a missing boundary answers 500.
    val boundary = "--" + (Regex("boundary=\"?([^\";]+)").find(contentType)?.groupValues?.get(1) ?: throw StubServer.Fail(500, "格式错误"))
    val fields = mutableListOf<Pair<String, String>>()
    val files = LinkedHashMap<String, ByteArray>()
    // ISO-8859-1 maps every byte to one char and back, so file bytes survive the string split
    // unchanged. drop(1) removes what precedes the first boundary, and dropLast(1) removes the
    // "--" tail after the closing one.
    for (part in String(body, Charsets.ISO_8859_1).split(boundary).drop(1).dropLast(1)) {
        // A part's headers end at its first blank line.
        val head = part.substringBefore("\r\n\r\n")
        // removeSuffix strips the CRLF that precedes the next boundary. Text fields are then read
        // as UTF-8 below.
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        // A part with filename= is a file. That check comes first because the name= pattern would
        // also match inside a file part's headers.
        val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
        // Files are keyed by file name, so two files with the same name keep only the last.
        if (file != null) files[file] = data
        else fields.add((Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "") to String(data, Charsets.UTF_8))
    }
    // Fields keep their order and duplicates. handle re-encodes them as a form body; files go to
    // Req.files.
    return fields to files
}
