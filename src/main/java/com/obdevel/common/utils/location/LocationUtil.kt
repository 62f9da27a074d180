/*
 * Checks whether device location is switched on, shows a dialog that can send the user to the
 * system location settings, and turns an AMapLocation result into either success values or a
 * user-facing failure message. isLocationEnabled and toOpenGPS do not call each other, so a caller
 * usually checks first and prompts only when it returns false. When asked to cache,
 * mapLocationListener writes the fix through UserCurrentLaLongHelp before calling success, so
 * later reads there see the newest values.
 */
package com.obdevel.common.utils.location

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils

object LocationUtil {

    //通过android.provider.Settings.Secure.getInt()方法的返回值是LOCATION_MODE_OFF还是三个常量的任意一个来判断，GPS是否打开
    fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        val locationProviders: String
        // KITKAT and later read the LOCATION_MODE setting; older versions use the provider list
        // string instead, where any non-empty value counts as enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                )
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                // A missing setting is treated as location being off.
                return false
            }
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            locationProviders.isNotEmpty()
        }
    }


    /**
     * 提示GPS未开启
     */
    fun toOpenGPS(activity: AppCompatActivity, toOpen: (Boolean) -> Unit) {
        // The dialog is shown at once, and toOpen runs only after the user taps a button.
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
            .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
                toOpen(false)
            }
            .setPositiveButton("去开启") { dialog, which ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                dialog.dismiss()
                // True only means the settings screen was started, not that location is now on, so
                // callers may need to check isLocationEnabled again.
                toOpen(true)
            }
            .show()
    }


    fun mapLocationListener(
        location: AMapLocation,
        isCache: Boolean,
        success: (city: String, lng: Double, lat: Double) -> Unit,
        error: (msg: String) -> Unit
    ) {
        // An error code of 0 is the only success case.
        if (location.errorCode == 0) {
            // isCache only controls persistence; success is called whether or not the values were
            // saved.
            if (isCache) {
                val address = "定位--city=" + location.city + " address=" + location.address +
                        " longitude=" + location.longitude + " latitude=" + location.latitude
                println(address)
                UserCurrentLaLongHelp.saveAddress(location.address)
                UserCurrentLaLongHelp.saveCityName(location.city)
                UserCurrentLaLongHelp.saveLongitude(location.longitude)
                UserCurrentLaLongHelp.saveLatitude(location.latitude)
            }
            success.invoke(location.city, location.longitude, location.latitude)
        } else {
            //定位失败
            val errorCode = location.errorCode
            // The raw code and errorInfo go only to the log, while the caller receives the shorter
            // message chosen below.
            val tipMsg =
                "定位错误:Code is " + location.errorCode + " error is " + location.errorInfo
            LogUtils.eTag("LocationUtil", tipMsg)
            val msg: String
            // Codes 6, 7, 8 and 10 share the message used for 1. Code 17 and any code not listed
            // give an empty string, so error may be invoked with "".
            when (errorCode) {
                1 -> msg = "定位失败，请联系客服"
                2 -> msg = "定位失败，请重新尝试"
                3 -> msg = "定位失败，请对所连接网络进行全面检查"
                4 -> msg = "定位失败，请检查设备网络是否通畅"
                5 -> msg = "定位失败，您可以稍后再试，或检查网络链路是否存在异常"
                6, 7, 8, 10 -> msg = "定位失败，请联系客服"
                9 -> msg = "定位失败，请重启App"
                11 -> msg = "定位失败，请检查是否安装SIM卡，设备很有可能连入了伪基站网络"
                12 -> msg = "定位失败，请在设备的设置中开启app的定位权限"
                13 -> msg = "定位失败，建议开启设备的WIFI"
                14 -> msg = "定位失败，建议持设备到相对开阔的露天场所再次尝试"
                15 -> msg = "定位失败，定位无法模拟"
                16 -> msg = "定位失败，建议调整检索条件后重新尝试"
                18 -> msg = "定位失败，建议手机关闭飞行模式，并打开WIFI开关"
                19 -> msg = "定位失败，建议手机插上sim卡，打开WIFI开关"
                else -> msg = ""
            }
            error.invoke(msg)
        }

    }
}
