/*
 * Holds one tab's status code, label and mutable selection flag.
 */
package com.obdevel.app.activity.adapter

data class MyAttendedTabBean constructor(
    val status:Int = -1,
    val label:String = "",
    var isSelect:Boolean = false
)
