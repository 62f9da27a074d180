package com.obdevel.tech.bus

/**
 * 关注状态改变成功
 */
class FollowUpdateEventSuccess
