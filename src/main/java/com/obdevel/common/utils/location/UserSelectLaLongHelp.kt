/*
 * Uses the same storage scheme as UserCurrentLaLongHelp but under separate select_city_* keys.
 * This keeps a city and coordinates chosen by the user apart from the device's own fix, and saving
 * one never overwrites the other.
 */
package com.obdevel.common.utils.location

import com.blankj.utilcode.util.SPUtils

/**
 * @des:用户选择经纬度
 */
object UserSelectLaLongHelp {
    /**
     * 获取保存的纬度
     */
    fun getLatitude(): Double {

        val string = SPUtils.getInstance().getString("select_city_latitude")
        // Returns 0.0 when unset, which callers cannot tell apart from a stored coordinate of
        // exactly 0.0.
        return if (string.isEmpty()) 0.0 else string.toDouble()

    }

    /**
     * 保存纬度
     */
    fun saveLatitude(latitude: Double = 0.0) {
        SPUtils.getInstance().put("select_city_latitude", latitude.toString())
    }


    /**
     * 获取保存的经度
     */
    fun getLongitude(): Double {
        val string = SPUtils.getInstance().getString("select_city_longitude")
        return if (string.isEmpty()) 0.0 else string.toDouble()
    }

    /**
     * 保存经度
     */
    fun saveLongitude(longitude: Double = 0.0) {
        SPUtils.getInstance().put("select_city_longitude", longitude.toString())
    }

    /**
     * 获取保存的城市名称
     */
    fun getCityName(): String {
        return SPUtils.getInstance().getString("select_city_name")
    }

    /**
     * 保存详细城市名称
     */
    fun saveCityName(cityName: String) {
        // Unlike the other setters here, saveCityName has no default value, so a name must always
        // be passed.
        SPUtils.getInstance().put("select_city_name", cityName)
    }

    /**
     * 获取保存的详细地址
     */
    fun getAddress(): String {
        return SPUtils.getInstance().getString("select_city_address")
    }

    /**
     * 保存详细地址
     */
    fun saveAddress(address: String = "") {
        SPUtils.getInstance().put("select_city_address", address)
    }
}
