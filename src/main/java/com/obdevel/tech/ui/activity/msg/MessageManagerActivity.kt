/*
 * Lists unread message counts for three categories and opens the message list of the tapped one.
 * Each time the screen starts it asks the presenter for counts. The presenter's success callback
 * puts each count on its badge through setCount. The toolbar's right button asks the presenter to
 * mark all messages read. onMessageReadAllSuccess does nothing here, so the badges change only at
 * the next onStart. The list and read callbacks of the shared contract are left empty.
 */
package com.obdevel.tech.ui.activity.msg

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.tech.R
import com.obdevel.tech.api.MessageBean
import com.obdevel.tech.api.MessageCountBean
import com.obdevel.tech.mvp.contract.MessageContract
import com.obdevel.tech.mvp.presenter.MessagePresenter

/**
 * 消息管理：按类型列出未读数，点击进入消息列表
 */
@Route(path = "/technician/activity/messageManager")
class MessageManagerActivity : BaseMvpActivity<MessageContract.View, MessagePresenter>(), MessageContract.View {

    override fun afterLayoutRes() = R.layout.activity_message_manager

    override fun createPresenter() = MessagePresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_message_manager), "消息",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9))
        findViewById<ToolbarNavigationView>(R.id.toolbar_message_manager).setBtnRightText("全部已读")
            .setBtnRightClickListener { mPresenter?.httpMessageReadAll(MessageContract.message_read_all_show_type_other) }
        // The three rows open the list with msgType 1 (order), 2 (notify) and 3 (ad), passed as an
        // int extra on the list route.
        findViewById<View>(R.id.cl_message_manager_order).setOnClickListener { jumpMessageList(1) }
        findViewById<View>(R.id.cl_message_manager_notify).setOnClickListener { jumpMessageList(2) }
        findViewById<View>(R.id.cl_message_manager_ad).setOnClickListener { jumpMessageList(3) }
    }

    // Counts are reloaded each time the screen shows, e.g. after reading messages in the list.
    override fun onStart() {
        super.onStart()
        mPresenter?.getMessageCount()
    }

    /**
     * Falls back to -1 when no technician is logged in.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1
    /**
     * This screen only asks for counts, so msgType, ps and pn stay 0.
     */
    override val msgType: Int get() = 0
    override val ps: Int get() = 0
    override val pn: Int get() = 0

    /**
     * A null bean counts as zero for every category, which hides all three badges.
     */
    override fun onGetMessageCountSuccess(bean: MessageCountBean?) {
        setCount(R.id.tv_message_manager_order_num, bean?.msgOrderNum ?: 0)
        setCount(R.id.tv_message_manager_notify_num, bean?.msgNotifyNum ?: 0)
        setCount(R.id.tv_message_manager_ad_num, bean?.msgAdNum ?: 0)
    }

    override fun onGetMessageListSuccess(list: List<MessageBean>?, total: Int?) {}

    override fun onMessageReadAllSuccess() {}

    override fun onReadMessageSuccess(obj: Int?) {}

    private fun setCount(id: Int, count: Int) {
        findViewById<AppCompatTextView>(id).apply {
            // The text is capped: 150 shows "99+" and 7 shows "7". A count of zero or below hides
            // the badge altogether.
            text = if (count > 99) "99+" else count.toString()
            visibility = if (count > 0) View.VISIBLE else View.GONE
        }
    }

    private fun jumpMessageList(msgType: Int) {
        ARouter.getInstance().build("/technician/activity/message_list").withInt("msgType", msgType).navigation(this)
    }
}
