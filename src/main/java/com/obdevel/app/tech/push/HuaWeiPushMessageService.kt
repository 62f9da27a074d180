/*
 * Receives Huawei HMS push callbacks: a new token is stored in SPUtils under push_registration_id
 * and logged, while token errors and incoming messages are only logged.
 */
package com.obdevel.app.tech.push

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaWeiPushMessageService : HmsMessageService() {

    companion object {
        private const val TAG = "HuaWeiPushMessageService"
    }

    /**
     * 华为推送注册成功后 获取的token-registrationId
     **/
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // A null token is stored as an empty string, overwriting any earlier value.
        savePushRegId(token ?: "")
        LogUtils.d(TAG, "onNewToken--$token")
    }

    /**
     * 华为注册失败回调
     **/
    override fun onTokenError(e: Exception?) {
        super.onTokenError(e)
        LogUtils.e(TAG, "onTokenError--$e")
    }

    /**
     * 华为推送消息到来时的回调
     **/
    override fun onMessageReceived(message: RemoteMessage?) {
        // The message is only logged; nothing here reads its data or navigates.
        super.onMessageReceived(message)
        LogUtils.d(TAG, "onMessageReceived--$message")
    }

    /**
     * 存储华为注册之后返回的token
     * @param token 华为注册之后返回的token
     */
    private fun savePushRegId(token: String) {
        SPUtils.getInstance().put("push_registration_id", token)
        LogUtils.dTag("savePushRegId", token)
    }
}
