/*
 * Hosts four tab fragments (time, service, order, mine) in a single container and switches between
 * them by hiding and showing, driven by a bottom toolbar or by the "select_type" extra of a new
 * intent. Startup is staged: createLater requests permissions, and only the permission callback
 * runs initView, setUpMap and setupDefault, in that order. setupDefault then fetches technician
 * info and checks biometrics, while the first location callback starts the app version check and
 * hides the loading view. Two extra presenters, for version and biometrics, live beside the MVP
 * base presenter: they are created in createPresenter, attached in afterLayout and detached in
 * onDestroy.
 */
package com.obdevel.tech.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.api.ApkVersionHelp
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.manage.ActivityManage
import com.obdevel.baselib.ui.BaseFragment
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.api.mvp.contract.AppVersionContract
import com.obdevel.common.api.mvp.presenter.AppVersionPresenter
import com.obdevel.common.utils.BiometricUtils
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.LocationUtil
import com.obdevel.common.view.CMBottomToolBarView
import com.obdevel.tech.R
import com.obdevel.tech.api.BiometricBean
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import com.obdevel.tech.dialog.HintJumpSettingBiometricDialog
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.presenter.GetTechInfoPresenter
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.BiometricPresenter
import com.obdevel.tech.ui.fragment.MineFragment
import com.obdevel.tech.ui.fragment.OrderFragment
import com.obdevel.tech.ui.fragment.ServiceFragment
import com.obdevel.tech.ui.fragment.TimeFragment

/**
 * Registered with ARouter under this path; the four tab fragments are also obtained through
 * ARouter routes further down.
 */
@Route(path = "/technician/activity/technicianMain")
class TechnicianMainActivity : BaseMvpActivity<GetTechInfoContract.View, GetTechInfoPresenter>(), GetTechInfoContract.View, AppVersionContract.View, BiometricContract.View {


    /**
     * Internal so code outside this class in the module can reach it; the location listener uses
     * it once, on the first location callback, to request the latest app version.
     */
    internal var mAppVersionPresenter: AppVersionPresenter? = null
    private var mBiometricPresenter: BiometricPresenter? = null

    private var mCmToolbar: CMBottomToolBarView? = null

    /**
     * Both biometric state getters report the constant -1 to the biometric presenter, whatever the
     * device supports.
     */
    override fun getFingerprintState() = -1

    override fun getPeopleFaceState() = -1

    /**
     * Created in setUpMap; onDestroy stops it, destroys it and clears the reference.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        intent.extras?.let {
            // Bundle.getInt returns 0 for a missing key, so an intent without "select_type", or
            // with 4 or any other unmatched value, leaves the current tab unchanged.
            when (it.getInt("select_type")) {
                1 -> {
                    switchTimeFragment()
                }
                2 -> switchServiceFragment()
                3 -> switchOrderFragment()
                5 -> switchMineFragment()
            }
        }
    }

    /**
     * The two extra presenters are built here next to the main one, but they only get a view in
     * afterLayout, so their calls have no attached view until both methods have run.
     */
    override fun createPresenter(): GetTechInfoPresenter {
        mAppVersionPresenter = AppVersionPresenter()
        mBiometricPresenter = BiometricPresenter()
        return GetTechInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAppVersionPresenter?.attachView(this)
        mBiometricPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAppVersionPresenter?.detachView()
        mAppVersionPresenter = null

        mBiometricPresenter?.detachView()
        mBiometricPresenter = null

        // Location updates are stopped before the client is destroyed, so no listener callback
        // reaches this activity after it is torn down.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
    }

    override fun afterLayoutRes() = R.layout.activity_technician_main

    override fun setStatusBarColor() {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // After this call every further setup step waits for the permission request to finish.
        ActivityManage.getInstance().finishOthersActivity(TechnicianMainActivity::class.java)
        applyPermissions()
    }

    private fun setupDefault() {
        // Posting to the root view defers the info request until the view has been attached and
        // laid out.
        findViewById<LinearLayoutCompat>(R.id.root_technician_main)?.post {
            mPresenter?.httpGetTechInfo(false)
        }

        findViewById<View>(R.id.fl_technician_main).post {
            mCmToolbar?.setClickPosition(2)
        }

        // The biometric state is requested only when both flags come back true; the answer arrives
        // in onGetBiometricState.
        BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this) { isSupport, noneEnrolled ->
            LogUtils.e("设备是否支持生物识别", "isSupport=" + isSupport, "noneEnrolled=$noneEnrolled")
            if (isSupport && noneEnrolled) {
                mBiometricPresenter?.httpGetBiometricState(false)

            }
        }

    }

    private fun initView() {
        JPushInterface.requestPermission(this)
        mCmToolbar = findViewById(R.id.cm_bottom_tool_bar)
        mCmToolbar?.updateItems(getCmToolbarItems())
        // Items are matched by comparing the tapped label with string resources, so the literal
        // labels built in getCmToolbarItems must equal those resources. If none matches, no
        // fragment switches and an event with an empty name is still posted. Returning true is
        // passed back to the toolbar.
        mCmToolbar?.setOnClickItemListenerReturn { position, listBean ->
            var eventStr = ""
            when (listBean.label) {
                resources.getString(R.string.tool_bar_item_time_label) -> {
                    switchFragment(mTimeFragment)
                    eventStr = "TimeIcon"
                }
                resources.getString(R.string.tool_bar_item_service_label) -> {
                    switchFragment(mServiceFragment)
                    eventStr = "ServiceIcon"
                }
                resources.getString(R.string.tool_bar_item_order_label) -> {
                    switchFragment(mOrderFragment)
                    eventStr = "OrderIcon"
                }
                resources.getString(R.string.tool_bar_item_mine_label) -> {
                    switchFragment(mMineFragment)
                    eventStr = "MyIcon"
                }
            }
            UMUtils.postUmCustomEvent(this,eventStr)
            return@setOnClickItemListenerReturn true
        }
    }

    private fun applyPermissions() {
        val permissionList = listOf(
            Manifest.permission.READ_PHONE_STATE, //读取手机信息权限
            Manifest.permission.ACCESS_FINE_LOCATION,//精确定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入权限
            Manifest.permission.ACCESS_WIFI_STATE,//监听wifi网络状态
            Manifest.permission.ACCESS_NETWORK_STATE,//监听网络状态
            Manifest.permission.READ_EXTERNAL_STORAGE//sd卡读取权限

        )
        // The request callback runs the setup chain whether or not permissions were granted, so
        // the toolbar, location and info request start even after a refusal.
        findViewById<LinearLayoutCompat>(R.id.root_technician_main)?.post {
            PermissionX.init(this)
                .permissions(permissionList)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(ExplainReasonCallback { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        "为给予您更好的服务体验，示例应用需要申请手机号码、设备标识码、地址信息及手机存储权限; 拒绝后不影响您的正常使用",
                        "同意",
                        "拒绝"
                    )
                })
                .request(RequestCallback { allGranted, grantedList, deniedList ->
                    initView()
                    setUpMap()
                    setupDefault()
                })
        }
    }

    /**
     * The order of these four items defines the indices 0 to 3 that the switch methods pass to
     * selectItem: time, service, order, mine.
     */
    private fun getCmToolbarItems(): MutableList<CMBottomToolBarView.Bean> {
        val arr = mutableListOf<CMBottomToolBarView.Bean>()
        arr.add(
            CMBottomToolBarView.Bean(
                "时间",
                R.mipmap.iv_tech_tool_bar_mine_normal,
                R.mipmap.iv_tech_tool_bar_mine_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )
        arr.add(
            CMBottomToolBarView.Bean(
                "服务",
                R.mipmap.iv_tech_tool_bar_service_normal,
                R.mipmap.iv_tech_tool_bar_service_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )
        arr.add(
            CMBottomToolBarView.Bean(
                "订单",
                R.mipmap.iv_tech_tool_bar_order_normal,
                R.mipmap.iv_tech_tool_bar_order_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )
        arr.add(
            CMBottomToolBarView.Bean(
                "我的",
                R.mipmap.iv_tech_tool_bar_mine_normal,
                R.mipmap.iv_tech_tool_bar_mine_select,
                R.color.color_text_666666,
                R.color.color_text_F14849
            )
        )
        return arr
    }

    /**
     * Each fragment is built once, on first access, through its ARouter route. The cast throws if
     * the route returns another type or null.
     */
    private val mTimeFragment: TimeFragment by lazy {
        ARouter.getInstance().build("/technician/fragment/timeFragment").navigation() as TimeFragment
    }
    private val mServiceFragment: ServiceFragment by lazy {
        ARouter.getInstance().build("/technician/fragment/serviceFragment").navigation() as ServiceFragment
    }
    private val mOrderFragment: OrderFragment by lazy {
        ARouter.getInstance().build("/technician/fragment/techOrderFragment").navigation() as OrderFragment
    }
    private val mMineFragment: MineFragment by lazy {
        ARouter.getInstance().build("/technician/fragment/mineFragment").navigation() as MineFragment
    }

    /**
     * 隐藏所有的Fragment
     */
    private fun hiedAllFragment() {
        // Reading the four lazy properties here creates any fragment that has not yet been built,
        // even one that is never shown. Only fragments that are both added and visible get hidden.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        if (mTimeFragment.isAdded && mTimeFragment.isVisible) {
            mFragmentTransaction.hide(mTimeFragment)
        }
        if (mServiceFragment.isAdded && mServiceFragment.isVisible) {
            mFragmentTransaction.hide(mServiceFragment)
        }
        if (mOrderFragment.isAdded && mOrderFragment.isVisible) {
            mFragmentTransaction.hide(mOrderFragment)
        }
        if (mMineFragment.isAdded && mMineFragment.isVisible) {
            mFragmentTransaction.hide(mMineFragment)
        }
        mFragmentTransaction.commitAllowingStateLoss()
    }

    /*  跳转时间界面*/
    private fun switchTimeFragment() {
        switchFragment(mTimeFragment)
        mCmToolbar?.selectItem(0)
    }

    /*  跳转服务界面*/
    fun switchServiceFragment() {
        switchFragment(mServiceFragment)
        mCmToolbar?.selectItem(1)
    }

    /*  跳转订单界面*/
    private fun switchOrderFragment() {
        switchFragment(mOrderFragment)
        mCmToolbar?.selectItem(2)
    }

    /**
     * Public entry for callers that need a specific order status: it switches to the order tab,
     * passes the index to the fragment and highlights toolbar index 2.
     */
    fun switchOrderFragmentStatus(tabLayoutChildIndex:Int) {
        switchFragment(mOrderFragment)
        mOrderFragment.switchOrderStatus(tabLayoutChildIndex)
        mCmToolbar?.selectItem(2)
    }
    /*  跳转我的界面*/
    private fun switchMineFragment() {
        switchFragment(mMineFragment)
        mCmToolbar?.selectItem(3)
    }

    /**
     * 切换fragment
     *
     * @param fragment
     */
    private fun switchFragment(fragment: BaseFragment) {
        // Tapping the tab that is already showing returns early, so setValue is not called again
        // for it.
        if (fragment.isVisible) {
            println("fragment.isVisible true")
            return
        }
        hiedAllFragment()
        // The add runs in its own transaction, committed before the show transaction. Both commits
        // are queued in that order, so the fragment is added, tagged with its class name, before
        // it is shown.
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_technician_main, fragment, fragment::class.java.name)
            }.commitAllowingStateLoss()
        }
        mFragmentTransaction.show(fragment).commitAllowingStateLoss()
        // setValue runs on every real switch, letting the fragment refresh each time it comes to
        // the front.
        fragment.setValue()
    }

    /**
     * isFastEnterLocation is true only until the first callback. The version check therefore runs
     * once, from either the success or the failure branch of LocationUtil, and the loading view
     * shown in setUpMap is hidden at that first fix. Later fixes, one every 60 seconds, only go to
     * LocationUtil.
     */
    private val mAMapLocationListener = AMapLocationListener { location ->
        LocationUtil.mapLocationListener(
            location, true,
            { _, _, _ ->
                if (isFastEnterLocation) {
                    mAppVersionPresenter?.httpAppVersion()
                }

            },
            {
                if (isFastEnterLocation) {
                    mAppVersionPresenter?.httpAppVersion()
                }
            })
        if (isFastEnterLocation) {
            hideLoading()
        }
        isFastEnterLocation = false
    }

    /**
     * Sets up continuous, high accuracy location with address lookup and a 60 second interval (60
     * * 1000 ms).
     */
    private fun setUpMap() {
        try {
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption?.isNeedAddress = true
            //设置是否只定位一次,默认为false
            mLocationOption?.isOnceLocation = false
            //设置是否允许模拟位置
            mLocationOption?.isMockEnable = false
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption?.interval = 60 * 1000L
            // If this constructor throws SecurityException, mLocationClient stays null. The
            // finally block still runs: its safe calls are skipped, but showLoading is still
            // called.
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            e.printStackTrace().toString().apply {
                LogUtils.eTag("UserMainActivity", this)
            }

        } finally {
            //设置定位参数
            mLocationClient?.setLocationOption(mLocationOption)
            // 设置定位监听
            mLocationClient?.setLocationListener(mAMapLocationListener)
            showLoading()
            // 启动定位
            mLocationClient?.startLocation()
        }
    }

    /**
     * Starts true for each new activity instance and is cleared by the location listener after its
     * first callback.
     */
    internal var isFastEnterLocation = true

    override fun onBackPressed() {
        // Back presses never finish this activity; they are handed to ClickUtils.back2HomeFriendly
        // with its prompt text.
        ClickUtils.back2HomeFriendly("再次点击返回桌面")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of -111 finishes the activity, yet the result is still passed on to the
        // fragments below.
        if (resultCode == -111) {
            this.finish()
        }
        // Every fragment in the manager receives the result, whatever the request code, so each
        // one must ignore codes it did not start.
        if (supportFragmentManager.fragments.size > 0) {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * The update screen opens only when the bean is non-null, updateLevel is not 3, budlid differs
     * from ApkVersionHelp.getVersionCode(), and the installed version code is below budlid. For
     * example, installed 10 with budlid "12" opens it. A null budlid counts as 0 and never opens
     * it, and a non-numeric budlid makes toInt throw.
     */
    override fun onAppVersionSuccess(bean: DetectionAppVersionBean?) {
        if (bean == null) return
        if (bean.updateLevel == 3) {
            return
        }
        //对比 当前版本号  和最新版本号以及是否重复
        if (bean.budlid == ApkVersionHelp.getVersionCode()) return

        //当前版本 < 最新版本
        if (AppUtils.getAppVersionCode() < (bean.budlid?.toInt() ?: 0)) {
            if (bean.budlid == ApkVersionHelp.getVersionCode()) return
            ARouter.getInstance()
                .build("/app/activity/updateApkVersion")
                .withParcelable("DetectionAppVersionBean", bean)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(this)
        }

    }

    override fun onGetTechInfoSuccess(bean: TechInfoBean?) {
    }

    override fun onUpdateBiometricStateSuccess() {
    }

    override fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?) {
    }

    /**
     * The setting prompt appears when no data comes back or when fingerprintState is anything
     * other than 1.
     */
    override fun onGetBiometricState(data: BiometricBean?) {
        if (!(data != null && data.fingerprintState == 1)) {
            HintJumpSettingBiometricDialog.show(supportFragmentManager)
        }
    }


}
