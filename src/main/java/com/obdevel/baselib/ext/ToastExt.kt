/*
 * Toast helpers that take a nullable Fragment or Context and silently do nothing when it is null.
 * The two top-level functions give Java callers separate static names for the two overloads.
 */
package com.obdevel.baselib.ext

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * 描述　: Toast的扩展函数
 */

fun Fragment?.showToast(content: String) {
    this?.apply {
        // A fragment with no activity shows nothing, because both the thread hop and the context
        // come from the activity.
        activity?.runOnUiThread {

            Toast.makeText(activity?.applicationContext, content, Toast.LENGTH_SHORT)
                .show()
        }
    }
}

fun Context?.showToast(content: String) {
    if (this == null) return
    try {
        Toast.makeText(this.applicationContext, content, Toast.LENGTH_SHORT)
            .show()
    } catch (e: Exception) {
        // A thread that has no Looper hands the Toast to the main thread.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(this.applicationContext, content, Toast.LENGTH_SHORT)
                .show()
        }
    }
}

@JvmName("showContextToast")
fun showToast(context: Context?, content: String) {
    context.showToast(content)
}

@JvmName("showFragmentToast")
fun showToast(fragment: Fragment?, content: String) {
    fragment.showToast(content)
}
