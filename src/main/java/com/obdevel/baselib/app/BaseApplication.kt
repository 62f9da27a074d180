package com.obdevel.baselib.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Process
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.lifecycle.ActivityLifCallbacks

open class BaseApplication : Application() {

    private lateinit var mActivityLifCallbacks : ActivityLifCallbacks

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Installed before onCreate so that classes in secondary dex files are available when
        // initialisation runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        initWeb()
        initARouter(this)
        mActivityLifCallbacks = ActivityLifCallbacks()
        registerActivityLifecycleCallbacks(mActivityLifCallbacks)
    }


    private fun initARouter(application: Application) {
        ARouter.init(application)
    }

    private fun initWeb() {
        val processName = getProcessName(this)
        val packageName = packageName
        // Only secondary processes, whose name differs from the package name, go on; the main
        // process and a null process name return here.
        if (processName == null || packageName == processName) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Must run before any WebView is created in this process; the suffix is the process
            // name.
            WebView.setDataDirectorySuffix(processName)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        //跟随系统字体不变
        if (newConfig.fontScale != 1F)
            // Read only for its side effect, since the getResources override resets the font
            // scale.
            resources
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        //系统字体大小发生改变 app字体大小不变
        if (resources.getConfiguration().fontScale != 1f) { //非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics())
        }
        return resources
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    private fun getProcessName(context: Context): String? {
        val manager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            // Returns null when the current pid is not in the running-process list.
            if (processInfo.pid === Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }
}
