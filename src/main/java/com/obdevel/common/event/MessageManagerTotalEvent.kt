package com.obdevel.common.event

/**
 * 消息未读数需要刷新
 */
class MessageManagerTotalEvent
