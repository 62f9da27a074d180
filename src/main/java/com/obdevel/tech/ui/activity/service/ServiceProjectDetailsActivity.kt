/*
 * Shows one service project's details. createLater checks that a project id came in the intent,
 * sets up the toolbar, banner and lists, then asks the presenter for the project. The result
 * returns through onGetProjectDetailSuccess, which fills the banner, the name texts, the SKU list
 * and the description list. The banner adapter receives a video listener that stops auto-scroll
 * while a video plays and starts it again afterwards. A page listener keeps the "current/total"
 * counter in step with the visible page.
 */
package com.obdevel.tech.ui.activity.service

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.draggable.library.extension.ImageViewerHelper
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.view.AGVideo
import com.obdevel.tech.R
import com.obdevel.tech.api.ProjectDetailBean
import com.obdevel.tech.mvp.contract.ProjectDetailsContract
import com.obdevel.tech.mvp.presenter.ProjectDetailsPresenter
import com.obdevel.tech.ui.activity.service.adapter.ProjectDetailsDescriptionAdapter
import com.obdevel.tech.ui.activity.service.adapter.ProjectDetailsDescriptionBean
import com.obdevel.tech.ui.activity.service.adapter.ProjectDetailsSkuAdapter
import com.obdevel.tech.ui.activity.service.adapter.ServiceProjectDetailsBannerAdapter
import com.obdevel.tech.ui.activity.service.adapter.ServiceProjectDetailsBannerData
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

@Route(path = "/technician/activity/projectDetails")
class ServiceProjectDetailsActivity : BaseMvpActivity<ProjectDetailsContract.View, ProjectDetailsPresenter>(),
        ProjectDetailsContract.View {

    companion object {
        /**
         * Key of the int extra that projectId reads; a caller that omits it gets -1, and the
         * screen closes.
         */
        const val parameter_project_id = "parameter_project_id"
    }

    private var bannerView: Banner<ServiceProjectDetailsBannerData, ServiceProjectDetailsBannerAdapter>? = null

    // Pauses banner auto-scroll while a video plays and resumes it afterwards
    private val onVideoPlayChangeListener: AGVideo.OnVideoPlayChangeListener by lazy {
        object : AGVideo.OnVideoPlayChangeListener {

            override fun onVideoStart() {
                bannerView?.stop()
                LogUtils.e("视频开始播放 banner暂停轮播")
            }

            override fun onVideoCompletion(isError: Boolean) {
                bannerView?.start()
                LogUtils.e("视频结束或暂停播放 banner开始轮播")
            }
        }
    }

    /**
     * Lazy, so onVideoPlayChangeListener is created the first time the adapter is built in
     * initBanner and handed to it there.
     */
    private val mBannerAdapter: ServiceProjectDetailsBannerAdapter by lazy {
        ServiceProjectDetailsBannerAdapter(this, onVideoPlayChangeListener)
    }

    private val mSkuAdapter: ProjectDetailsSkuAdapter by lazy {
        ProjectDetailsSkuAdapter()
    }

    private val mProjectDetailsDescriptionAdapter: ProjectDetailsDescriptionAdapter by lazy {
        ProjectDetailsDescriptionAdapter()
    }

    override fun afterLayoutRes(): Int = R.layout.activity_project_details

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // A missing id is a hard stop: the error is shown and the activity finishes before any
        // view setup or request runs.
        if (projectId == -1) {
            showError("未获取到服务项目Id")
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_project_details),
            "项目详情",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false, false,
            ContextCompat.getColor(this, android.R.color.white)
        )
        initBanner()
        initRecycler()
        setupDefault()
        // The detail request is posted to the root view, so it runs on a later pass of the message
        // loop, after the banner, lists and background set up here are in place.
        findViewById<LinearLayoutCompat>(R.id.root_project_details)?.post {
            mPresenter?.getProjectDetail()
        }
    }

    override fun createPresenter(): ProjectDetailsPresenter = ProjectDetailsPresenter()

    /**
     * Falls back to -1 when no logged-in technician is available.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1

    /**
     * Both a null intent and a missing extra give -1, the value createLater rejects.
     */
    override val projectId: Int get() = intent?.extras?.getInt(parameter_project_id, -1) ?: -1

    override fun onGetProjectDetailSuccess(bean: ProjectDetailBean?) {
        // A null result leaves the screen as it is.
        bean ?: return
        setBannerImages(bean.mainImage, bean.minorImages)
        (bean.catalogFirstName + " - " + bean.catalogSecondName).apply {
            findViewById<AppCompatTextView>(R.id.tv_project_details_service_type)?.text = this
        }
        findViewById<AppCompatTextView>(R.id.tv_project_details_service_name)?.text = bean.projectName
        mSkuAdapter.setList(bean.projectSku)
        setServiceDes(bean.description, bean.descImage)
    }

    /**
     * Builds the banner list from the main image and a comma-separated list of minor paths, and
     * drops empty entries.
     */
    private fun setBannerImages(mainImage: String?, minorImages: String?) {
        val list = arrayListOf<ServiceProjectDetailsBannerData>()
        val mainImagePath = mainImage ?: ""
        if (mainImagePath.isNotEmpty()) {
            list.add(ServiceProjectDetailsBannerData(mainImagePath))
        }
        // Each video is inserted at index 0, so later videos end up ahead of earlier ones. For
        // example, main "a" with minor "v1,b,v2", where v1 and v2 are videos, gives [v2, v1, a,
        // b].
        minorImages?.run {
            val imageList: List<String?> = split(",")
            imageList.forEach {
                val p = it ?: ""
                if (p.isNotEmpty()) {
                    val data = ServiceProjectDetailsBannerData(p)
                    // Videos are shown first in the banner
                    if (data.isVideo) list.add(0, data) else list.add(data)
                }
            }
        }
        bannerView?.let {
            // The start position is set only when there is data, before setDatas loads the list
            // into the looping banner.
            if (list.isNotEmpty()) it.setStartPosition(1)
            it.setDatas(list)
        }
        // Resets the counter to the first page, so three entries show "1/3".
        setBannerScrollNumber(0)
    }

    /**
     * The text entry, if not empty, comes first, followed by one image entry per non-empty path.
     * For example, "abc" with "x.jpg,,y.jpg" gives [text, x.jpg, y.jpg].
     */
    private fun setServiceDes(description: String?, descriptionImage: String?) {
        val list: MutableList<ProjectDetailsDescriptionBean> = arrayListOf()
        description?.apply {
            if (isNotEmpty()) list.add(ProjectDetailsDescriptionBean(this))
        }
        descriptionImage?.apply {
            val imageList: List<String?> = split(",")
            imageList.forEach { p ->
                val path = p ?: ""
                if (path.isNotEmpty()) list.add(ProjectDetailsDescriptionBean(path, true))
            }
        }
        mProjectDetailsDescriptionAdapter.setList(list)
    }

    private fun initBanner() {
        bannerView = findViewById(R.id.banner_project_details)
        // The second argument to setAdapter turns on infinite looping. The lifecycle observer ties
        // the banner to this activity's lifecycle.
        bannerView?.addBannerLifecycleObserver(this)?.setAdapter(mBannerAdapter, true)
        bannerView?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setBannerScrollNumber(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Opens the image viewer with all non-video banner images
        bannerView?.setOnBannerListener { data, _ ->
            LogUtils.e("data=$data")
            // Repeated taps in quick succession are ignored, so only one viewer opens.
            if (FastClickUtil.isFastClick()) return@setOnBannerListener
            val imgList: MutableList<String> = arrayListOf()
            // Videos and empty paths are skipped. The viewer opens at index 0 whatever entry was
            // tapped, and nothing opens when no image remains.
            mBannerAdapter.getDataList()?.forEach {
                val path = it.photo ?: ""
                if (!it.isVideo && path.isNotEmpty()) imgList.add(path)
            }
            if (imgList.isEmpty()) return@setOnBannerListener
            ImageViewerHelper.showImages(this, imgList, 0, true)
        }

    }

    private fun initRecycler() {
        // The dp_10 dimension is converted to whole pixels and used as the spacing of the SKU item
        // decoration.
        val dimenPixelOffset = resources.getDimension(R.dimen.dp_10).toInt()
        findViewById<RecyclerView>(R.id.rv_project_details_sku)?.let {
            it.addItemDecoration(
                CMMainLinearItemDecoration(dimenPixelOffset)
            )
            it.adapter = mSkuAdapter
            // Nested scrolling is turned off for both lists.
            it.isNestedScrollingEnabled = false
        }
        findViewById<RecyclerView>(R.id.rv_project_details_description)?.let {
            it.adapter = mProjectDetailsDescriptionAdapter
            it.isNestedScrollingEnabled = false
        }

        // Only taps on the price-doubt icon inside a SKU row open the dialog; other child clicks
        // are ignored.
        mSkuAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_list_item_project_details_sku_default_service_price_doubt) {
                showDoubtDialog()
            }
        }
    }

    private fun setupDefault() {
        // Gives the page counter a solid black background with rounded corners of radius 7.75.
        findViewById<View>(R.id.bg_project_details_banner_number)?.apply {
            background = CodeGradientDrawable.Builder(this@ServiceProjectDetailsActivity)
                .solidColor(CodeColorStateList.valueOf(
                    ContextCompat.getColor(this@ServiceProjectDetailsActivity, android.R.color.black)))
                .corner(Corner.Builder(this@ServiceProjectDetailsActivity).radius(7.75f))
                .build()
        }
    }

    /**
     * Shows the zero-based page position as one-based over the banner's real item count, so page 2
     * of 4 shows "3/4".
     */
    private fun setBannerScrollNumber(position: Int) {
        ((position + 1).toString() + "/" + (bannerView?.realCount ?: 0)).apply {
            findViewById<AppCompatTextView>(R.id.tv_project_details_banner_number)?.text = this
        }
    }

    /**
     * Shows the default service price explanation in a dialog with only one button, since the left
     * one is hidden. Both callbacks simply dismiss it.
     */
    private fun showDoubtDialog() {
        val listener = object : CommonDialog.Companion.OnCommonDialogListener {
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
            }
        }

        CommonDialog.show(
                supportFragmentManager,
                listener,
                resources.getString(R.string.project_details_default_service_price_label),
                "",
                "确定",
                leftVisibility = false
        )
    }

}
