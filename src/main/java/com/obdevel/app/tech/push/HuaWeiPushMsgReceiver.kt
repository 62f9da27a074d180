package com.obdevel.app.tech.push

import com.huawei.hms.support.api.push.PushMsgReceiver

/**
 * 华为推送的广播接收
 **/
class HuaWeiPushMsgReceiver : PushMsgReceiver()
