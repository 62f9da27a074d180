// Stand-in for Xiaomi push (not served), no SDK behaviour: registering does nothing. What Android delivers to the receiver
// (action RECEIVE_MESSAGE or MESSAGE_ARRIVED, the MiPushMessage under "key_message") is handed to its callbacks.
package com.xiaomi.mipush.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.Serializable

object MiPushClient {
    const val COMMAND_REGISTER = "register"

    @JvmStatic fun registerPush(context: Context?, appId: String?, appKey: String?) {}
    @JvmStatic fun clearNotification(context: Context?) {}
}

class MiPushMessage : Serializable {
    var extra: Map<String, String> = emptyMap()
    var description: String = ""
    /** A notification (clicked when it comes with RECEIVE_MESSAGE) rather than a pass-through message. */
    var isNotified: Boolean = false
}

class MiPushCommandMessage {
    var command: String = ""
    var resultCode: Long = 0
}

abstract class PushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val message = intent?.getSerializableExtra("key_message") as? MiPushMessage ?: return
        when (intent.action) {
            "com.xiaomi.mipush.MESSAGE_ARRIVED" -> onNotificationMessageArrived(context, message)
            "com.xiaomi.mipush.RECEIVE_MESSAGE" ->
                if (message.isNotified) onNotificationMessageClicked(context, message) else onReceivePassThroughMessage(context, message)
        }
    }
    open fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {}
    open fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {}
    open fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {}
    open fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {}
    open fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {}
    open fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {}
}
