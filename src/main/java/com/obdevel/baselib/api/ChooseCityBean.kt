/*
 * Holds one selectable city: area id, optional first letter, coordinates and name.
 */
package com.obdevel.baselib.api

data class ChooseCityBean(
    val areaId: String,
    val firstLetter: String?,
    val lat: Double,
    val lon: Double,
    val name: String
)
