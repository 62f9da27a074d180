package com.obdevel.tech.bus

/**
 * @desc 订单状态修改成功
 */
class OrderUpdateStateEventSuccess
