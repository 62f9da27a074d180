// Stand-in for Vivo's push receiver base (not served): what Android delivers to it (action com.vivo.pushclient.action.RECEIVE,
// the UPSNotificationMessage under "notification_message", "clicked" for a tap) is handed to its callbacks.
package com.vivo.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage

abstract class BasePushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != "com.vivo.pushclient.action.RECEIVE") return
        val msg = intent.getSerializableExtra("notification_message") as? UPSNotificationMessage ?: return
        if (intent.getBooleanExtra("clicked", false)) onNotificationMessageClicked(context, msg) else onNotificationMessageArrived(context, msg)
    }
    open fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {}
    open fun onNotificationMessageArrived(context: Context?, msg: UPSNotificationMessage?): Boolean = false
    open fun onReceiveRegId(context: Context?, regId: String?) {}
}
