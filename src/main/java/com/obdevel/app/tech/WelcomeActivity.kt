package com.obdevel.app.tech

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obdevel.baselib.api.LoginResultHelp

/**
 * 描述：欢迎页，已登录进入新手检查，未登录进入手机号登录
 */
@Route(path = "/app/activity/welcome")
class WelcomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (LoginResultHelp.isTechLogin()) {
            ARouter.getInstance().build("/technician/activity/checkGreenHand").navigation(this)
        } else {
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        }
        finish()
    }
}
