/*
 * Handles Xiaomi push broadcasts. On arrival, the extra map's dataType picks the action: 2 maps
 * keywords in voiceContent to a wav file played through VoiceMange, and 3 opens the refresh-token
 * screen when a login token is stored. On click, notifications are cleared, and the link and data
 * extras go to CMPushUtil for navigation. The other callbacks only log, and onCommandResult also
 * reports whether registration succeeded.
 */
package com.obdevel.app.tech.push

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.utils.PreferenceUtils
import com.obdevel.common.voice.VoiceMange
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * Description：小米推送广播接收器
 **/
class MiPushMsgReceiver : PushMessageReceiver() {

    companion object {
        const val TAG = "MiPushMsgReceiver"
    }

    /**
     * 通知到达客户端时调用
     **/
    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        LogUtils.dTag(TAG, "通知消息到达客户端时调用--$message")
        //  dataType: 2 语音播报   3 重新登录
        val extra = message?.extra ?: return
        val dataType = extra.get("dataType")
        println("dataType= $dataType   ${dataType?.javaClass}")
        when {
            //语音播报
            dataType == "2" -> {
                val tips = extra.get("voiceContent") ?: ""
                var result = ""
                println("voiceContent= $tips   ${tips.javaClass}")
                // The first matching branch wins, so text containing several keywords gets the
                // earlier file; for example, voiceContent 您有新订单 contains 新订单 and selects
                // voice_jiedan.wav.
                when {
                    //新订单
                    tips.contains("新订单") -> result = "voice_jiedan.wav"
                    //服务开始
                    tips.contains("服务已开始") -> result = "voice_dianjikaishi.wav"
                    //倒计时
                    tips.contains("即将结束") -> result = "voice_daojishi.wav"
                    //完成
                    tips.contains("服务已完成") -> result = "voice_dianjiwancheng.wav"
                    //超时
                    tips.contains("点击服务完成") -> result = "voice_chaoshi.wav"
                }
                // When no keyword matched, result stays empty and no sound plays; if
                // createVoiceMange returns null, the call is skipped too.
                if (result.isNotEmpty()) VoiceMange.createVoiceMange()?.playWav(context, result)
            }
            //去登录页面
            dataType == "3" -> jumpRefreshToken(message.description)
        }
    }

    /**
     * 通知被点击时调用
     **/
    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        LogUtils.dTag(TAG, "点击通知--$message")
        //取消推送通知
        MiPushClient.clearNotification(context)
        val extra = message?.extra ?: return
        // A missing link or data value becomes an empty string; an empty link matches no route in
        // CMPushUtil, so nothing opens.
        val link = extra.get("link") ?: ""
        val data = extra.get("data") ?: ""
        println("link= $link   ${link.javaClass}")
        println("data= $data   ${data.javaClass}")
        CMPushUtil.get().toJumpActivity(link, data)
    }

    /**
     * 当启用需要权限时调用
     **/
    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
        LogUtils.dTag(TAG, "权限--$permissions")
    }

    /**
     * 接收到透传消息
     **/
    override fun onReceivePassThroughMessage(context: Context?, miPushMessage: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, miPushMessage)
        LogUtils.dTag(TAG, "穿透通知--$miPushMessage")
    }


    /**
     * 小米推送注册结果回调
     **/
    override fun onReceiveRegisterResult(context: Context?, miPushCommandMessage: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, miPushCommandMessage)
        LogUtils.dTag(TAG, "小米注册--$miPushCommandMessage")
    }

    /**
     * 指令执行结果回调，包括注册等
     **/
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        if (message == null) return
        if (message.command == MiPushClient.COMMAND_REGISTER) {
            // A result code of 0 counts as successful registration; any other value is logged as a
            // failure.
            if (message.resultCode == 0L) {
                LogUtils.dTag(TAG, "小米Command--注册成功")
            } else {
                LogUtils.dTag(TAG, "小米Command--注册失败")
            }
        } else {
            LogUtils.dTag(TAG, "小米Command--$message")
        }
    }

    /**
     * 跳转到登录页面
     * @param content 跳转的消息内容
     **/
    private fun jumpRefreshToken(content: String?) {
        if (isLogin()) {
            ARouter.getInstance().build("/app/activity/refreshToken").withString("content", content).withTransition(android.R.anim.fade_in, android.R.anim.fade_out).navigation()
        }
    }

    /**
     * Same check as in the JPush receiver: a non-empty stored token means logged in, and only
     * whether it is set is logged.
     */
    private fun isLogin(): Boolean {
        //token登录
        val token: String by PreferenceUtils("token", "")
        LogUtils.dTag(TAG, "token is ${if (token.isNotEmpty()) "set" else "empty"}")
        return token.isNotEmpty()
    }
}
