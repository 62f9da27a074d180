// Stand-in for Huawei HMS push (not served), no SDK behaviour: turning push off fails. What Android starts the service with
// (action com.huawei.push.action.MESSAGING_EVENT, "message_type" new_token with "device_token", or received_message) is
// handed to its callbacks.
package com.huawei.hms.push

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException

class HmsMessaging private constructor() {
    fun turnOffPush(): Task<Void> = Task(ApiException("HMS Core is not available"))

    companion object {
        @JvmStatic fun getInstance(context: Context): HmsMessaging = HmsMessaging()
    }
}

class RemoteMessage

open class HmsMessageService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == "com.huawei.push.action.MESSAGING_EVENT") when (intent.getStringExtra("message_type")) {
            "new_token" -> onNewToken(intent.getStringExtra("device_token"))
            "received_message" -> onMessageReceived(RemoteMessage())
        }
        return START_NOT_STICKY
    }

    open fun onNewToken(token: String?) {}
    open fun onTokenError(e: Exception?) {}
    open fun onMessageReceived(message: RemoteMessage?) {}
}
