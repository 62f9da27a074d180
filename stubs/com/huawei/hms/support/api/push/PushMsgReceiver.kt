// Stand-in for Huawei's push receiver base (not served), no SDK behaviour: it handles nothing.
package com.huawei.hms.support.api.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class PushMsgReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
}
