/*
 * Builds each payment request on the technician service obtained from retrofitFactory. Each method
 * passes a fixed third argument: 1 for aliPayOrder, 2 for weChatPayOrder and 3 for payBond, the
 * same codes the presenter switches on. Every method returns null when retrofitFactory or the
 * service is null.
 */
package com.obdevel.tech.ui.activity.pay.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.OrderWxPayBean
import com.obdevel.tech.ui.activity.pay.mvp.contract.ConfirmOrderPayContract
import io.reactivex.rxjava3.core.Observable

class ConfirmOrderPayModel : BaseModel(), ConfirmOrderPayContract.Model {

    override fun payBond(techId: Int, orderFee: Int): Observable<HttpResult<Any>>? {
        // Passes techId and orderFee through unchanged, with the fixed code 3.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.payBond(techId, orderFee, 3)
    }

    override fun aliPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<String>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.aliPayOrder(memberId, orderFree, 1)
    }

    override fun weChatPayOrder(memberId: Int, orderFree: Int): Observable<HttpResult<OrderWxPayBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.weChatPayOrder(memberId, orderFree, 2)
    }
}
