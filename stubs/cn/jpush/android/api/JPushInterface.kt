// Stand-in for JPush (not served), no SDK behaviour: nothing registers or arrives; only the stopped flag is kept.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {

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
