// Stand-in for QiYu customer service (not served), no SDK behaviour: no session, so no unread messages.
package com.qiyukf.unicorn.api

object Unicorn {
    @JvmStatic fun getUnreadCount(): Int = 0
}
