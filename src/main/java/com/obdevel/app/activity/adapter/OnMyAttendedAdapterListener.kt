/*
 * Row-click callbacks, each receiving the bound row's layout position.
 */
package com.obdevel.app.activity.adapter

/**
 * 我参与的列表监听器
 */
interface OnMyAttendedAdapterListener {

    fun onExitActivity(position:Int)

    fun onLookReason(position:Int)

}
