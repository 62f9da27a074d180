package com.obdevel.app.activity.api

/**
 * 自己参与的活动项目列表
 */
data class MyAttendedBean(
    val activityId: Int? = -1,
    val activityName: String? = "",
    val activityPrice: Int? = -1,
    val auditReason: String? = "",
    val auditState: Int? = -1,
    val commentScore: Float? = 0f,
    val exitReason: String? = "",
    val name: String? = "",
    val orderNum: Int? = -1,
    val particiState: Int? = -1,
    val photoPath: String? = "",
    val price: Int? = -1,
    val projectId: Int? = -1,
    val projectName: String? = "",
    val times: Int? = -1,
)
