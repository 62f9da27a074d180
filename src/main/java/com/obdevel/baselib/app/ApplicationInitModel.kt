/*
 * Starts push messaging when the application is created. init builds a new instance whose create
 * runs push setup and then the authentication step. Push setup logs the device maker and model,
 * then starts JPush and resumes it if it was stopped. The Xiaomi and vivo paths register with
 * their own services and stop JPush once that registration is in place. On a vivo failure the vivo
 * path falls back to JPush, and the Xiaomi path runs only in the main process.
 */
package com.obdevel.baselib.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.vivo.push.PushClient
import com.vivo.push.ups.VUpsManager
import com.xiaomi.mipush.sdk.MiPushClient

class ApplicationInitModel{

    companion object{
        /**
         * Each call makes a fresh instance, so nothing is kept between calls.
         */
        fun init(application: Application){
            ApplicationInitModel().create(application)
        }
    }

    private fun create(application: Application){
        initPush(application)
        initAliYunAuthentication(application)
    }

    /**
     * 初始化推送
     */
    private fun initPush(application: Application){
        var manufacturer = DeviceUtils.getManufacturer()
        var model = DeviceUtils.getModel()
        println("ApplicationInitModel--initPush manufacturer=${manufacturer},model=${model}")
        initJPush(application)
    }

    private fun initJPush(application: Application){
        JPushInterface.init(application)
        // init by itself leaves a stopped JPush stopped, so it is resumed here. This undoes a
        // stopPush done by the vendor paths below.
        if (JPushInterface.isPushStopped(application)){
            JPushInterface.resumePush(application)
        }
    }

    /**
     * 小米推送初始化
     */
    private fun initMiPush(application: Application){
        // Xiaomi registration and the JPush stop happen only in the main process, and every other
        // process of the app skips both.
        if (shouldInit(application)){
            //初始化小米
            MiPushClient.registerPush(application,"YOUR_MI_APP_ID","YOUR_MI_APP_KEY")
            //停止极光推送
            JPushInterface.stopPush(application)
        }
    }

    /**
     * 初始化vivo推送
     */
    private fun initVivoPush(application: Application){
        PushClient.getInstance(application).initialize()
        PushClient.getInstance(application).turnOffPush {
            println("ApplicationInitModel---vivoPush--打开推送" + if (it == 0) "成功" else "失败")
        }
        VUpsManager.getInstance().registerToken(application,"YOUR_VIVO_APP_ID","YOUR_VIVO_APP_KEY",
                "YOUR_VIVO_APP_SECRET") {
            // Only a non-null result with returnCode 0 counts as a registered vivo token, and then
            // JPush is stopped. A null result or any other code starts JPush instead.
            if (it != null && it.returnCode == 0){
                JPushInterface.stopPush(application)
            }else{
                initJPush(application)
            }
            println("ApplicationInitModel---vivoPush--注册推送" + if (it == null || it.returnCode != 0) "失败" else "成功")
        }
    }

    /**
     * 判断是否在主进程
     */
    private fun shouldInit(application: Application): Boolean {
        val am: ActivityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos: List<ActivityManager.RunningAppProcessInfo> = am.getRunningAppProcesses()
        val mainProcessName: String = application.getApplicationInfo().processName
        val myPid: Int = android.os.Process.myPid()
        println("ApplicationInitModell-shouldInit--pId=${myPid} processName=${mainProcessName}")
        // Returns true only when a running process has both this pid and the main process name. A
        // process of the app with a different name, such as one with a suffix added, gets false.
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * 初始化阿里云自动认证
     */
    private fun initAliYunAuthentication(application: Application){
    }
}
