/*
 * Drives the message screen: it loads a page of messages and the message count, and marks one or
 * all messages read, taking the technician ID, type and paging values from the view. Both read
 * operations post a MessageManagerTotalEvent on success. While registered, the presenter handles
 * that event by calling getMessageCount, so each successful read is followed by a fresh count
 * request, as is any other post of that event.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.event.MessageManagerTotalEvent
import com.obdevel.tech.mvp.contract.MessageContract
import com.obdevel.tech.mvp.model.MessageModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 消息列表-presenter
 */
class MessagePresenter: BasePresenter<MessageContract.View, MessageModel>(), MessageContract.Presenter {
    override fun createModel(): MessageModel {
        return MessageModel()
    }

    override fun getMessageList() {
        mView?.let {
            mModel?.getMessageList(it.techId, it.msgType, it.ps, it.pn)?.let { e->
                e.httpResult(mView, mModel){ r->
                    mView?.onGetMessageListSuccess(r.data, r.total)
                }
            }
        }
    }

    override fun readMessage(messageId: Int) {
        mView?.let {
            mModel?.readMessage(it.techId, messageId)?.let { e->
                e.httpResult(mView, mModel, false){ r->
                    mView?.onReadMessageSuccess(r.code)
                    EventBus.getDefault().post(MessageManagerTotalEvent())
                }
            }
        }
    }

    override fun httpMessageReadAll(showType: Int) {
        mView?.let {
            // Only this call guards against a -1 techId; the early return leaves the view without
            // any callback.
            if (it.techId == -1) return
            mModel?.messageReadAll(it.techId, showType)?.let { e->
                e.httpResult(mView, mModel, false){ _->
                    mView?.onMessageReadAllSuccess()
                    EventBus.getDefault().post(MessageManagerTotalEvent())
                }
            }
        }
    }

    override fun getMessageCount() {
        mView?.let {
            mModel?.getMessageCount(it.techId)?.let { e->
                e.httpResult(mView, mModel, false){ r->
                    mView?.onGetMessageCountSuccess(r.data)
                }
            }
        }
    }

    override fun useEventBus(): Boolean = true

    @Subscribe
    fun onMessageManagerTotalEvent(e: MessageManagerTotalEvent) {
        getMessageCount()
    }
}
