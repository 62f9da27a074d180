/*
 * Turns a push notification's link code and parameter string into an ARouter navigation for the
 * technician side. The Xiaomi and JPush receivers call toJumpActivity on the single instance
 * returned by get(), which forwards to a when over fixed link codes. Several codes open the
 * technicianMain route with a different select_type tab index. Codes not listed fall through the
 * when, and nothing opens.
 */
package com.obdevel.app.tech.push

import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.utils.GsonUtils
import com.obdevel.tech.ui.activity.msg.MessageListActivity

/**
 * 推送工具类
 **/
class CMPushUtil private constructor() {

    /**
     * 跳转地址 link 参考推送定义的链接code
     **/
    fun toJumpActivity(link: String, linkParam: String) {
        // Passes both arguments on unchanged; linkParam is only read for the orderDetail code.
        techClickNotification(link, linkParam)
    }

    /**
     * 点击推送通知跳转~技师端
     **/
    private fun techClickNotification(link: String, linkParam: String) {
        when (link) {
            "timePage" -> ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 1).navigation()
            //保证金页面
            "techBond" -> ARouter.getInstance().build("/technician/activity/security_money").navigation()
            //技师主页
            "techHome" -> ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 5).navigation()
            //个人信息
            "techInfo" -> ARouter.getInstance().build("/technician/activity/personInfo").navigation()
            //时间页面
            "techTime" -> ARouter.getInstance().build("/technician/activity/serviceTime").navigation()
            //评价页面
            "techComment" -> ARouter.getInstance().build("/technician/activity/user_evaluation").navigation()
            //我的服务
            "techService" -> ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 2).navigation()
            //订单详情
            "orderDetail" -> {
                // linkParam is expected to be JSON carrying orderNo, and the result is treated as
                // nullable.
                val orderNum = GsonUtils.stringToJson(linkParam, MessageListActivity.OrderNum::class.java)
                // The elvis binds before the comparison, so a null result, a null orderNo or an
                // empty one all give 0 and skip navigation; for example orderNo "A1" has length 2
                // and opens order_details.
                if (orderNum?.orderNo?.length ?: 0 > 0) {
                    ARouter.getInstance().build("/technician/activity/order_details").withString("parameter_order_no", orderNum?.orderNo).navigation()
                }
            }
            "techChuMo" -> ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 4).navigation()
            //我的订单
            "techOrder" -> ARouter.getInstance().build("/technician/activity/technicianMain").withInt("select_type", 3).navigation()
            //导师绑定
            "techProxy" -> ARouter.getInstance().build("/technician/activity/mentorBinding").navigation()
            //新手学习
            "techStudy" -> ARouter.getInstance().build("/technician/activity/greenHand").navigation()
            //收益统计
            "techIncome" -> ARouter.getInstance().build("/technician/activity/income_statistics").navigation()
            //我的钱包
            "techWallet" -> ARouter.getInstance().build("/technician/activity/my_wallet").navigation()
        }
    }

    companion object {
        private var instance: CMPushUtil? = null

        private fun getInstance(): CMPushUtil? {
            if (instance == null) {
                instance = CMPushUtil()
            }
            return instance
        }

        /**
         * Synchronized on the companion, so the check-then-create in getInstance runs under one
         * lock when reached through get(); the !! holds because getInstance assigns a non-null
         * instance if none existed.
         */
        @Synchronized
        fun get(): CMPushUtil {
            return getInstance()!!
        }
    }
}
