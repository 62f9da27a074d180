package com.obdevel.tech.bus

/**
 * @desc 提现成功
 */
class WithdrawEventSuccess{}
