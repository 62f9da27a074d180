// Stand-in for Vivo's push receiver base (not served), no SDK behaviour: nothing is ever delivered to it.
package com.vivo.push.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.push.model.UPSNotificationMessage

abstract class BasePushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
    open fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {}
    open fun onNotificationMessageArrived(context: Context?, msg: UPSNotificationMessage?): Boolean = false
    open fun onReceiveRegId(context: Context?, regId: String?) {}
}
