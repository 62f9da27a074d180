/*
 * Checks for three map apps by package name and launches driving route planning in them through
 * their URI schemes. Each open method builds the URI with encoded names, then sends an ACTION_VIEW
 * intent pinned to that app's package.
 */
package com.obdevel.common.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.AppUtils

/**
 * 调起第三方地图 App 导航（坐标为 gcj02）
 */
object MapUtil {
    private const val PN_GAODE_MAP = "com.autonavi.minimap"
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_TENCENT_MAP = "com.tencent.map"

    fun isGdMapInstalled() = AppUtils.isAppInstalled(PN_GAODE_MAP)

    fun isBaiduMapInstalled() = AppUtils.isAppInstalled(PN_BAIDU_MAP)

    fun isTencentMapInstalled() = AppUtils.isAppInstalled(PN_TENCENT_MAP)

    /**
     * Call isGdMapInstalled first: an intent pinned to a missing package has no handler, and
     * startActivity then throws ActivityNotFoundException.
     */
    fun openGaoDeNavi(context: Context?, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        val uri = "amapuri://route/plan/?sourceApplication=${Uri.encode(ValueUtil.getAppName(context))}" +
            "&slat=$sLat&slon=$sLon&sname=${Uri.encode(sName)}&dlat=$dLat&dlon=$dLon&dname=${Uri.encode(dName)}&dev=0&t=0"
        open(context, uri, PN_GAODE_MAP)
    }

    fun openBaiDuNavi(context: Context?, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        // Name and coordinates are joined into one origin or destination value and encoded
        // together, so the | and : separators end up inside the parameter.
        val uri = "baidumap://map/direction?origin=${Uri.encode("name:$sName|latlng:$sLat,$sLon")}" +
            "&destination=${Uri.encode("name:$dName|latlng:$dLat,$dLon")}&coord_type=gcj02&mode=driving&src=${context?.packageName}"
        open(context, uri, PN_BAIDU_MAP)
    }

    fun openTencentMap(context: Context?, sLat: Double, sLon: Double, sName: String, dLat: Double, dLon: Double, dName: String) {
        val uri = "qqmap://map/routeplan?type=drive&from=${Uri.encode(sName)}&fromcoord=$sLat,$sLon" +
            "&to=${Uri.encode(dName)}&tocoord=$dLat,$dLon&referer=${Uri.encode(ValueUtil.getAppName(context))}"
        open(context, uri, PN_TENCENT_MAP)
    }

    private fun open(context: Context?, uri: String, packageName: String) {
        // A null context means nothing is launched.
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName))
    }
}
