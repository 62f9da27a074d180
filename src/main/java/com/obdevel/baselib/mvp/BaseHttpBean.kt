/*
 * Holds the status fields shared by HTTP responses; code defaults to -1 and message to empty.
 */
package com.obdevel.baselib.mvp

open class BaseHttpBean{
    val code:Int? = -1
    val message:String = ""
}
