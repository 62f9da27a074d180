package com.obdevel.tech.bus

/**
 * @desc 添加地址成功
 */
class AddAddressEventSuccess
