/*
 * Two integer flags, one for subsidy activities and one for zone activities.
 */
package com.obdevel.baselib.api

data class PrefectureOrSubsidyBean(
    val subsidyActivity: Int,
    val zoneActivity: Int
)
