// Stand-in for NetEase NIM (not served in a fitting version), no SDK behaviour: no session, so no unread messages.
package com.netease.nimlib.sdk

import com.netease.nimlib.sdk.msg.MsgService

object NIMClient {
    private val msgService = object : MsgService {
        override val totalUnreadCount: Int get() = 0
    }

    @JvmStatic
    fun <T> getService(clazz: Class<T>): T = clazz.cast(
        if (clazz == MsgService::class.java) msgService else throw IllegalArgumentException("no service ${clazz.name}")
    )!!
}
