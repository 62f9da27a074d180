// Stand-in for FingerprintIdentify's listener contracts (not served).
package com.wei.android.lib.fingerprintidentify.base

/**
 * Only the two listener interfaces are given here, unlike the library's BaseFingerprint, which
 * also carries the identifying logic.
 */
abstract class BaseFingerprint {

    interface IdentifyListener {
        fun onSucceed()
        fun onNotMatch(availableTimes: Int)
        fun onFailed(isDeviceLocked: Boolean)
        fun onStartFailedByDeviceLocked()
    }

    fun interface ExceptionListener {
        fun onCatchException(exception: Throwable)
    }
}
