/*
 * Callback receiving the trimmed, non-empty reason submitted from ExitActivityDialog.
 */
package com.obdevel.app.activity.dialog

/**
 * 退出原因对话框回调
 */
fun interface OnExitActivityDialogListener {
    fun onSubmit(reason: String)
}
