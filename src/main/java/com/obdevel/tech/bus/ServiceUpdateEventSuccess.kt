package com.obdevel.tech.bus

/**
 * @desc 服务状态更新成功
 */
class ServiceUpdateEventSuccess
