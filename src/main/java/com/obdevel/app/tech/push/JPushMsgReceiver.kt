/*
 * Handles JPush broadcasts for notifications. When a notification is opened, its extras JSON is
 * parsed into OpenedPushBean, and its link and data are handed to CMPushUtil for navigation. When
 * one arrives, the extras are parsed into ArrivedPushBean, and dataType 3 opens the refresh-token
 * screen, but only while a login token is stored. Registration and custom messages are only
 * logged.
 */
package com.obdevel.app.tech.push

import android.content.Context
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.PreferenceUtils

/**
 * 极光推送广播接收器
 **/
class JPushMsgReceiver : JPushMessageReceiver() {

    /**
     * 点击后调用
     * 解析后跳转对应的Activity或fragment
     **/
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        LogUtils.d("打开通知--$message")
        try {
            // Clearing comes before parsing, so all JPush notifications are removed even when the
            // extras cannot be parsed.
            JPushInterface.clearAllNotifications(context)//清除通知
            // Gson does not enforce Kotlin non-null fields. Missing or malformed extras throw here
            // or when the fields are passed on, and the catch logs it, so nothing opens.
            val bean = GsonUtils.fromJson<OpenedPushBean>(message?.notificationExtras, OpenedPushBean::class.java)
            CMPushUtil.get().toJumpActivity(bean.link, bean.data)
        } catch (e: Exception) {
            LogUtils.e("打开通知解析失败", e)
        }

    }

    /**
     * 通知到达时调用
     **/
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        LogUtils.d("推送来了--$message")
        try {
            // Any parse failure here lands in the empty catch below, so nothing is logged and
            // nothing opens.
            val bean = GsonUtils.fromJson<ArrivedPushBean>(message?.notificationExtras, ArrivedPushBean::class.java)
            // The when that follows does nothing for dataType 2 or for any value other than 2 or
            // 3.
            LogUtils.d(bean, "type = ${bean.dataType}")
            //dataType: 2 语音播报  3 重新登录
            when (bean.dataType) {
                "2" -> {}
                "3" -> jumpRefreshToken(message?.notificationContent)
            }

        } catch (e: Exception) {
        }
    }

    /**
     * 注册成功调用该方法
     **/
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        LogUtils.d("极光推送注册--$registrationId")
    }

    /**
     * 自定义消息
     **/
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        LogUtils.d("自定义消息[$customMessage]")
    }

    /**
     * 跳转到登录页面
     * @param content 跳转的消息内容
     **/
    private fun jumpRefreshToken(content: String?) {
        if (isLogin()) {
            // Routes to refreshToken with the notification text as content and a fade-in/fade-out
            // transition.
            ARouter.getInstance().build("/app/activity/refreshToken").withString("content", content).withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation()
        }
    }


    /**
     * 点击时，到达的参数解的数据类
     **/
    data class OpenedPushBean(
            val data: String,
            val dataType: String,
            val link: String,
    )

    /**
     * 到达时，通知栏的参数解的数据类
     **/
    data class ArrivedPushBean(val dataType: String, val voiceContent: String)


    /**
     * Reads the token preference with an empty default; a non-empty value counts as logged in, and
     * the log only says set or empty, never the token itself.
     */
    private fun isLogin(): Boolean {
        //token登录
        val token: String by PreferenceUtils("token", "")
        /**
         * Logs under MiPushMsgReceiver's TAG.
         */
        LogUtils.dTag(MiPushMsgReceiver.TAG, "token is ${if (token.isNotEmpty()) "set" else "empty"}")
        return token.isNotEmpty()
    }
}
