/*
 * A city entry with an area id and coordinates, where only isSelect can change.
 */
package com.obdevel.baselib.api

data class HotCityBean(
    val areaId: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    var isSelect: Boolean = false
)
