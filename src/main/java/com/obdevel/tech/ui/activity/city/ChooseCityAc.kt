/*
 * Lets the user pick a city from a searchable, letter-indexed list, from a grid of hot cities in
 * the list header, or from the current located city, and returns the chosen name to the caller.
 * Setup in createLater builds the views, asks for location and storage permissions and then
 * fetches hot cities. The full city list is requested only after the hot cities arrive, and it is
 * then sorted and cached. Search text and side-bar letters both work on that cached list, while a
 * refresh button starts an AMap location fix whose city name fills the current-city label. Any
 * pick ends the activity through finishResult with result_code and the name under
 * result_choose_city.
 */
package com.obdevel.tech.ui.activity.city

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.CityListBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.api.mvp.contract.CityContract
import com.obdevel.common.api.mvp.presenter.CityPresenter
import com.obdevel.common.decoration.GridLayoutItemDecoration2
import com.obdevel.common.utils.location.LocationUtil
import com.obdevel.common.view.SearchEditView
import com.obdevel.common.view.WaveSideBar
import com.obdevel.tech.R
import com.obdevel.tech.decoration.ChooseCityTitleItemDecoration
import com.obdevel.tech.ui.activity.city.adapter.ChooseCityAdapter
import com.obdevel.tech.ui.activity.city.adapter.ChooseCityHotAdapter
import java.util.Collections
import java.util.Locale

@Route(path = "/technician/activity/choose_city")
class ChooseCityAc : BaseMvpActivity<CityContract.View, CityPresenter>(), CityContract.View {

    /**
     * Callers launch with request_code and, when the result is result_code, read the chosen name
     * from the extra keyed result_choose_city.
     */
    companion object {
        const val request_code = 1000 // 选择城市的请求码
        const val result_code = 1001  // 城市选择成功返回的结果码
        const val result_choose_city = "result_choose_city"  //选择城市的成结果key
    }

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private val mLinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    private val mItemDecoration: ChooseCityTitleItemDecoration by lazy { ChooseCityTitleItemDecoration(this) }
    private lateinit var mAdapter: ChooseCityAdapter
    private var mHotAdapter: ChooseCityHotAdapter? = null
    private lateinit var mEditView: SearchEditView
    private var mHeadView: View? = null

    /**
     * Full sorted list from the server. Filtering always starts from this copy, so clearing the
     * search restores every city.
     */
    private val mHttpDataList = mutableListOf<ChooseCityBean>()

    override fun createPresenter(): CityPresenter {
        return CityPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {

        setToolbarNavigationTitle(findViewById(R.id.toolbar_choose_city), "选择城市", ContextCompat.getColor(this, R.color.color_text_333333)
                , R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, android.R.color.white), false, ContextCompat.getColor(this, R.color.color_E1E1E1))

        initRecycler()
        initViews()
        initEvent()
        applyPermissions()
        setupDefault()

        // Only hot cities are requested here. The full city list is requested from
        // onGetHotCityListSuccess, so the two calls run one after the other.
        mPresenter?.httpGetHotCityList()
    }


    override fun afterLayoutRes(): Int {
        return R.layout.activity_choose_city
    }

    override fun onGetHotCityListSuccess(list: MutableList<HotCityBean>?) {
        mHotAdapter?.setDiffNewData(list)

        // This is the only place this class requests the full list, so it loads only after the
        // hot-city call succeeds.
        mPresenter?.httpGetChooseCityList()
    }

    override fun onGetCityListSuccess(list: MutableList<CityListBean>?) {
    }

    override fun onGetChooseCityListSuccess(list: MutableList<ChooseCityBean>?) {
        // A null list leaves the cached data and the shown list unchanged.
        list ?: return

        // Sorts in place before caching, so the first view and every filtered result keep the
        // comparator's order.
        Collections.sort(list, mComparator)
        mHttpDataList.clear()
        mHttpDataList.addAll(list)
        refreshCityData(mHttpDataList)
    }

    private fun initRecycler() {
        mAdapter = ChooseCityAdapter()

        createHeadView()
        // The header is attached before the decoration is configured, because setHeadItemCount
        // below reads the header layout's child count, or 0 when there is no header layout.
        mHeadView?.let { mAdapter.addHeaderView(it) }

        mItemDecoration.apply {
            setPaddingLeft(resources.getDimension(R.dimen.dp_25).toInt())
            setTitleBgColor(ContextCompat.getColor(this@ChooseCityAc, R.color.bg_app_color_F9F9F9))
            setTitleHeight(resources.getDimension(R.dimen.dp_30).toInt())
            setTitleColor(ContextCompat.getColor(this@ChooseCityAc, R.color.color_text_999999))
            setTitleSize(resources.getDimension(R.dimen.sp_12).toInt())
            setHeadItemCount(mAdapter.headerLayout?.childCount ?: 0)
        }

        findViewById<RecyclerView>(R.id.rv_choose_city).apply {
            layoutManager = mLinearLayoutManager
            addItemDecoration(mItemDecoration)
            adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->

            finishResult(mAdapter.getItem(position).name)
        }
    }

    private fun initViews() {
        findViewById<WaveSideBar>(R.id.wave_side_bar_choose_city).setOnTouchLetterChangeListener { letter ->
            val position = mAdapter.getPositionForSection(letter[0])
            if (position != -1) {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        }

        mEditView = findViewById(R.id.choose_city_et_choose_city_search)
        mEditView.setHint(resources.getString(R.string.et_search_city_hint))

        mEditView.editView.apply {
            // Each text change filters the cached list again.
            setOnTextWatcherListener {

                filterData(mEditView.getText())
            }
        }
    }

    /**
     * 事件处理
     */
    private fun initEvent() {

        findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).apply {
            setOnClickListener {
                // Does nothing until setUpMap has created the client, which happens only after
                // every requested permission is granted.
                mLocationClient?.startLocation()
            }
        }
    }

    /**
     * 界面布局完成后刷新一下当前的定位
     */
    private fun setupDefault() {

        // Posted so the click runs after the button is laid out. It starts a fix only if the
        // location client already exists at that moment.
        findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).post {
            findViewById<AppCompatImageView>(R.id.btn_choose_city_current_city_refresh).performClick()
        }
    }

    private fun createHeadView() {

        val mLayoutInflater = LayoutInflater.from(this)
        mHeadView = mLayoutInflater.inflate(R.layout.view_choose_city_head, null, false)
        mHotAdapter = ChooseCityHotAdapter()
        val mHeadCityRecycler = mHeadView?.findViewById<RecyclerView>(R.id.rv_view_choose_city_head)

        val layoutManage = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        val itemDecoration = GridLayoutItemDecoration2(4, 1, resources.getDimension(R.dimen.dp_5).toInt(), resources.getDimension(R.dimen.dp_10).toInt())

        mHeadCityRecycler?.layoutManager = layoutManage
        mHeadCityRecycler?.addItemDecoration(itemDecoration)
        mHeadCityRecycler?.isNestedScrollingEnabled = false
        mHeadCityRecycler?.adapter = mHotAdapter

        // Marks the tapped hot city as selected and then returns its name, closing the activity.
        mHotAdapter?.setOnItemClickListener { adapter, view, position ->
            mHotAdapter?.setSelectPosition(position)

            val hotCityBean = mHotAdapter?.getItem(position)
            hotCityBean?.let {

                // 返回
                finishResult(it.name)
            }
        }
    }

    /**
     * 设置当前城市
     */
    fun setCurrentCity(cityName: String = "") {
        findViewById<AppCompatTextView>(R.id.tv_choose_city_current_city).apply {
            text = cityName
        }
    }

    private val mAMapLocationListener: AMapLocationListener = AMapLocationListener {

        // The first callback receives the resolved city name and coordinates, and only the name is
        // used. The second callback is empty, so that path leaves the label as it was.
        LocationUtil.mapLocationListener(it, false, { cityName: String, lng: Double, lat: Double ->

            setCurrentCity(cityName)
        }, {

        })

        // Stopping after each callback turns the repeating 60-second client into one fix per
        // refresh click.
        mLocationClient?.stopLocation()
    }

    private val mComparator: CityComparator by lazy { CityComparator() }

    private fun filterData(text: String?) {
        var filterStr: String = text ?: ""
        val filterDateList = mutableListOf<ChooseCityBean>()

        // Empty text shows every cached city.
        if (filterStr.isEmpty()) {
            filterDateList.addAll(mHttpDataList)
        } else {
            for (sortModel in mHttpDataList) {
                val name = sortModel.name
                val firstLetter = sortModel.firstLetter ?: "#"

                // A city matches when its name contains the text, or when its first letter (# when
                // null) starts with the text as typed, lowercased or uppercased. For example, "b"
                // matches first letter "B" through the lowercase check.
                if (name.indexOf(filterStr) != -1 || firstLetter.startsWith(filterStr)
                        || firstLetter.lowercase(Locale.getDefault()).startsWith(filterStr)
                        || firstLetter.uppercase(Locale.getDefault()).startsWith(filterStr)) {
                    filterDateList.add(sortModel)
                }
            }
        }
        refreshCityData(filterDateList)
    }

    private fun refreshCityData(list: List<ChooseCityBean>) {
        //更新城市数据
        mAdapter.setList(list)
    }

    /**
     * Orders cities by first letter, treating a null letter as "#". Items with "#" sort before all
     * others and items with "@" after all others. For example, comparing "B" with "#" hits the
     * second branch and returns 1, so "B" follows "#".
     */
    private class CityComparator : Comparator<ChooseCityBean> {
        override fun compare(o1: ChooseCityBean?, o2: ChooseCityBean?): Int {
            val str1 = o1?.firstLetter ?: "#"
            val str2 = o2?.firstLetter ?: "#"

            var result = 0
            when {
                str1 == str2 -> {
                    result = 0
                }
                str1 == "@" || str2 == "#" -> {
                    // 字母在前
                    result = 1
                }
                str1 == "#" || str2 == "@" -> {
                    // 字母在后
                    result = -1
                }
                else -> {
                    // Other letters compare as plain strings, so "A" precedes "B".
                    result = str1.compareTo(str2)
                }
            }

            return result
        }
    }

    /**
     * 完成并返回城市
     */
    private fun finishResult(cityName: String) {
        val intent = Intent()
        intent.putExtra(result_choose_city, cityName)
        // Stores the name and the result code for the launching screen before the activity closes.
        setResult(result_code, intent)

        finish()
    }

    private fun setUpMap() {
        try {
            mLocationOption = AMapLocationClientOption()
            // High accuracy with address lookup is what supplies the city name. The 60-second
            // interval only matters while the client is running.
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationOption?.isNeedAddress = true
            mLocationOption?.setOnceLocation(false)
            mLocationOption?.isMockEnable = false
            mLocationOption?.interval = 60 * 1000L
            mLocationClient = AMapLocationClient(this)
        } catch (e: SecurityException) {
            // A SecurityException while creating the client is logged, and mLocationClient is not
            // assigned by this call.
            LogUtils.eTag("UserMainActivity", e.printStackTrace().toString())
        } finally {
            // Runs whether or not creation failed. The safe calls skip both steps when the client
            // is null.
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.setLocationListener(mAMapLocationListener);
        }

    }

    override fun onDestroy() {
        // Stops and releases the location client and drops the reference before the base class
        // teardown.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    /**
     * 申请权限
     */
    private fun applyPermissions() {
        // Location starts only when every listed permission, storage included, is granted. Any
        // denial shows a message, and the client is never created.
        PermissionX.init(this)
                .permissions(listOf(android.Manifest.permission.ACCESS_FINE_LOCATION
                        , android.Manifest.permission.ACCESS_COARSE_LOCATION
                        , android.Manifest.permission.ACCESS_WIFI_STATE
                        , android.Manifest.permission.ACCESS_NETWORK_STATE
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , android.Manifest.permission.READ_EXTERNAL_STORAGE))
                .explainReasonBeforeRequest()
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        setUpMap()
                    } else {
                        showMsg("定位失败，缺少定位权限")
                    }
                }
    }

}
