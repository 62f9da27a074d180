// Stand-in for JPush (not served), no SDK behaviour: nothing registers; only the stopped flag is kept. The action and extra
// names are the SDK's public ones, under which a delivery is handed to JPushMessageReceiver.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

    const val ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION"
    const val ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED"
    const val ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED"
    const val EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID"
    const val EXTRA_ALERT = "cn.jpush.android.ALERT"
    const val EXTRA_EXTRA = "cn.jpush.android.EXTRA"

    private var stopped = false

    @JvmStatic fun init(context: Context?) {}
    @JvmStatic fun isPushStopped(context: Context?): Boolean = stopped
    @JvmStatic fun resumePush(context: Context?) { stopped = false }
    @JvmStatic fun stopPush(context: Context?) { stopped = true }
    /** No registration without the SDK: always empty. */
    @JvmStatic fun getRegistrationID(context: Context?): String = ""
    @JvmStatic fun clearAllNotifications(context: Context?) {}
    @JvmStatic fun requestPermission(context: Context?) {}
}

class NotificationMessage {
    var notificationExtras: String = ""
    var notificationContent: String = ""
}

class CustomMessage
