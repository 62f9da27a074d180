/*
 * Gathers app-wide constants: default request, result and paging values, a fallback map location,
 * and key strings for location, biometric, version-ignore and captcha settings. Only BarHelp has
 * behavior. It reads each bar height through a PreferenceUtils delegate, takes 0 to mean not yet
 * stored, and then fills the value from BarUtils.
 */
package com.obdevel.baselib.config

import com.blankj.utilcode.util.BarUtils
import com.obdevel.baselib.utils.PreferenceUtils

/**
 * desc   :APP依赖配置
 */
object AppConfig {

    const val MSG_TYPE = "msgType"

    const val DEFAULT_REQUEST = 111

    const val DEFAULT_RESULT = 222

    const val DEFAULT_INT = -1

    /**
     * Paging starts at 1, not 0, and PAGE_SIZE sets the items per page.
     */
    const val DEFAULT_PAGE = 1

    const val PAGE_SIZE = 20

    /**
     * 地图定位相关默认配置
     */
    object MapConfig {
        const val default_city = "重庆市"

        const val default_address = "重庆北站北广场"

        /**
         * Default latitude and longitude (29.611945, 106.551230) that go with the default city and
         * address above.
         */
        const val default_lat = 29.611945

        const val default_lon = 106.551230
    }

    /**
     * APP缓存相关配置
     */
    object CacheConfig{
        /**
         * Key strings for the device's current location and the user-selected city; each has its
         * own name, city, address, longitude and latitude keys.
         */
        const val user_current_city_name = "user_current_city_name"
        const val user_current_address = "user_current_address"
        const val user_current_longitude = "user_current_longitude"
        const val user_current_latitude = "user_current_latitude"
        const val select_city_name = "select_city_name"
        const val select_city_address = "select_city_address"
        const val select_city_longitude = "select_city_longitude"
        const val select_city_latitude = "select_city_latitude"
    }

    /**
     * 生物特征识别缓存相关配置
     */
    object BiometricCacheConfig {
        /**
         * sp_name is kept apart from the key strings that follow it in this group.
         */
        const val sp_name = "BiometricCache"
        const val phone = "user_fingerprint_cache_phone"
        const val login = "user_fingerprint_cache_is_login"
        const val pay = "user_fingerprint_cache_is_pay"
        const val order_service_state_jump_setting_biometric = "order_service_state_jump_setting_biometric"
    }

    /**
     * APP版本更新相关配置
     */
    object ApkVersion {
        const val ignore_version_code = "apkVersionIgnoreVersionCode"
    }

    object BarHelp {

        private const val action_bar_height = "action_bar_height"
        private const val status_bar_height = "status_bar_height"

        /**
         * The local var is backed by the action_bar_height key with default 0. On a 0 read,
         * BarUtils is asked and the assignment goes through the delegate's setter. If BarUtils
         * also returns 0, every call asks again.
         */
        fun getActionBarHeight(): Int {
            var actionBarHeight: Int by PreferenceUtils(action_bar_height, 0)
            if (actionBarHeight == 0) {
                actionBarHeight = BarUtils.getActionBarHeight()
            }
            return actionBarHeight
        }

        fun getStatusBarHeight(): Int {
            var statusBarHeight: Int by PreferenceUtils(status_bar_height, 0)
            if (statusBarHeight == 0) {
                statusBarHeight = BarUtils.getStatusBarHeight()
            }
            return statusBarHeight
        }

    }

    object CaptchaTypeConfig{
        const val LOGIN = "LOGIN"
        const val REGISTER = "REGISTER"
        const val FIND_PASSWORD = "FIND_PASSWORD"
        const val bank_card = "BANK_CARD_ADD"
    }
}
