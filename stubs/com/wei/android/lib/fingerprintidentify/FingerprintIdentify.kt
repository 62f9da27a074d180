// Stand-in for FingerprintIdentify (not served), no SDK behaviour: no fingerprint hardware and none enrolled; identifying never starts.
package com.wei.android.lib.fingerprintidentify

import android.content.Context
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

class FingerprintIdentify(context: Context?) {
    val isHardwareEnable: Boolean get() = false
    val isRegisteredFingerprint: Boolean get() = false

    fun setSupportAndroidL(support: Boolean) {}
    fun setExceptionListener(listener: BaseFingerprint.ExceptionListener?) {}
    fun init() {}
    fun startIdentify(maxAvailableTimes: Int, listener: BaseFingerprint.IdentifyListener?) {}
    fun cancelIdentify() {}
}
