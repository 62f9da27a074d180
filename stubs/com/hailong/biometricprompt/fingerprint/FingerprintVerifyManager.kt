// Stand-in for the hailong biometric prompt (not served), no SDK behaviour: no fingerprint hardware, build() reports onHwUnavailable.
package com.hailong.biometricprompt.fingerprint

import android.app.Activity

class FingerprintVerifyManager private constructor(callback: FingerprintCallback?) {

    init {
        callback?.onHwUnavailable()
    }

    class Builder(private val activity: Activity) {
        private var callback: FingerprintCallback? = null

        fun callback(callback: FingerprintCallback) = apply { this.callback = callback }
        fun enableAndroidP(enable: Boolean) = this
        fun build() = FingerprintVerifyManager(callback)
    }
}

interface FingerprintCallback {
    fun onSucceeded()
    fun onFailed()
    fun onUsepwd()
    fun onNoneEnrolled()
    fun onHwUnavailable()
    fun onCancel()
}
