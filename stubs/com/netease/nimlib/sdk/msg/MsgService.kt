// Stand-in for NetEase NIM's message service (not served).
package com.netease.nimlib.sdk.msg

interface MsgService {
    val totalUnreadCount: Int
}
