/*
 * Sends a Umeng custom event, attaching the logged-in tech's id as an attribute when one is
 * available.
 */
package com.obdevel.common.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.obdevel.baselib.api.LoginResultHelp
import com.umeng.analytics.MobclickAgent

object UMUtils {

    /**
     * 自定义属性事件
     *
     * @param context Context
     * @param eventID String 事件ID
     */
    fun postUmCustomEvent(context: Context?, eventID: String) {

        when {
            eventID.isEmpty() -> LogUtils.dTag("UMUtils","eventId is empty")
            else -> {
                LogUtils.dTag("UMUtils","eventId = $eventID")
                // A missing tech or tech id is mapped to -1, which marks "no attribute" below.
                val techId = LoginResultHelp.getTech()?.techId ?: -1
                val map = LinkedHashMap<String, Any>()
                if (techId!=-1){
                    map["techId"] = techId
                }
                when {
                    // The map is empty only when there is no tech id. In that case the plain event
                    // is sent; otherwise the event is sent with the techId attribute.
                    map.isEmpty() -> MobclickAgent.onEvent(context, eventID)
                    else -> MobclickAgent.onEventObject(context, eventID, map)
                }

            }
        }
    }
}
