package com.obdevel.baselib.utils

import java.security.MessageDigest

object MD5Util {
    /** UTF-8 字节的 MD5，小写十六进制 */
    fun string2MD5(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
