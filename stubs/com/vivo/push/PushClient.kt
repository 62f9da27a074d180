// Stand-in for Vivo push (not served), no SDK behaviour: calls do nothing and no callback is ever answered.
package com.vivo.push

import android.content.Context

class PushClient private constructor() {
    fun initialize() {}
    fun turnOffPush(listener: IPushActionListener?) {}

    companion object {
        @JvmStatic fun getInstance(context: Context): PushClient = PushClient()
    }
}

fun interface IPushActionListener {
    fun onStateChanged(state: Int)
}

@Retention(AnnotationRetention.BINARY)
annotation class NoPorGuard
