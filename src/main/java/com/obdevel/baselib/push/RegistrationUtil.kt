/*
 * Supplies the push registration id and the device maker and model through one lazily created
 * shared instance.
 */
package com.obdevel.baselib.push

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils

class RegistrationUtil {

    fun getPushRegistration(context: Context?): String {
        // The vendor channel's id (saved by InItPushExt / HuaWeiPushMessageService) comes first, then JPush's. A null or
        // empty ID becomes "0", so callers always get a non-empty string.
        var registrationId = SPUtils.getInstance().getString("push_registration_id").ifEmpty { JPushInterface.getRegistrationID(context) ?: "" }
        // Logged before the "0" fallback, so an empty id shows here as empty.
        LogUtils.e("推送Id", registrationId)
        if (registrationId.isEmpty()) {
            registrationId = "0"
        }
        return registrationId
    }


    /**
     * Returns DeviceUtils' values unchanged, with no fallback of its own.
     */
    fun getManufacturer(): String {
        return DeviceUtils.getManufacturer()
    }

    fun getModel(): String {
        return DeviceUtils.getModel()
    }


    companion object {
        private var instance: RegistrationUtil? = null
        /**
         * Creates the shared instance on first call, checking again inside a lock on the class.
         */
        fun instance(): RegistrationUtil? {
            if (instance == null) {
                synchronized(RegistrationUtil::class.java) {
                    if (instance == null) {
                        instance = RegistrationUtil()
                    }
                }
            }
            return instance
        }
    }
}
