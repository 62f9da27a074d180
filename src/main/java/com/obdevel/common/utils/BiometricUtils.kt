/*
 * Checks whether the device can use weak-class biometrics and, when it can, runs a fingerprint
 * verification whose outcome is reported through a Kotlin lambda. getBiometricStatus is the only
 * query to BiometricManager. verifyThatTheDeviceSupportsBiometrics maps its status code to two
 * flags, while isShowBiometric logs the code and gates showBiometric. The BiometricPrompt path in
 * authenticate and createUi is a separate route that builds the system prompt directly.
 */
package com.obdevel.common.utils

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.LogUtils
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import com.hailong.biometricprompt.fingerprint.FingerprintVerifyManager

object BiometricUtils {

    /**
     * 校验设备是否支持指纹，且是否配置了指纹
     */
    fun verifyThatTheDeviceSupportsBiometrics(context: Context?, listener: (isBiometric: Boolean, isFingerprint: Boolean) -> Unit) {
        // A null context reports (false, false) at once, so the listener is called exactly once on
        // every path.
        if (context == null) {
            listener.invoke(false, false)
            return
        }
        val fingerprint = getBiometricStatus(context)
        Log.e(
            "BiometricUtils",
            fingerprint.toString()
        )
        // SUCCESS gives (true, true), NONE_ENROLLED or NO_HARDWARE give (true, false), and any
        // other code, such as HW_UNAVAILABLE, gives (false, false).
        when (fingerprint) {
            BiometricManager.BIOMETRIC_SUCCESS -> { // 支持指纹验证
                listener.invoke(true, true)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED, BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> { // 未配置指纹 || 没有合适的传感器或者没设置密码，例如手机没有指纹传感器
                listener.invoke(true, false)
            }
            else -> { // 不支持指纹
                listener.invoke(false, false)
            }
        }
    }

    /**
     * Queries BiometricManager for the BIOMETRIC_WEAK class only, and the returned code drives
     * both public entry points.
     */
    private fun getBiometricStatus(context: Context): Int {
        val manager = BiometricManager.from(context)
        return manager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK
        )
    }

    /**
     *  检查设备是否支持或开启生物识别功能
     */
    private fun isShowBiometric(context: Context?): Boolean {
        return if (context == null) {
            false
        } else {
            val fingerprint = getBiometricStatus(context)
            Log.e("BiometricManager", fingerprint.toString())
            // This when only logs. Codes it does not list fall through silently, and the result
            // depends solely on the comparison below it.
            when (fingerprint) {
                // 指示用户现在可以使用生物识别身份验证。这种方法的使用方式取决于应用程序。
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    LogUtils.e(
                        "BiometricManager",
                        "BIOMETRIC_SUCCESS"
                    )
                }
                // 传感器当前不可用
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                    LogUtils.e(
                        "BiometricManager",
                        "BIOMETRIC_ERROR_HW_UNAVAILABLE---传感器当前不可用，清稍后再试"
                    )
                }
                BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                    LogUtils.e(
                        "BiometricManager",
                        "BIOMETRIC_ERROR_NO_HARDWARE---没有合适的传感器或者没设置密码，例如手机没有指纹传感器"
                    )
                }
                // 用户的设备上没有录入任何生物特征信息
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    LogUtils.e(
                        "BiometricManager",
                        "BIOMETRIC_ERROR_NONE_ENROLLED---信息没有录入，比如还没录入指纹"
                    )
                }
            }
            fingerprint == BiometricManager.BIOMETRIC_SUCCESS
        }
    }

    /**
     * 显示可用的验证方式
     */
    fun showBiometric(
        context: Activity?,
        listener: (success: Boolean, content: String, userPwd: Boolean) -> Unit
    ) {
        // Both guards return without invoking the listener, so a caller gets no callback when the
        // context is null or biometrics are not ready.
        if (context == null) return
        if (!isShowBiometric(context)) return
        FingerprintVerifyManager.Builder(context)
            .callback(object : FingerprintCallback {
                // Success and ordinary failure both pass an empty message and userPwd = false.
                override fun onSucceeded() {
                    // 验证成功回调
                    listener.invoke(true, "", false)
                    LogUtils.e("authenticate", "onSucceed")
                }

                override fun onFailed() {
                    // 验证失败
                    LogUtils.e("authenticate", "onFailed---false")
                    listener.invoke(false, "", false)
                }

                // Hardware and enrollment failures pass a message and userPwd = true, which points
                // the caller to a password fallback.
                override fun onHwUnavailable() {
                    // 无指纹识别设备
                    LogUtils.e("authenticate", "onStartFailedByDeviceLocked")
                    listener.invoke(false, "无指纹识别设备", true)
                }

                override fun onNoneEnrolled() {
                    // 您尚未在系统设置中录入指纹,快去录入吧~
                    listener.invoke(false, "未添加指纹", true)
                }

                // Cancel and use-password events never reach the listener.
                override fun onCancel() {
                    // 指纹识别已取消 - 不处理
                }

                override fun onUsepwd() {
                    // 使用密码
                }
            })
            .enableAndroidP(true)
            .build()
    }

    /**
     * 展示指纹识别验证页面
     * @param fragmentActivity FragmentActivity 当前
     * @param callBack AuthenticationCallback
     */
    private fun authenticate(
        fragmentActivity: FragmentActivity,
        callBack: BiometricPrompt.AuthenticationCallback
    ) {
        val createUi = createUi()
        // Callbacks run on the activity's main executor, so callBack may touch views directly.
        val biometricPrompt = BiometricPrompt(
            fragmentActivity, ContextCompat.getMainExecutor(fragmentActivity),
            callBack
        )
        biometricPrompt.authenticate(
            createUi
        )
    }

    private fun createUi(): BiometricPrompt.PromptInfo {
        // Device credential is not among the allowed authenticators, so the negative button text
        // is required or build() throws. Requiring confirmation asks for an explicit confirm after
        // a passive biometric match.
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle("开始验证")
            .setSubtitle("请触摸传感器")
            .setNegativeButtonText("取消？")
            .setConfirmationRequired(true)
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            .build()
    }
}
