package com.obdevel.baselib.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obdevel.baselib.manage.ActivityManage

/**
 * Keeps the ActivityManage stack in step with the activities that are alive.
 */
class ActivityLifCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManage.getInstance().insertActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityManage.getInstance().removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
