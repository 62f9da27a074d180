/*
 * A single shared WeChat helper that holds one IWXAPI and uses it for login and payment requests.
 * `registerApp` must run first: until it does, `wxApi` is null and `weChatAuth` and `weChatPay`
 * send nothing. `registerApp` creates the API and listens for the WeChat refresh broadcast, which
 * is the moment the app id is registered with the API. Both request methods check for WeChat with
 * a package scan and show a toast instead of sending when it is missing.
 */
package com.obdevel.common.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.obdevel.baselib.ext.showToast
import com.obdevel.common.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXUtil private constructor(){

    companion object{
        /**
         * Synchronized lazy creation yields one instance per process.
         */
        val instance:WXUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WXUtil()
        }
        private const val tech_app_id= "YOUR_WECHAT_APP_ID"
    }

    /**
     * Each `registerApp` call replaces this value and registers another receiver.
     */
    var wxApi: IWXAPI?=null

    fun getWxShareDefaultThumbImageReg():Int{
        return R.mipmap.app_logo
    }

    fun getWxAppId():String{
        return tech_app_id
    }

     fun registerApp(context: Context) {
         wxApi = WXAPIFactory.createWXAPI(context, getWxAppId(), true)
         context.registerReceiver(object : BroadcastReceiver() {
             override fun onReceive(context: Context?, intent: Intent?) {
                 wxApi?.registerApp(getWxAppId())
             }
         }, IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP))
     }

    fun weChatAuth(context: Context,statePath:String = ""){
        // This only catches the case where the API exists and reports WeChat missing. A null API
        // falls through to the package scan.
        if (wxApi?.isWXAppInstalled == false){
            context.showToast("您当前未安装微信")
            return
        }

        if (!isWXAppInstalled(context)) {
            context.showToast("您当前未安装微信")
            return
        }
        // The state is a fixed prefix plus statePath, so "bind" gives
        // "com.obdevel.app.tech.auth/bind".
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "com.obdevel.app.tech.auth/$statePath"
        }
        wxApi?.sendReq(req)
    }

    /**
     * The payment fields are copied unchanged into the PayReq. If `wxApi` is null, nothing is sent
     * and no message is shown.
     */
    fun weChatPay(
        context: Context,
        appId:String,
        packageStr:String,
        partnerId:String,
        prepayId:String,
        sign:String,
        timestamp:String,
        nonceStr:String){
        if (!isWXAppInstalled(context)){
            context.showToast("您当前未安装微信")
            return
        }
        val req = PayReq().apply {
            this.appId = appId
            this.packageValue = packageStr
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.sign = sign
            this.timeStamp = timestamp
            this.nonceStr = nonceStr
        }
        wxApi?.sendReq(req)
    }

    private fun isWXAppInstalled(context: Context):Boolean{
        // Scans every installed package for the WeChat package name; flag 0 requests no extra
        // package details.
        val pInfo = context.packageManager.getInstalledPackages(0)
        for (info in pInfo) {
            if (info.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }
}
