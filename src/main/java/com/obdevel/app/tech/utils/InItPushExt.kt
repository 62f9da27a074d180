/*
 * Chooses a push channel by device maker and records the resulting registration id in shared
 * preferences under "push_registration_id". Huawei devices fetch an HMS token on a background
 * thread, and OPPO devices register through HeytapPushManager. Either path stops JPush once it is
 * set up. If the vendor step throws the caught exception, initJPush starts JPush and stores its id
 * instead. Every path ends in savePushRegId, so the id written last is the one that stays.
 */
package com.obdevel.app.tech.utils

import android.app.Application

import cn.jpush.android.api.JPushInterface

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.hms.push.HmsMessaging

/**
 * 各厂商推送初始化
 */
object InItPushExt {


    /**
     * Does nothing on non-Huawei makers. The match ignores case, so "HUAWEI" and "Huawei" both
     * pass.
     */
    private fun initHuaweiPush(application: Application) {
        val manufacturer = DeviceUtils.getManufacturer()
        if (manufacturer.contains("huawei", true)) {
            // The token work runs off the caller's thread, so initPush returns before the token is
            // saved.
            Thread {
                try {
                    val appId =
                        AGConnectServicesConfig.fromContext(application).getString("client/app_id")
                    LogUtils.d("appId---$appId")
                    val token =
                        HmsInstanceId.getInstance(application).getToken(appId, "HCM")
                    savePushRegId(token)
                    LogUtils.d("initHuaweiPush---token = $token")
                    val listener =
                        OnCompleteListener<Void> { task ->
                            if (task.isSuccessful) {
                                LogUtils.d("initHuaweiPush---turnOnPush Complete")
                            } else {
                                LogUtils.d("initHuaweiPush---turnOnPush failed: ret=" + task.exception.message)
                            }
                        }
                    HmsMessaging.getInstance(application).turnOffPush().addOnCompleteListener(listener)
                    // With the HMS token saved, JPush is stopped so it does not run alongside the
                    // vendor channel.
                    JPushInterface.stopPush(application)
                } catch (e: ApiException) {
                    LogUtils.e("initHuaweiPush---$e")
                    initJPush(application)
                }
            }.start()
        }
    }

    private fun initOppoPush(application: Application) {
        try {
            val mCallback: ICallBackResultService = object : ICallBackResultService {
                override fun onRegister(code: Int, regId: String?) {
                    // A null regId is saved as an empty string, which replaces any earlier value.
                    savePushRegId(regId ?: "")
                    println("ApplicationInitModel---oppoPush--onRegister--p0[$code],regId[$regId]")
                }

                override fun onUnRegister(code: Int) {
                    println("ApplicationInitModel---oppoPush--onUnRegister--p0[$code]")
                }

                override fun onSetPushTime(code: Int, time: String?) {
                    println("ApplicationInitModel---oppoPush--onSetPushTime--p0[$code],p1[$time]")
                }

                override fun onGetPushStatus(code: Int, status: Int) {
                    println("ApplicationInitModel---oppoPush--onGetPushStatus--p0[$code],p1[$status]")
                }

                override fun onGetNotificationStatus(code: Int, status: Int) {
                    println("ApplicationInitModel---oppoPush--onGetNotificationStatus--p0[$code],p1[$status]")
                }
            }
            val appKey = "YOUR_OPPO_APP_KEY"
            val appSecret = "YOUR_OPPO_APP_SECRET"
            // Any exception from init, register or the permission request lands in the catch,
            // which falls back to JPush.
            HeytapPushManager.init(application, true)
            HeytapPushManager.register(application, appKey, appSecret, mCallback)
            HeytapPushManager.requestNotificationPermission()
            JPushInterface.stopPush(application)
        } catch (e: Exception) {
            e.printStackTrace()
            println("ApplicationInitModel---oppoPush--catch--${Unit}")
            initJPush(application)
        }
    }

    private fun initJPush(application: Application) {
        JPushInterface.init(application)
        // Reads the id right after init and saves whatever JPush returns at that moment.
        savePushRegId(JPushInterface.getRegistrationID(application))
    }

    /**
     * 华为、OPPO 机型走厂商通道（失败时回到极光），其余机型用 ApplicationInitModel 启动的极光
     */
    fun initPush(application: Application) {
        // Runs on every device. The Huawei check lives inside initHuaweiPush, while the OPPO check
        // is done here.
        initHuaweiPush(application)
        if (DeviceUtils.getManufacturer().contains("oppo", true)) initOppoPush(application)
    }

    fun savePushRegId(registrationId: String) {
        SPUtils.getInstance().put("push_registration_id", registrationId)
        LogUtils.dTag("savePushRegId", registrationId)
    }
}
