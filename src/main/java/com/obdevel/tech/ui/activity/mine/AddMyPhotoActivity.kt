/*
 * Manages the technician's personal photos: a gallery banner previews them and a four-column grid
 * lets the user add or delete them. createLater sets up both views and asks MyPhotoPresenter for
 * the list; onGetPhotoListSuccess then fills the grid, httpPhotoDataList and the banner. Adding
 * goes through a permission check, an image picker with a square crop, an upload by
 * UploadFilePresenter and then addPhoto; deleting goes through deletePhoto. Both success callbacks
 * post UpdateInfoSuccess, which this activity also subscribes to, so every add or delete ends with
 * the list being loaded again. updatePhotoIndex carries the index of the pending add or delete
 * from the request to its callback.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.pm.ActivityInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.library.StatusBarUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.picture.GlideEngine
import com.obdevel.tech.R
import com.obdevel.tech.api.PhotoListBean
import com.obdevel.tech.bus.UpdateInfoSuccess
import com.obdevel.tech.mvp.contract.MyPhotoContract
import com.obdevel.tech.mvp.presenter.MyPhotoPresenter
import com.obdevel.tech.ui.activity.mine.adapter.AddMyPhotoBannerAdapter
import com.obdevel.tech.ui.activity.mine.adapter.AddMyPhotoGridImageAdapter
import com.obdevel.tech.utils.JumpPermissionManagement
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.transformer.AlphaPageTransformer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/technician/activity/myPhoto")
class AddMyPhotoActivity :
    BaseMvpActivity<MyPhotoContract.View, MyPhotoPresenter>(),
    MyPhotoContract.View,
    UploadFileContract.View {

    /**
     * Grid adapter; a null data item at a clicked position marks an empty add slot rather than a
     * photo.
     */
    private var mAdapter: AddMyPhotoGridImageAdapter? = null

    private var bannerView: Banner<PhotoListBean, AddMyPhotoBannerAdapter>? = null
    private var bannerAdapter: AddMyPhotoBannerAdapter? = null
    /**
     * Holds only real photos, never the placeholders, so the banner click handler ignores taps
     * while the banner shows placeholders.
     */
    private val bannerDataList = arrayListOf<PhotoListBean>()

    /**
     * Local copy of the server list, adjusted on add and delete before the reload arrives; it
     * feeds the page counter and the head-photo check.
     */
    val httpPhotoDataList = arrayListOf<PhotoListBean>()

    private var mUploadFilePresenter: UploadFilePresenter? = null

    /*正在删除或新增的图片在 httpPhotoDataList 中的索引，-1 表示无*/
    private var updatePhotoIndex = -1

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_add_my_photo
    }

    /**
     * The upload presenter is created here next to the main presenter, attached to this view in
     * afterLayout and detached and cleared in onDestroy.
     */
    override fun createPresenter(): MyPhotoPresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return MyPhotoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun createLater() {
        val toolbarNavigationView = findViewById<ToolbarNavigationView>(R.id.toolbar_add_my_photo)
        setToolbarNavigationTitle(
            toolbarNavigationView, "本人照片", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, false, false, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), false,
            ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initBanner()
        initRecycler()
        getHttpPhotoList()
    }

    private fun initBanner() {
        bannerView = findViewById(R.id.banner_add_my_photo)
        bannerAdapter = AddMyPhotoBannerAdapter(this, bannerDataList)

        // Banner setup is posted to the view's queue, so it runs after the current layout pass;
        // auto loop is off, so pages only change by swiping or by code.
        bannerView?.post {
            bannerView?.apply {
                addBannerLifecycleObserver(this@AddMyPhotoActivity)
                setBannerGalleryEffect(25, 25, 10, 0.9f)
                addPageTransformer(AlphaPageTransformer())
                isAutoLoop(false)
                setAdapter(bannerAdapter)
                addOnPageChangeListener(mBannerOnPageChangeListener)
            }
        }

        // position indexes bannerDataList; while it is empty (placeholder state) taps do nothing,
        // otherwise the tapped photo's id and path open the default-head screen.
        bannerAdapter?.setOnBannerListener { _, position ->
            if (bannerDataList.isNotEmpty()) {
                val item = bannerDataList[position]
                SettingDefaultHeadActivity.start(this, item.photoId, item.photoPath ?: "")
            }
        }
    }

    private val mBannerOnPageChangeListener by lazy {
        object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            /**
             * The counter is 1-based against httpPhotoDataList, e.g. position 0 with 3 photos
             * shows "1/3"; with no photos it shows the fixed text "0/5".
             */
            override fun onPageSelected(position: Int) {
                findViewById<AppCompatTextView>(R.id.tv_add_my_photo_banner_num).text =
                    if (httpPhotoDataList.isEmpty()) {
                        "0/5"
                    } else {
                        "${position + 1}/${httpPhotoDataList.size}"
                    }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
    }

    private fun initRecycler() {
        mAdapter = AddMyPhotoGridImageAdapter()
        // A null item opens the add flow; a photo moves the banner to it + 1, the same one-page
        // offset used for startPosition.
        mAdapter?.setOnClickImageListener {
            val dataItem = mAdapter?.getDataItem(it)
            if (dataItem == null) {
                applyPermissions()
            } else {
                bannerView?.currentItem = it + 1
            }
        }
        // Returns false without any request when only one photo is left or the item has no photoId
        // (-1); returns true only once a delete is scheduled.
        mAdapter?.setOnDeleteListener {
            val dataItem = mAdapter?.getDataItem(it)
            val dataList = mAdapter?.dataList
            if (dataList != null && dataList.size == 1) {
                showError("已经是最后一张啦，不能再删了")
                return@setOnDeleteListener false
            }
            val deletePhotoId = dataItem?.photoId ?: -1
            if (deletePhotoId == -1) return@setOnDeleteListener false

            // onDeletePhotoSuccess removes this grid index from httpPhotoDataList, which relies on
            // grid order matching that list.
            updatePhotoIndex = it

            findViewById<ConstraintLayout>(R.id.cl_add_my_photo_root).post {
                mPresenter?.deletePhoto(deletePhotoId)
            }

            return@setOnDeleteListener true
        }
        // Span count 4 here must match the 4 given to the item decoration.
        val gridLayoutManager = GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val dividerItemDecoration = CMMainGridItemDecoration(4, resources.getDimension(R.dimen.dp_5).toInt())

        findViewById<RecyclerView>(R.id.rv_add_my_photo).apply {
            isNestedScrollingEnabled = false
            layoutManager = gridLayoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = mAdapter
        }
    }

    override fun onGetPhotoListSuccess(data: java.util.ArrayList<PhotoListBean>?) {
        // Copies the response; a null response becomes an empty list.
        val tmpData = arrayListOf<PhotoListBean>()
        data?.forEach {
            tmpData.add(it)
        }
        mAdapter?.insertImages(tmpData)
        httpPhotoDataList.clear()
        httpPhotoDataList.addAll(tmpData)

        bannerDataList.clear()
        bannerDataList.addAll(tmpData)
        // Placeholders are added to tmpData only after both lists were filled, so with no photos
        // the banner shows three placeholder pages while httpPhotoDataList and bannerDataList stay
        // empty.
        if (tmpData.isEmpty()) {
            for (i in 1..3) {
                tmpData.add(PhotoListBean(photoPath = "banner is empty"))
            }
        } else {
            // Photos exist but none is marked head: the first one is made head and the method
            // returns before the banner is updated.
            if (httpPhotoDataList.none { it.isHead == 1 }) {
                settingDefaultHead()
                return
            }
        }

        // headIndex 2 of 4 photos gives startPosition 3 and counter "3/4"; no head (or the
        // placeholder case) gives -1, so startPosition falls back to 1.
        val headIndex = tmpData.indexOfFirst { it.isHead == 1 }

        val startPosition = if (headIndex >= 0) headIndex + 1 else 1
        bannerView?.setDatas(tmpData)
        // After 300 ms the banner jumps to the head page and the counter is set directly.
        bannerView?.postDelayed({
            bannerView?.currentItem = startPosition

            findViewById<AppCompatTextView>(R.id.tv_add_my_photo_banner_num).text =
                if (httpPhotoDataList.isEmpty()) {
                    "0/5"
                } else {
                    "$startPosition/${httpPhotoDataList.size}"
                }
        }, 300)
    }

    override fun onAddPhotoSuccess(data: Int?) {
        // The list entry appended in onUploadSuccess stays; the event below reloads the full list.
        updatePhotoIndex = -1
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    override fun onDeletePhotoSuccess() {
        // Removes the entry recorded by the delete listener, then broadcasts so the list is
        // reloaded.
        if (updatePhotoIndex != -1) {
            httpPhotoDataList.removeAt(updatePhotoIndex)
        }
        updatePhotoIndex = -1
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    override val techId: Int get() {
        // -1 when no technician is logged in.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // Only the final callback (isOver) hides the loading and registers the uploaded path with
        // addPhoto.
        if (isOver) {
            hideLoading()
            mPresenter?.addPhoto(httpPath)

            // The new entry goes at the end, e.g. with 3 photos updatePhotoIndex becomes 3.
            updatePhotoIndex = httpPhotoDataList.size
            httpPhotoDataList.add(updatePhotoIndex, PhotoListBean(photoPath = httpPath))
        }
    }


    /**
     * The request is posted to the root view, so it runs after the current callback returns; it is
     * used both at start and after each update event.
     */
    private fun getHttpPhotoList() {
        findViewById<ConstraintLayout>(R.id.cl_add_my_photo_root).post {
            mPresenter?.getPhotoList()
        }
    }

    /**
     * Only reached when httpPhotoDataList is not empty, so first() has an element; it sends the
     * first photo with head flag 1.
     */
    private fun settingDefaultHead() {
        val head = httpPhotoDataList.first()
        val headPath = head.photoPath ?: ""
        val photoId = head.photoId

        findViewById<ConstraintLayout>(R.id.cl_add_my_photo_root).post {
            mPresenter?.updatePhoto(headPath, photoId, 1)
        }
    }

    /**
     * Camera and storage must all be granted; if any is refused, the settings dialog is shown
     * instead of the picker.
     */
    private fun applyPermissions() {
        val mPermissionList = listOf<String>(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        PermissionX.init(this)
            .permissions(mPermissionList)
            .explainReasonBeforeRequest()
            .request { allGranted, _, _ ->
                if (allGranted) {
                    ofImage()
                } else {
                    jumpPermissionSetting()
                }
            }
    }

    /**
     * The right button closes the dialog and opens the permission settings; the left one only
     * closes it.
     */
    private fun jumpPermissionSetting() {
        val title = "未获取到相机、相册、储存权限，是否立即前往开启"
        CommonDialog.show(
            supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    JumpPermissionManagement.GoToSetting(this@AddMyPhotoActivity)
                }
            },
            title,
            "",
            "立即前往"
        )
    }

    /**
     * Single image from the gallery or camera, compressed and cropped to 1:1 in portrait, returned
     * directly through onResult.
     */
    private fun ofImage() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isAndroidQTransform(true)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .isDragFrame(false)
            .withAspectRatio(1, 1)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .freeStyleCropEnabled(true) //裁剪框是否可拖拽
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true) // 单选并且开启压缩时的返回方式 true=直接返回 false = onResult 然后在调用startCrop裁剪
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.let {
                        // A compressed result uses compressPath, otherwise the crop output
                        // cutPath.
                        val localPath = if (it.isCompressed) {
                            it.compressPath
                        } else {
                            it.cutPath
                        }

                        // An empty path means no usable file: a toast is shown and nothing is
                        // uploaded.
                        if (localPath.isEmpty()) {
                            showToast(this@AddMyPhotoActivity, "图片损坏，请重新选择")
                            return
                        }

                        // Loading starts on the next UI pass and is hidden in onUploadSuccess once
                        // the upload reports isOver.
                        findViewById<ConstraintLayout>(R.id.cl_add_my_photo_root).post {
                            showLoading()
                            mUploadFilePresenter?.httpUpload(listOf(localPath))
                        }
                    }
                }

                override fun onCancel() {
                    /* 取消照片 */
                }
            })
    }

    /**
     * Receives UpdateInfoSuccess posted by this activity after add or delete, and reloads the
     * photo list.
     */
    @Subscribe
    fun onEventBusUpdateInfoSuccess(e: UpdateInfoSuccess) {
        getHttpPhotoList()
    }

    override fun onUpdatePhotoSuccess(data: Int?) {
    }

}
