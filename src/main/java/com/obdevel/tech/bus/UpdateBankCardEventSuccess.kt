package com.obdevel.tech.bus

/**
 * @desc 更新银行卡成功
 */
class UpdateBankCardEventSuccess
