// Stand-in for JPush's receiver and service bases (not served), no SDK behaviour: nothing is ever delivered to them.
package cn.jpush.android.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
    open fun onMessage(context: Context?, customMessage: CustomMessage?) {}
    open fun onRegister(context: Context?, registrationId: String?) {}
}

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
