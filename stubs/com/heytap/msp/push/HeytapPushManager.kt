// Stand-in for OPPO push (not served), no SDK behaviour: calls do nothing and the callback is never answered.
package com.heytap.msp.push

import android.content.Context
import com.heytap.msp.push.callback.ICallBackResultService

object HeytapPushManager {
    @JvmStatic fun init(context: Context, debug: Boolean) {}
    @JvmStatic fun register(context: Context, appKey: String, appSecret: String, callback: ICallBackResultService?) {}
    @JvmStatic fun requestNotificationPermission() {}
}
