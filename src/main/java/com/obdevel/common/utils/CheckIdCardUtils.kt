/*
 * Validates bank card numbers by their length and the Luhn checksum.
 */
package com.obdevel.common.utils

object CheckIdCardUtils {
    /**
     * 银行卡号校验：15~19 位数字且通过 Luhn 校验
     */
    fun checkBankCard(cardNo: String): Boolean {
        if (!cardNo.matches(Regex("\\d{15,19}"))) return false
        var sum = 0
        cardNo.reversed().forEachIndexed { index, c ->
            val d = c - '0'
            // Counting from the rightmost digit, every second digit is doubled, and 9 is
            // subtracted when the result is above 9; for example, 8 becomes 16 and then 7.
            sum += if (index % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }
        return sum % 10 == 0
    }
}
