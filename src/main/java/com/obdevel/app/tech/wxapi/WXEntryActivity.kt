/*
 * Receives WeChat SDK callbacks after a share. onCreate passes the launching intent to the shared
 * API object from WXUtil, which calls back onResp or onReq on this activity. A share response with
 * ERR_OK posts a WxShareSuccess event on the default EventBus for subscribers elsewhere. The
 * activity then closes.
 */
package com.obdevel.app.tech.wxapi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.obdevel.common.event.WxShareSuccess
import com.obdevel.common.utils.WXUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * 微信分享回调
 */
class WXEntryActivity:AppCompatActivity(),IWXAPIEventHandler {

    private val _tag = "WXEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val wxapi = WXUtil.instance.wxApi
        wxapi?.handleIntent(intent, this)

    }

    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            LogUtils.vTag(_tag, "errCode=${baseResp.errCode}  errStr=${baseResp.errStr} openId=${baseResp.openId} type=${baseResp.type}")
            // Response types other than the share branch are ignored, yet still reach finish
            // below.
            when(baseResp.type) {
                // 分享消息
                2 -> {
                    // Failed or cancelled shares post no event.
                    if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                        LogUtils.dTag(_tag, "分享成功")
                        EventBus.getDefault().post(WxShareSuccess())
                    }
                }
            }

            // Runs only for a non-null response; a null response leaves the activity open.
            finish()
        }
    }

    override fun onReq(baseReq: BaseReq?) {
        LogUtils.vTag(_tag, "onReq=${baseReq}")
    }
}
