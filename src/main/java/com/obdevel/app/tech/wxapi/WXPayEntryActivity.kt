/*
 * Receives WeChat SDK callbacks after a payment. onCreate hands the launching intent to the WXUtil
 * API object, which calls onResp. For the payment type, respPay reads the PayResp fields and posts
 * WxPaySuccess on the default EventBus. The activity closes after any non-null response.
 */
package com.obdevel.app.tech.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.obdevel.common.event.WxPaySuccess
import com.obdevel.common.utils.WXUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付回调
 */
class WXPayEntryActivity : AppCompatActivity(),IWXAPIEventHandler {

    private val _tag = "WXPayEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val wxapi = WXUtil.instance.wxApi
        wxapi?.handleIntent(intent, this)

    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            LogUtils.vTag(_tag, "errCode=${baseResp.errCode}  errStr=${baseResp.errStr} openId=${baseResp.openId}")
            when(baseResp.type) {
                // 支付
                5 -> {
                    respPay(baseResp)
                }
            }
            finish()
        }
    }

    override fun onReq(baseReq: BaseReq?) {
        LogUtils.vTag(_tag, "onReq=${baseReq}")
    }

    private fun respPay(baseResp: BaseResp) {
        // This cast is reached only from the payment branch of onResp.
        val response = baseResp as PayResp

        LogUtils.vTag(_tag, "prepayId=${response.prepayId}  returnKey=${response.returnKey} extData=${response.extData}")
        // Unlike the share handler, this event is posted for every result code, so subscribers
        // must check the code they receive before treating a payment as done.
        EventBus.getDefault().post(WxPaySuccess(response.errCode))

    }

}
