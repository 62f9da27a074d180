/*
 * Wraps the technician message endpoints: a paged list filtered by msgType, marking one message or
 * all of a showType as read, and a count summary. Each call goes through safe calls, so a null
 * retrofitFactory yields null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.MessageBean
import com.obdevel.tech.api.MessageCountBean
import com.obdevel.tech.mvp.contract.MessageContract

import io.reactivex.rxjava3.core.Observable

class MessageModel: BaseModel(), MessageContract.Model {
    override fun getMessageList(techId: Int,msgType:Int,ps:Int, pn:Int): Observable<HttpPageResult<MessageBean>>? =
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                    ?.getMessageList(techId,msgType,ps, pn)

    override fun readMessage(techId: Int, messageId: Int): Observable<HttpResult<Any>>? =
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.readMessage(techId,messageId)
    /**
     * Marks messages read in bulk by showType rather than by message id.
     */
    override fun  messageReadAll( techId: Int, showType: Int): Observable<HttpResult<Any>>? =
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                    ?.messageReadAll(techId,showType)
    /**
     * The count comes from the service's totalByState endpoint, despite this method's different
     * name.
     */
    override fun  getMessageCount( techId: Int): Observable<HttpResult<MessageCountBean>>? =
            retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)
                ?.totalByState(techId)
}
