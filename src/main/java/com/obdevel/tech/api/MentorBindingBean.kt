package com.obdevel.tech.api

/**
 * 师傅绑定信息
 */
data class MentorBindingBean(
    /**
     * 账户是否通过审核 3:未通过退回 2 未通过禁用 1通过  0未审核
     */
    val auditState: Int?,
    /**
     * 审核的原因
     */
    val auditReason: String?,
    /**
     * 状态（1：正常，0：不正常）
     */
    val state: Int,
    /**
     * 师傅的id
     */
    val tutorId: Int,
    /**
     * 师傅名字
     */
    val tutorName: String,
    /**
     * 师傅手机号
     */
    val tutorPhone: String,
    /**
     * 师傅比例
     */
    val tutorRate: String
)
