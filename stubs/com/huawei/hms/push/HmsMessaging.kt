// Stand-in for Huawei HMS push (not served), no SDK behaviour: turning push off fails, the service gets no messages.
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
    open fun onNewToken(token: String?) {}
    open fun onTokenError(e: Exception?) {}
    open fun onMessageReceived(message: RemoteMessage?) {}
}
