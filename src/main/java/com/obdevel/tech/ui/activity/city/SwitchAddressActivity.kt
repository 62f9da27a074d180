/*
 * Lets the user pick an address on a map and returns it to the caller. Once location permissions
 * are granted, one location fix centres the map on the device. Whenever the camera stops moving,
 * the point under a fixed on-screen marker is turned into coordinates, and the POIs around it fill
 * the lower list. A keyword search or a city picked on another screen can also move the camera,
 * which starts a new around search. Tapping an around item writes the address and coordinates to
 * UserSelectLaLongInstance, posts SwitchCitySuccess, and finishes with RESULT_OK.
 */
package com.obdevel.tech.ui.activity.city

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.Space
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.event.SwitchCitySuccess
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.LocationUtil
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.common.view.SearchEditView
import com.obdevel.tech.R
import com.obdevel.tech.ui.activity.city.adapter.SwitchAddressAroundAdapter
import com.obdevel.tech.ui.activity.city.adapter.SwitchAddressKeywordAdapter
import com.obdevel.tech.utils.JumpPermissionManagement
import org.greenrobot.eventbus.EventBus

@Route(path = "/technician/activity/switch_address_map")
class SwitchAddressActivity : BaseActivity() {

    override fun afterLayoutRes(): Int = R.layout.activity_switch_address

    /**
     * Assigned in afterLayout; initMapView and every lifecycle forward below depend on it already
     * being set.
     */
    private lateinit var mMapView: MapView
    private lateinit var mAMap: AMap
    /**
     * Stays null until all location permissions are granted and setUpMap builds it, which is why
     * every call on it is null-safe.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private lateinit var mGeocodeSearch: GeocodeSearch
    private lateinit var mKeywordAdapter: SwitchAddressKeywordAdapter
    private lateinit var mAroundAdapter: SwitchAddressAroundAdapter
    /**
     * Screen position of the centre marker; it is null until the post in afterLayout has run.
     */
    private var mCentrePoint: Point? = null
    /**
     * City used to scope keyword searches; the empty string is used when no city is known.
     */
    private var mSearchCityName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after mMapView has been assigned in afterLayout, because initMapView reads that
        // field immediately.
        initMapView(savedInstanceState)
    }

    override fun onBackPressed() {
        // Back first closes the keyword result list and shows the around list again; it leaves the
        // activity only when the keyword list is hidden.
        if (findViewById<RecyclerView>(R.id.rv_switch_address_keyword).visibility == View.VISIBLE) {
            setKeywordRecyclerViewVisibility(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates before destroying the client; both calls do nothing when
        // permission was never granted.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The map view's lifecycle methods are forwarded from the activity's, so the map pauses,
        // resumes and saves its state along with the screen.
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView.onSaveInstanceState(outState)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(
            toolbarView = findViewById(R.id.toolbar_switch_address),
            title = "选择城市",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        mMapView = findViewById(R.id.map_switch_address)
        (findViewById<SearchEditView>(R.id.et_switch_address)).setHint("查找小区/大厦/酒店等")
        initRecycler()
        initEvent()
        // Location starts only from the permission callback, so the map stays at its default
        // camera until permissions are granted.
        applyPermissions()
        // Posted so the Space has been laid out and its x and y are final. The resulting point is
        // the marker position converted to coordinates in onCameraChangeFinish.
        findViewById<Space>(R.id.space_map_switch_address_map_centre).post {
            val x = findViewById<Space>(R.id.space_map_switch_address_map_centre).x.toInt()
            val y = findViewById<Space>(R.id.space_map_switch_address_map_centre).y.toInt()
            mCentrePoint = Point(x, y)
        }
        // The screen starts on the around list; the keyword list is shown only by a search.
        setKeywordRecyclerViewVisibility(false)
        UMUtils.postUmCustomEvent(this, "Location")
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        mKeywordAdapter = SwitchAddressKeywordAdapter()
        findViewById<RecyclerView>(R.id.rv_switch_address_keyword).run {
            adapter = mKeywordAdapter
        }
        // Picking a keyword result only recentres the camera. That triggers onCameraChangeFinish,
        // which refreshes the around list for the new centre.
        mKeywordAdapter.setOnItemClickListener { adapter, view, position ->
            hideSoftKeyboard()
            val data = mKeywordAdapter.getItem(position)
            moveCamera(data.latLonPoint.latitude, data.latLonPoint.longitude)
            setKeywordRecyclerViewVisibility(false)
        }

        mAroundAdapter = SwitchAddressAroundAdapter()
        findViewById<RecyclerView>(R.id.rv_switch_address_around).run {
            adapter = mAroundAdapter
        }
        mAroundAdapter.setOnItemClickListener { adapter, view, position ->
            val data = mAroundAdapter.getItem(position)
            println("title=${data.title}")
            println("cityName=${data.cityName}")
            println("latitude=${data.latLonPoint.latitude}")
            println("longitude=${data.latLonPoint.longitude}")
            println("adName=${data.adName}")
            println("businessArea=${data.businessArea}")
            println("direction=${data.direction}")
            println("provinceName=${data.provinceName}")
            // If createUserSelect returns null, nothing is stored, but the event, the result and
            // finish still happen.
            UserSelectLaLongInstance.createUserSelect()?.run {
                cityName = data.cityName
                // Null parts become empty strings. For example, province "A", city "B", adName
                // null, businessArea "C" and title "D" give "ABCD".
                cityAddress = "${data.provinceName ?: ""}${
                    data.cityName ?: ""
                }${data.adName ?: ""}${data.businessArea ?: ""}${data.title ?: ""}"
                cityLatitude = data.latLonPoint.latitude
                cityLongitude = data.latLonPoint.longitude
            }
            // Listeners of SwitchCitySuccess are told first; then the caller gets RESULT_OK, with
            // no data Intent, and the activity closes.
            EventBus.getDefault().post(SwitchCitySuccess())
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 一些事件
     */
    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.tv_switch_address).setOnClickListener {
            jumpChooseCity()
        }
        // Only the search action starts a query, but returning true consumes every editor action,
        // so other IME actions are swallowed.
        findViewById<SearchEditView>(R.id.et_switch_address).editView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                setKeywordRecyclerViewVisibility(true)
                // The city passed to the search is the full name of the currently selected city.
                val searchCityName = mSearchCityName
                // When mSearchCityName is empty, the keyword query carries no city name.
                searchKeywordMap(findViewById<SearchEditView>(R.id.et_switch_address).getText(),searchCityName)
                hideSoftKeyboard()
            }
            true
        }
    }

    /**
     * 初始化MapView
     */
    private fun initMapView(savedInstanceState: Bundle?) {
        // Runs once after the first layout. It hides the third child of the map view's first child
        // and then removes itself, so later layouts do not repeat it.
        mMapView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val vg: ViewGroup = mMapView.getChildAt(0) as ViewGroup
                val compass: View = vg.getChildAt(2)
                compass.visibility = View.GONE
                mMapView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Sets the starting zoom before the map view's onCreate receives the saved state.
        mMapView.map.moveCamera(CameraUpdateFactory.zoomTo(map_zoom))
        mMapView.onCreate(savedInstanceState)
        initAMap(mMapView.map)
    }

    /**
     * 初始化AMap对象
     */
    private fun initAMap(aMap: AMap) {
        mAMap = aMap
        // Clamps user zooming to the 14 to 18 range defined in the companion object.
        mAMap.maxZoomLevel = map_max_zoom
        mAMap.minZoomLevel = map_min_zoom
        mAMap.setOnCameraChangeListener(mOnCameraChangeListener)
        mAMap.setOnMapClickListener(mOnMapClickListener)
        val uiSettings = mAMap.uiSettings
        // 隐藏缩放控件
        uiSettings.isZoomControlsEnabled = false
        // 隐藏指南针
        uiSettings.isCompassEnabled = false
        //隐藏比例尺控件
        uiSettings.isScaleControlsEnabled = false
        setUpGeocodeSearch()
        val myLocationStyle: MyLocationStyle
        myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(0)
        // The stroke and fill are transparent, so no accuracy circle is drawn around the location
        // dot.
        myLocationStyle.strokeColor(ContextCompat.getColor(this, android.R.color.transparent))
        myLocationStyle.radiusFillColor(ContextCompat.getColor(this, android.R.color.transparent))
        mAMap.myLocationStyle = myLocationStyle
        uiSettings.isMyLocationButtonEnabled = true
        // Turns on the built-in my-location layer and button; this is separate from the
        // AMapLocationClient used for the one-time centring.
        mAMap.isMyLocationEnabled = true
    }

    /**
     * 切换Keyword圈中地址
     */
    private fun setKeywordRecyclerViewVisibility(visibility: Boolean) {
        // The two lists are always toggled together, so exactly one of them is visible.
        val keywordRecyclerView: RecyclerView = findViewById(R.id.rv_switch_address_keyword)
        val aroundRecyclerView: RecyclerView = findViewById(R.id.rv_switch_address_around)
        if (visibility) {
            keywordRecyclerView.visibility = View.VISIBLE
            aroundRecyclerView.visibility = View.GONE
        } else {
            keywordRecyclerView.visibility = View.GONE
            aroundRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 定位监听回调
     */
    private val mAMapLocationListener: AMapLocationListener = AMapLocationListener { aMapLocation ->
        LocationUtil.mapLocationListener(aMapLocation, false,success = { cityName, lng, lat ->
            val rootView= findViewById<ConstraintLayout>(R.id.root_switch_address)
            rootView?.postDelayed({
                setSwitchAddress(cityName)
                moveCamera(lat, lng)
            },200)
        }, { })
        // Runs after every callback, whether or not it succeeded. Although the client is set for
        // repeated updates, only the first fix is used.
        mLocationClient?.stopLocation()
    }

    /**
     * 设置当前切换城市
     */
    internal fun setSwitchAddress(cityName: String) {
        // Stores the full name for searches, while the label may be shortened. Names over four
        // characters show their first three characters plus "..", so a five-character name becomes
        // three characters and two dots.
        mSearchCityName = cityName
        findViewById<AppCompatTextView>(R.id.tv_switch_address).text =
            if (cityName.length > 4) "${cityName.substring(0, 3)}.." else cityName
    }

    /**
     * 设置位置搜索对象
     */
    private fun setUpGeocodeSearch() {
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener)
    }

    /**
     * 地图中心点转换为经纬度
     */
    private val mOnCameraChangeListener: AMap.OnCameraChangeListener =
        object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                // Converts the marker's screen point, not the camera target, into coordinates. Any
                // pan, zoom or programmatic move therefore ends in a new around search.
                val latLng: LatLng = mMapView.map.projection.fromScreenLocation(mCentrePoint)
                LogUtils.e("la =" + latLng.latitude + " lo =" + latLng.longitude)
                searchKeywordAround(latLng.latitude, latLng.longitude)
            }
        }

    /**
     * 放大缩小地图，以选择的位置为中心
     */
    internal fun moveCamera(latitude: Double, longitude: Double) {
        val latLng = LatLng(latitude, longitude)
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, map_zoom))
    }

    /**
     * 地图点击事件
     */
    private val mOnMapClickListener =
        AMap.OnMapClickListener { latLng ->
            moveCamera(latLng.latitude, latLng.longitude)
        }

    /**
     * 地图指定城市中移动
     */
    private fun locationCityName(cityName: String) {
        // An empty name, for example from a result Intent without the extra, only shows a toast;
        // no loading indicator is started.
        if (cityName.isEmpty()) {
            showToast(this, "城市名错误")
            return
        }
        // Geocodes the city name without a city scope. The loading indicator started here is
        // dismissed in onGeocodeSearched.
        val query = GeocodeQuery(cityName, "")
        mGeocodeSearch.getFromLocationNameAsyn(query)
        showHttpLoading()
    }


    /**
     * 地址或经纬度解析监听
     */
    private val mOnGeocodeSearchListener: OnGeocodeSearchListener = object : OnGeocodeSearchListener {

        /**
         * 地址搜索
         */
        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            // The indicator is dismissed before any checks, so null or failed results still clear
            // it.
            dismissHttpLoading()
            if (result==null)return
            // Only rCode 1000 with at least one address moves the camera; any other outcome leaves
            // the map where it is.
            if (rCode == 1000) {
                result.geocodeAddressList.firstOrNull()
                    ?.let { moveCamera(it.latLonPoint.latitude, it.latLonPoint.longitude) }
            }
        }

        // 经纬度
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {}
    }

    /**
     * 根据关键字搜索
     */
    private fun searchKeywordMap(keyword: String,cityName:String) {
        // Limits results to 100 POIs in the given city; the indicator is cleared by the keyword
        // listener.
        val query = PoiSearch.Query(keyword, "",cityName)
        query.pageSize = 100
        val search = PoiSearch(this, query)
        search.setOnPoiSearchListener(mKeywordPoiSearchListener)
        search.searchPOIAsyn()
        showHttpLoading()
    }

    /**
     * 关键字搜索回掉
     */
    private val mKeywordPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            // A non-null but empty result switches back to the around list. A null result or null
            // pois leaves the keyword list visible, while the adapter receives null.
            if (result != null && result.pois != null && result.pois.isEmpty()) {
                setKeywordRecyclerViewVisibility(false)
            }
            mKeywordAdapter.setDiffNewData(result?.pois)
        }

        override fun onPoiItemSearched(p0: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }
    }

    /**
     * 根据中心点经纬度搜索
     */
    private fun searchKeywordAround(latitude: Double, longitude: Double) {
        // An empty keyword with a circular bound of radius 10000 around the given point returns
        // nearby POIs, up to 500 per page.
        val query = PoiSearch.Query("", "")
        query.pageSize = 500
        val searchBound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), 10000)
        val search = PoiSearch(this, query)
        search.bound = searchBound
        search.setOnPoiSearchListener(mAroundPoiSearchListener)
        search.searchPOIAsyn()
        showHttpLoading()
    }

    /**
     * 中心点周边搜索回掉
     */
    private val mAroundPoiSearchListener = object : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            dismissHttpLoading()
            mAroundAdapter.setDiffNewData(result?.pois)
            // The city label follows the first POI returned, so moving the map into another city
            // updates the label.
            val poiCityName = result?.pois?.firstOrNull()?.cityName
            // With no POIs, setSwitchAddress stores the placeholder text. The next line then
            // resets the search city to empty, so keyword searches are not scoped to the
            // placeholder.
            setSwitchAddress(poiCityName ?: "定位中..")
            if (poiCityName == null) mSearchCityName = ""
        }

        override fun onPoiItemSearched(p0: PoiItem?, rCode: Int) {
            dismissHttpLoading()
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideSoftKeyboard() {
        findViewById<SearchEditView>(R.id.et_switch_address).hideSoftKeyboard()
    }

    private fun setUpMap() {
        try {
            // Asks for high accuracy with address data, no mock locations, and repeated updates
            // every 60000 ms. The location listener nevertheless stops the client after its first
            // callback.
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption!!.locationMode = AMapLocationMode.Hight_Accuracy
            mLocationOption!!.isNeedAddress = true
            //设置是否只定位一次
            mLocationOption!!.isOnceLocation = false
            //设置是否允许模拟位置
            mLocationOption!!.isMockEnable = false
            //设置定位间隔,单位毫秒
            mLocationOption!!.interval = 60000
            mLocationClient = AMapLocationClient(this)
            //异常处理类没有统一处理的话，则由此捕获。
        } catch (e: SecurityException) {
            // A SecurityException while building the options or client is only logged. The finally
            // block then starts location only if the client was created.
            LogUtils.eTag("UserMainActivity", e.printStackTrace().toString())
        } finally {
            if (mLocationClient != null) {
                //给定位客户端对象设置定位参数
                mLocationClient?.setLocationOption(mLocationOption)
                //设置定位回调监听
                mLocationClient?.setLocationListener(mAMapLocationListener)
                //启动定位
                mLocationClient?.startLocation()
            }
        }
    }

    private fun applyPermissions() {
        val permissionList = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE)
        val explainCallBack = ExplainReasonCallback { scope, deniedList ->
            scope.showRequestReasonDialog(
                deniedList,
                "为给予您更好的服务体验，澜星优选需要地址信息权限",
                "同意",
                "拒绝"
            )
        }
        val requestCallBack = RequestCallback { allGranted, grantedList, deniedList ->
            if (allGranted) {
                setUpMap()
            } else {
                jumpPermissionSetting()
            }
        }
        // Posted on the root view so the permission request runs after the layout is attached.
        findViewById<ConstraintLayout>(R.id.root_switch_address)?.post {
            PermissionX.init(this)
                .permissions(permissionList)
                .explainReasonBeforeRequest()
                .onExplainRequestReason(explainCallBack)
                .request(requestCallBack)
        }
    }

    /**
     * 去开启权限弹窗
     */
    private fun jumpPermissionSetting() {
        CommonDialog.show(fm = supportFragmentManager, listener = object :
            CommonDialog.Companion.OnCommonDialogListener {
            // Either choice closes this screen. The right button first opens the app's permission
            // settings through JumpPermissionManagement.
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
                finish()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                JumpPermissionManagement.GoToSetting(this@SwitchAddressActivity)
                finish()
            }
        },
            contentText = "未获取到位置信息权限，是否立即前往开启",
            leftLabel = "取消",
            rightLabel = "立即前往"
        )
    }

    companion object {
        /**
         * Default zoom used by initMapView and every moveCamera call; it lies within the 14 to 18
         * clamp below.
         */
        private const val map_zoom: Float = 17F
        private const val map_min_zoom: Float = 14F
        private const val map_max_zoom: Float = 18F
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request_code matches the one used in jumpChooseCity. Only result_code is treated
        // as a chosen city.
        if (requestCode == ChooseCityAc.request_code && resultCode == ChooseCityAc.result_code) {
            resultChooseCity(data)
        }
    }

    /**
     * 返回选择城市
     */
    private fun resultChooseCity(data: Intent?) {
        data?.let {
            // A missing extra becomes an empty name. The label is then cleared, and
            // locationCityName shows its error toast.
            val chooseCityName = it.getStringExtra(ChooseCityAc.result_choose_city) ?: ""
            setSwitchAddress(chooseCityName)
            // The label and search city are updated at once, but the camera moves only after
            // geocoding succeeds. The following around search may then overwrite the label with
            // the first POI's city.
            locationCityName(chooseCityName)
        }
    }

    private fun jumpChooseCity() {
        // Opens the city picker for a result, which onActivityResult handles through the same
        // request code.
        ARouter.getInstance().build("/technician/activity/choose_city").navigation(this, ChooseCityAc.request_code)
    }
}
