/*
 * Holds one technician's profile record, with nullable text fields, integer state flags and
 * optional coordinates; a TechInfoBean is serialized whole by the cache helper.
 */
package com.obdevel.tech.api

data class TechInfoBean(
    val nickName: String?,
    val address: String?,
    val birth: String?,
    val endTime: String?,
    val faceState: Int,
    val studyState: Int,
    val gender: Int,
    val identifyState: Int,
    val phone: String?,
    val profile: String?,
    val startTime: String?,
    val photoPaths: String?,
    val techId: Int,
    val orderDistance: Int,
    val lat: Double?,
    val lon: Double?,
    val weeks: String?,
    val password: String?,
    val qualificationNames: String?
)
