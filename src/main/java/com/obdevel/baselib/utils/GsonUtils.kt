package com.obdevel.baselib.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    /** 解析失败或 json 为空时返回 null */
    fun <T> stringToJson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }

    fun jsonToString(any: Any?): String = gson.toJson(any)
}
