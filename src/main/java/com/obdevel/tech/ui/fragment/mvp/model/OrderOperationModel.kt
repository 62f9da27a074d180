/*
 * Turns each order action into a call on the API service obtained from retrofitFactory. Start and
 * finish build a query map and add the certificationType entry only when it is not -1. refundOrder
 * picks one of two endpoints by isAgree, and the other methods pass their arguments straight
 * through.
 */
package com.obdevel.tech.ui.fragment.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.ui.fragment.mvp.contrat.OrderOperationContract

import io.reactivex.rxjava3.core.Observable

/**
 *
 * @ClassName:      OrderOperationModel
 * @Description:    订单列表操作事件约定
 */
class OrderOperationModel : BaseModel(), OrderOperationContract.Model {
    /**
     * Every method here returns null instead of throwing when retrofitFactory gives null.
     */
    override fun confirmOrder(techId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.confirmOrder(techId, orderNo)
    }

    override fun orderStart(
        techId: Int, orderNo: String, certificationType: Int
    ): Observable<HttpResult<Any>>? {
        // LinkedHashMap keeps the entries in insertion order: techId, orderNo, then
        // certificationType.
        val queryMap = LinkedHashMap<String, String>()
        queryMap["techId"] = "$techId"
        queryMap["orderNo"] = orderNo
        // -1 is the contract's default and means no certification type. For example, 1 adds
        // certificationType=1, while -1 sends only techId and orderNo.
        if (certificationType != -1) queryMap["certificationType"] = "$certificationType"

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderStart(queryMap)
    }


    override fun orderAccomplish(
        techId: Int, orderNo: String, certificationType: Int
    ): Observable<HttpResult<Any>>? {
        val queryMap = LinkedHashMap<String, String>()
        queryMap["techId"] = "$techId"
        queryMap["orderNo"] = orderNo
        // Same rule as orderStart: the entry appears only when the caller passed a value other
        // than -1.
        if (certificationType != -1) {
            queryMap["certificationType"] = "$certificationType"
        }

        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.orderAccomplish(queryMap)
    }

    override fun refundOrder(
        techId: Int, orderNo: String, refundNo: String, isAgree: Boolean
    ): Observable<HttpResult<Any>>? {
        // isAgree picks the endpoint and is not sent as a field. Both endpoints receive the same
        // three arguments.
        return if (isAgree) {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.refundOrderAgree(
                    techId, orderNo, refundNo
                )
        } else {
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.refundOrderRefuse(
                    techId, orderNo, refundNo
                )
        }
    }

    override fun getSecretPhone(
        techId: Int, orderNo: String
    ): Observable<HttpResult<String>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.getSecretPhone(techId, orderNo)
    }

    override fun policeOrder(
        techId: Int, orderNo: String, phone: String
    ): Observable<HttpResult<Any>>? {
        // phone is forwarded unchanged together with the order number, and no formatting or check
        // happens here.
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.policeOrder(techId, orderNo, phone)
    }

    override fun cancelOrderPlus(techId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
            ?.cancelOrderPlus(techId, orderNo)
    }


}
