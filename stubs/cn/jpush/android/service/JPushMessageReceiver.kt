// Stand-in for JPush's receiver and service bases (not served): what Android delivers to the receiver (JPushInterface's
// actions, the message's extras JSON and alert) is handed to its callbacks; the service does nothing.
package cn.jpush.android.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val message = NotificationMessage().apply {
            notificationExtras = intent?.getStringExtra(JPushInterface.EXTRA_EXTRA) ?: ""
            notificationContent = intent?.getStringExtra(JPushInterface.EXTRA_ALERT) ?: ""
        }
        when (intent?.action) {
            JPushInterface.ACTION_NOTIFICATION_OPENED -> onNotifyMessageOpened(context, message)
            JPushInterface.ACTION_NOTIFICATION_RECEIVED -> onNotifyMessageArrived(context, message)
            JPushInterface.ACTION_REGISTRATION_ID -> onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID))
        }
    }
    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}
    open fun onRegister(context: Context?, registrationId: String?) {}
}

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
