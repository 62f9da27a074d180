/*
 * Carries the address data for one order as three parallel field groups (business, member and
 * shop), each with province, city, district and street ids and names, a detail line and optional
 * coordinates, plus distance, order number, phone and real name.
 */
package com.obdevel.tech.api

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property. Most
 * region ids are non-null Int, but memberStreetId is a nullable String and memberAddrId is a
 * nullable Int, so callers must handle both types and null.
 */
data class OrderAddressBean(
    val businessAddrDetail: String?,
    val businessCityId: Int,
    val businessCityName: String?,
    val businessDistrictId: Int,
    val businessDistrictName: String?,
    val businessLat: Double?,
    val businessLon: Double?,
    val businessProvinceId: Int,
    val businessProvinceName: String?,
    val businessStreetId: Int,
    val businessStreetName: String?,
    val distance: Double,
    val memberAddrDetail: String?,
    val memberAddrId: Int?,
    val memberCityId: Int,
    val memberCityName: String?,
    val memberDistrictId: Int,
    val memberDistrictName: String?,
    val memberLat: Double?,
    val memberLon: Double?,
    val memberProvinceId: Int,
    val memberProvinceName: String?,
    val memberStreetId: String?,
    val memberStreetName: String?,
    val orderNo: String?,
    val phone: String?,
    val realName: String?,
    val shopAddrDetail: String?,
    val shopCityId: Int,
    val shopCityName: String?,
    val shopDistrictId: Int,
    val shopDistrictName: String?,
    val shopLat: Double?,
    val shopLon: Double?,
    val shopProvinceId: Int,
    val shopProvinceName: String?,
    val shopStreetId: Int,
    val shopStreetName: String?
)
