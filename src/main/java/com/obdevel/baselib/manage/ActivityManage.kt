/*
 * Keeps a process-wide stack of live activities and finishes them by class. Activities enter
 * through insertActivity and leave only through removeActivity, since finishing here just calls
 * finish() and leaves the stack alone. curActivity is always the most recently inserted entry.
 */
package com.obdevel.baselib.manage

import android.annotation.SuppressLint
import android.app.Activity
import java.util.Stack

@SuppressLint("StaticFieldLeak")
class ActivityManage private constructor() {

    private val stackActivity = Stack<Activity>()

    /**
     * Stack.lastElement throws NoSuchElementException on an empty stack, so read this only while
     * at least one activity is registered.
     */
    val curActivity: Activity get() = stackActivity.lastElement()

    internal fun insertActivity(activity: Activity) {
        stackActivity.add(activity)
    }

    internal fun removeActivity(activity: Activity) {
        stackActivity.remove(activity)
    }

    /**
     * Scans from the bottom of the stack and finishes only the first match, skipping it if it is
     * the top activity; with two instances of cls below the top, only the lower one is finished.
     */
    fun finishActivity(cls: Class<*>) {
        for (i in 0..stackActivity.size - 1) {
            val activity = stackActivity[i]
            if (activity::class.java == cls && activity != curActivity) {
                finishActivity(activity)
                return
            }
        }
    }

    fun finishOthersActivity(cls: Class<*>) {
        // finish() does not change stackActivity, so the indexes stay valid for the whole loop.
        for (i in 0..stackActivity.size - 1) {
            val activity = stackActivity[i]
            if (activity::class.java != cls) {
                finishActivity(activity)
            }
        }
    }

    private fun finishActivity(activity: Activity) {
        activity.finish()
    }

    companion object {

        private var instance: ActivityManage? = null

        /**
         * Lazily creates the single shared manager on first call, checking again inside the class
         * lock.
         */
        fun getInstance(): ActivityManage {
            if (instance == null) {
                synchronized(ActivityManage::class) {
                    if (instance == null) {
                        instance = ActivityManage()
                    }
                }
            }
            return instance!!
        }

    }

}
