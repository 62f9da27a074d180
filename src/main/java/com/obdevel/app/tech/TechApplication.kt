package com.obdevel.app.tech

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.blankj.utilcode.util.Utils
import com.obdevel.app.tech.utils.InItPushExt
import com.obdevel.baselib.app.ApplicationInitModel
import com.obdevel.baselib.app.BaseApplication
import com.obdevel.common.utils.WXUtil
import com.obdevel.tech.ui.fragment.MineFragment
import com.obdevel.tech.ui.fragment.OrderFragment
import com.obdevel.tech.ui.fragment.ServiceFragment
import com.obdevel.tech.ui.fragment.TimeFragment

/**
 * 描述：技师端Application，启动时初始化路由表、工具库、推送与微信
 */
class TechApplication : BaseApplication() {

    override fun onCreate() {
        Utils.init(this)
        // ARouter.init (in super.onCreate) looks its route tables up by scanning dex files; register them first by name.
        registerRoutes("arouterapi", "app")
        registerFragmentRoutes()
        super.onCreate()
        ApplicationInitModel.init(this)
        InItPushExt.initPush(this)
        WXUtil.instance.registerApp(this)
    }

    private fun registerRoutes(vararg modules: String) {
        for (module in modules) {
            val root = Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
                .getConstructor().newInstance() as IRouteRoot
            val groups = HashMap<String, Class<out IRouteGroup>>()
            root.loadInto(groups)
            groups.forEach { (name, group) -> LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance()) }
        }
    }

    // ARouter's compiler takes @Route on the old support-library Fragment only: the four tab fragments are added here.
    private fun registerFragmentRoutes() {
        val fragments = mapOf("techOrderFragment" to OrderFragment::class.java, "serviceFragment" to ServiceFragment::class.java,
            "timeFragment" to TimeFragment::class.java, "mineFragment" to MineFragment::class.java)
        LogisticsCenter.addRouteGroupDynamic("technician") { routes ->
            fragments.forEach { (name, type) ->
                val path = "/technician/fragment/$name"
                routes[path] = RouteMeta.build(RouteType.FRAGMENT, type, path, "technician", -1, Int.MIN_VALUE)
            }
        }
    }
}
