/*
 * Carries signed payment parameters for an order; Gson maps the JSON key "package" to packageStr.
 */
package com.obdevel.tech.api

import com.google.gson.annotations.SerializedName

data class OrderWxPayBean(val appid: String, val noncestr: String, @SerializedName("package") val packageStr: String, val partnerid: String, val prepayid: String, val sign: String, val timestamp: String)
