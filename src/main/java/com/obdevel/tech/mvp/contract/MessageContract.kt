/*
 * MVP contract for technician messages. It covers a count summary, a paged list by msgType,
 * marking all messages read for a show type, and marking one message read. techId, msgType, ps and
 * pn are View properties matching the Model's getMessageList arguments.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.MessageBean
import com.obdevel.tech.api.MessageCountBean
import io.reactivex.rxjava3.core.Observable

interface MessageContract {
    interface View : BaseContract.View {
        val techId: Int
        val msgType: Int
        val ps: Int
        val pn: Int

        /**
         * 消息统计
         * @param bean MessageCountBean
         */
        fun onGetMessageCountSuccess(bean: MessageCountBean?)

        /**
         * 消息列表
         * @param list List<MessageBean>
         * @param total Int?
         */
        fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?)

        /**
         * 全部已读
         */
        fun onMessageReadAllSuccess()

        /**
         * 已读成功
         * @param obj Int?
         */
        fun onReadMessageSuccess(obj: Int?)
    }

    interface Model : BaseContract.Model {
        fun getMessageCount(techId: Int): Observable<HttpResult<MessageCountBean>>?
        fun getMessageList(
            techId: Int, msgType: Int, ps: Int, pn: Int
        ): Observable<HttpPageResult<MessageBean>>?

        fun messageReadAll(techId: Int, showType: Int): Observable<HttpResult<Any>>?
        fun readMessage(techId: Int, messageId: Int): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getMessageCount()
        fun getMessageList()
        fun httpMessageReadAll(showType: Int)
        fun readMessage(messageId: Int)
    }

    /**
     * Values for httpMessageReadAll's showType: 1 and 0.
     */
    companion object {
        const val message_read_all_show_type_wash_shoes = 1
        const val message_read_all_show_type_other = 0
    }
}
