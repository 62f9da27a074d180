package com.obdevel.common.utils.location

import com.blankj.utilcode.util.SPUtils

/**
 * @des:本地经纬度工具
 */
object UserCurrentLaLongHelp {
    /**
     * 获取保存的纬度
     */
    fun getLatitude(): Double {
        val string = SPUtils.getInstance().getString("user_current_latitude")
        // Example: a stored "31.23" reads back as 31.23, and an unset key gives 0.0.
        return if (string.isEmpty()) 0.0 else string.toDouble()
    }

    /**
     * 保存纬度
     */
    fun saveLatitude(latitude: Double = 0.0) {
        SPUtils.getInstance().put("user_current_latitude", latitude.toString())
    }


    /**
     * 获取保存的经度
     */
    fun getLongitude(): Double {
        val string = SPUtils.getInstance().getString("user_current_longitude")
        return if (string.isEmpty()) 0.0 else string.toDouble()
    }

    /**
     * 保存经度
     */
    fun saveLongitude(longitude: Double = 0.0) {
        SPUtils.getInstance().put("user_current_longitude", longitude.toString())
    }


    /**
     * 获取保存的详细地址
     */
    fun getAddress(): String {
        return SPUtils.getInstance().getString("user_current_address")
    }

    /**
     * 保存详细地址
     */
    fun saveAddress(address: String = "") {
        SPUtils.getInstance().put("user_current_address", address)
    }

    /**
     * 获取保存的城市名称
     */
    fun getCityName(): String {
        return SPUtils.getInstance().getString("user_current_city_name")
    }

    /**
     * 保存详细城市名称
     */
    fun saveCityName(cityName:String="") {
        SPUtils.getInstance().put("user_current_city_name", cityName)
    }


}
