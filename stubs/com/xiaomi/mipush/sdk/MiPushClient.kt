// Stand-in for Xiaomi push (not served), no SDK behaviour: registering does nothing and no message arrives.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

object MiPushClient {
    const val COMMAND_REGISTER = "register"

    @JvmStatic fun registerPush(context: Context?, appId: String?, appKey: String?) {}
    @JvmStatic fun clearNotification(context: Context?) {}
}

class MiPushMessage {
    var extra: Map<String, String> = emptyMap()
    var description: String = ""
}

class MiPushCommandMessage {
    var command: String = ""
    var resultCode: Long = 0
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}
}
