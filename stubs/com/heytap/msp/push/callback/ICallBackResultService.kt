// Stand-in for OPPO push's result callback (not served).
package com.heytap.msp.push.callback

interface ICallBackResultService {
    fun onRegister(code: Int, regId: String?)
    fun onUnRegister(code: Int)
    fun onSetPushTime(code: Int, time: String?)
    fun onGetPushStatus(code: Int, status: Int)
    fun onGetNotificationStatus(code: Int, status: Int)
}
