/*
 * Receives Vivo push callbacks. It logs arrivals and registration IDs, and on a notification tap
 * forwards the "link" and "data" params to the same CMPushUtil jump the OPPO activity uses.
 */
package com.obdevel.app.tech.push

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.vivo.push.NoPorGuard
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.BasePushMessageReceiver

@NoPorGuard
class VivoPushMsgReceiver : BasePushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageClicked--" + msg.toString())
        // A null message, params map or missing key each fall back to "", so the jump is always
        // called with two strings.
        CMPushUtil.get().toJumpActivity(msg?.params?.get("link") ?: "", msg?.params?.get("data") ?: "")
    }

    override fun onNotificationMessageArrived(
        context: Context?, msg: UPSNotificationMessage?
    ): Boolean {
        LogUtils.dTag(TAG, "vivo--onNotificationMessageArrived--" + msg.toString())
        // Returns true for every arrival without inspecting the message.
        return true

    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        LogUtils.dTag(TAG, "vivo--ReceiveRegId--" + regId)
    }

    companion object {
        private const val TAG = "VivoPushMsgReceiver"
    }

}
