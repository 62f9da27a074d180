// Stand-in for QiYu customer service (not served), no SDK behaviour: no session, so no unread messages, and opening the
// chat opens nothing (no QiYu account can be reached here).
package com.qiyukf.unicorn.api

import android.content.Context

object Unicorn {
    @JvmStatic fun getUnreadCount(): Int = 0

    @JvmStatic fun openServiceActivity(context: Context, title: String, source: ConsultSource) {}
}

/** Where a chat was opened from: the page's address, its title and custom data. */
class ConsultSource(val uri: String?, val title: String?, val custom: String?)
