/*
 * This screen shows a technician's qualification photos: a fixed health-certificate slot, a fixed
 * work-qualification slot, and a grid of other certificates. On start the main presenter fetches
 * the photo list, which is split by type into the two image views and the grid adapter. Tapping an
 * empty slot asks for camera and storage permissions, opens a single-image cropping picker, and
 * uploads the file through a separate upload presenter. The returned URL then adds a new photo
 * record or updates the existing one for that slot. Tapping a filled slot opens a preview screen;
 * a replacement image returned from it goes through the same upload path. The fields
 * clickImageType and _changeOtherPhotoIndex are set by the tap handlers and read when the upload
 * finishes, so they must be set before each upload starts.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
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
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.decoration.CMMainGridItemDecoration
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.picture.GlideEngine
import com.obdevel.tech.R
import com.obdevel.tech.api.QualificationCertificateBean
import com.obdevel.tech.bus.UpdateQualificationCertificatePhotoEventSuccess
import com.obdevel.tech.ui.activity.mine.adapter.QualificationCertificateGridImageAdapter
import com.obdevel.tech.ui.activity.mine.mvp.contract.QualificationCertificateContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.QualificationCertificatePresenter
import com.obdevel.tech.utils.JumpPermissionManagement
import org.greenrobot.eventbus.EventBus

/**
 * 资质照片
 */
@Route(path = "/technician/activity/qualificationCertificate")
class QualificationCertificateAct : BaseMvpActivity<QualificationCertificateContract.View, QualificationCertificatePresenter>(),
    QualificationCertificateContract.View,UploadFileContract.View{

    /**
     * Values of QualificationCertificateBean.type; onGetPhotoListSuccess ignores beans whose type
     * is not one of these three.
     */
    companion object{
        private const val PHOTO_TYPE_HEALTH = 1
        private const val PHOTO_TYPE_WORK = 2
        private const val PHOTO_TYPE_OTHER = 99

        /**
         * Request code for the preview screen; onActivityResult reacts to no other code.
         */
        private const val jump_preview_request_code = 100    // 预览
    }

    /**
     * The upload presenter is created here so it already exists when afterLayout attaches it to
     * this view.
     */
    override fun createPresenter(): QualificationCertificatePresenter {
        mUploadFilePresenter = UploadFilePresenter()
        return QualificationCertificatePresenter()
    }

    private var mUploadFilePresenter : UploadFilePresenter?=null
    override fun afterLayout() {
        super.afterLayout()
        mUploadFilePresenter?.attachView(this)
    }

    /**
     * After the presenter is detached and the field set to null, any later call made through
     * mUploadFilePresenter?. does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
        mUploadFilePresenter = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * updatePhotoIndex holds the grid position of the last delete request. clickImageType holds
     * the slot last tapped (1, 2 or 99) and stays -1 until the first tap. The upload, add and
     * delete callbacks all branch on clickImageType.
     */
    private var updatePhotoIndex = -1
    private var clickImageType = -1
    /**
     * The toolbar, grid and click listeners are set up first; the photo fetch is queued last.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_qualification_certificate),"资质照片",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            false,
            ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            false,
            ContextCompat.getColor(this, R.color.color_E1E1E1))

        initRecycler()
        initEvent()
        findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_hint)?.apply {
            val builder = StringBuilder()
            builder.append("1、为响应国家号召，上门工作者必须配备有效期内的健康证从事上门相关服务。")
            builder.append("\n")
            builder.append("2、为具备可信服信，您所上传的资质证件将于用户端(云栖优选)中进行展示。")
            builder.append("\n")
            builder.append("3、因资质照片作为审核依据，请勿在拍摄照片时，开设美颜/滤镜等，以确保照片内容清晰真实。")
            text = builder
        }

        // Posting to the root view defers the fetch until after the current main-thread work, once
        // the views are in place.
        findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_root).post{
            mPresenter?.httpGetPhoto()
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_qualification_certificate
    }

    /**
     * Null means no photo of that type is known. A tap on that slot then opens the picker instead
     * of the preview, and the upload result creates a record instead of updating one.
     */
    private var _healthPhotoBean : QualificationCertificateBean? = null
    private var _workPhotoBean : QualificationCertificateBean? = null
    /**
     * Example: for types [1, 99, 99, 2], the health and work views load their URLs and both
     * type-99 beans go to the grid in list order. With a null list, the grid receives an empty
     * list. A type missing from the list leaves the earlier bean and image untouched. When a type
     * appears twice, the later bean wins.
     */
    override fun onGetPhotoListSuccess(list: List<QualificationCertificateBean>?) {
        val others = ArrayList<QualificationCertificateBean>()
        list?.forEach {
            when(it.type){
                PHOTO_TYPE_HEALTH -> {
                    _healthPhotoBean = it
                    findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_health).glideLoader(activity = this,url = it.photoPath,fallback = R.mipmap.iv_default_image_gray,errorImg = R.mipmap.iv_default_image_gray,placeholder = R.mipmap.iv_default_image_gray)
                }
                PHOTO_TYPE_WORK -> {
                    _workPhotoBean = it
                    findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_work).glideLoader(activity = this,url = it.photoPath,fallback = R.mipmap.iv_default_image_gray,errorImg = R.mipmap.iv_default_image_gray,placeholder = R.mipmap.iv_default_image_gray)
                }
                PHOTO_TYPE_OTHER -> {
                    others.add(it)
                }
            }
        }
        mAdapter.insertImages(others)
    }

    /**
     * For the health and work slots an update event is always posted. For the grid it is posted
     * only when the adapter's data is empty at this moment, that is, for the first other
     * certificate. The list is then fetched again, which fills the slot bean so the next upload on
     * that slot updates instead of adding.
     */
    override fun onAddPhotoSuccess() {
        when(clickImageType){
            PHOTO_TYPE_HEALTH -> EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            PHOTO_TYPE_WORK -> EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            PHOTO_TYPE_OTHER -> {
                if(mAdapter.dataList.isEmpty()){
                    EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
                }
            }
        }
        findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_root).post{
            mPresenter?.httpGetPhoto()
        }
    }

    /**
     * Nothing is needed here: the bean and the view were already changed in onUploadSuccess before
     * the update request was sent.
     */
    override fun onUpdatePhotoSuccess() {

    }

    /**
     * Only grid deletions can post the event, and only when the adapter's data is empty by the
     * time this runs.
     */
    override fun onDeletePhotoSuccess() {
        if(clickImageType == PHOTO_TYPE_OTHER){
            // 资质照片
            if(mAdapter.dataList.isEmpty()){
                EventBus.getDefault().post(UpdateQualificationCertificatePhotoEventSuccess())
            }
        }
    }

    /**
     * Callbacks with isOver false are ignored; only the call with isOver true acts on httpPath.
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        if(!isOver)return
        when(clickImageType){
            PHOTO_TYPE_HEALTH -> {
                if(_healthPhotoBean == null){
                    // 添加照片
                    mPresenter?.httpAddPhoto(clickImageType,"健康证",httpPath)
                }else{
                    // 修改照片
                    val bean = _healthPhotoBean!!
                    // The bean is changed in place and the image reloaded straight away, so the
                    // slot shows the new URL without waiting for a re-fetch.
                    bean.photoPath = httpPath
                    // 先改地址
                    mPresenter?.httpUpdatePhoto(photoId = bean.id, photoUrl = httpPath)
                    findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_health).glideLoader(activity = this,url = bean.photoPath,fallback = R.mipmap.iv_default_image_gray,errorImg = R.mipmap.iv_default_image_gray,placeholder = R.mipmap.iv_default_image_gray)
                }
            }
            PHOTO_TYPE_WORK -> {
                if(_workPhotoBean == null){
                    // 添加照片
                    mPresenter?.httpAddPhoto(clickImageType,"从业资格",httpPath)
                }else{
                    // 修改照片
                    val bean = _workPhotoBean!!
                    // Same local-first update as the health slot, applied to the work bean and
                    // view.
                    bean.photoPath = httpPath
                    // 先改地址
                    mPresenter?.httpUpdatePhoto(photoId = bean.id, photoUrl = httpPath)
                    findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_work).glideLoader(activity = this,url = bean.photoPath,fallback = R.mipmap.iv_default_image_gray,errorImg = R.mipmap.iv_default_image_gray,placeholder = R.mipmap.iv_default_image_gray)
                }
            }
            PHOTO_TYPE_OTHER -> {
                // -1 means the tap was on the grid's add cell, so a new record is created.
                // Otherwise the bean at that grid position gets the new URL and only that cell is
                // redrawn.
                if(_changeOtherPhotoIndex == -1){
                    // 添加照片
                    mPresenter?.httpAddPhoto(clickImageType,"其他证件",httpPath)
                }else{
                    // If no item exists at that index, no update request is sent, but the cell is
                    // still notified.
                    val bean = mAdapter.getDataItem(_changeOtherPhotoIndex)
                    bean?.apply {
                        this.photoPath = httpPath
                        // 先改地址
                        mPresenter?.httpUpdatePhoto(photoId = id, photoUrl = httpPath)
                    }
                    // 修改照片
                    mAdapter.notifyItemChanged(_changeOtherPhotoIndex)
                }
            }
        }
    }

    /**
     * 预览
     */
    private fun showPreviewDialogFragment(selectIndex: Int = 0){
        // While clickImageType is still -1 the title is empty, and the method returns before
        // opening anything.
        val photoTitle = when(clickImageType){
            PHOTO_TYPE_HEALTH -> "健康证"
            PHOTO_TYPE_WORK -> "从业资格"
            PHOTO_TYPE_OTHER -> "其他证件"
            else -> ""
        }
        if(photoTitle.isEmpty())return

        // The fixed slots pass a list of one bean; the grid passes every bean with selectIndex
        // pointing into that list. Example: tapping the third grid cell passes index 2 over the
        // full grid list.
        val dataList = ArrayList<QualificationCertificateBean>()
        when(clickImageType){
            PHOTO_TYPE_HEALTH -> _healthPhotoBean?.apply { dataList.add(this) }
            PHOTO_TYPE_WORK -> _workPhotoBean?.apply { dataList.add(this) }
            PHOTO_TYPE_OTHER -> {
                mAdapter.dataList.forEach {
                    dataList.add(it)
                }
            }
        }
        QualificationCertificatePreviewAct.show(activity = this,photoList = dataList,title = photoTitle,selectIndex = selectIndex,requestCode = jump_preview_request_code)
    }

    /**
     * Lazy, so the adapter is created on first use inside initRecycler.
     */
    private val mAdapter: QualificationCertificateGridImageAdapter by lazy {
        QualificationCertificateGridImageAdapter()
    }
    private var _changeOtherPhotoIndex = -1
    private fun initRecycler(){
        // A null item at the tapped position is treated as the add cell; any other position
        // records its index and opens the preview.
        mAdapter.setOnClickImageListener{
            clickImageType = PHOTO_TYPE_OTHER
            val path = mAdapter.getDataItem(it)
            if(path == null){
                _changeOtherPhotoIndex = -1
                // 添加
                applyPermissions()
            } else {
                _changeOtherPhotoIndex = it
                // 预览/更换/删除
                showPreviewDialogFragment(it)
            }
        }
        // Returns false when no id is found, either because the item is null or its id is null.
        // Otherwise it records the position, queues the delete request and returns true.
        mAdapter.setOnDeleteListener {
            val id = mAdapter.getDataItem(it)?.id?:-1
            if(id == -1)return@setOnDeleteListener false
            updatePhotoIndex = it
            findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_root).post{
                mPresenter?.httpDeletePhoto(photoId = id)
            }
            true
        }
        // Three columns, matching the decoration's span count of 3. The spacing dimension is
        // truncated to whole pixels by toInt.
        val layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        val decoration = CMMainGridItemDecoration(3, resources.getDimension(R.dimen.dp_2_dot_5).toInt())
        findViewById<RecyclerView>(R.id.rv_qualification_certificate_other).apply {
            isNestedScrollingEnabled = false
            setLayoutManager(layoutManager)
            addItemDecoration(decoration)
            setAdapter(mAdapter)
        }
    }

    /**
     * Both fixed slots follow the same rule: empty opens the picker, filled opens the preview at
     * index 0.
     */
    private fun initEvent(){
        findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_health).setOnClickListener{
            clickImageType = PHOTO_TYPE_HEALTH
            if(_healthPhotoBean == null){
                // 添加
                applyPermissions()
            }else{
                // 预览/更换/删除
                showPreviewDialogFragment()
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_qualification_certificate_work).setOnClickListener{
            clickImageType = PHOTO_TYPE_WORK
            if(_workPhotoBean == null){
                // 添加
                applyPermissions()
            }else{
                // 预览/更换/删除
                showPreviewDialogFragment()
            }
        }
    }

    /**
     * 权限申请
     */
    private fun applyPermissions(){
        // All three permissions must be granted. If any is denied, the settings dialog appears
        // instead of the picker.
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val callBack = RequestCallback { allGranted, grantedList, deniedList ->
            if(allGranted) ofImage() else jumpPermissionSetting()
        }
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(callBack)
    }

    /**
     * The left button only dismisses the dialog; the right one dismisses it and opens the app's
     * permission settings.
     */
    private fun jumpPermissionSetting(){
        CommonDialog.show(supportFragmentManager, object :CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                JumpPermissionManagement.GoToSetting(this@QualificationCertificateAct)
            }

        }, "未获取到相机、相册、储存权限，是否立即前往开启", "", "立即前往")
    }

    /**
     * 选择图片
     */
    private fun ofImage() {
        // A single-image gallery with a camera entry, compression and cropping. Cropping starts at
        // a 100:75 (4:3) ratio but can be freely resized, and isSingleDirectReturn returns as soon
        // as one image is chosen.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(100, 75)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia>{
            override fun onResult(result: MutableList<LocalMedia>?) {
                if(result == null)return
                val localMedia = result.firstOrNull()?:return
                // The compressed file is preferred; otherwise the crop output is used. An empty
                // path shows a toast. Any other path uploads that one file behind a loading view,
                // and the result arrives in onUploadSuccess.
                val absolutePath = if(localMedia.isCompressed)localMedia.compressPath else localMedia.cutPath
                if(absolutePath == "")showToast("图片损坏，请重新选择")
                else{
                    findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_root).post{
                        showLoading()
                        mUploadFilePresenter?.httpUpload(list = listOf(absolutePath!!))
                    }
                }
            }

            override fun onCancel() {

            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            jump_preview_request_code -> {
                // Only an OK result that carries data is handled; a cancelled preview changes
                // nothing.
                val result = resultCode == Activity.RESULT_OK
                if(!result || data == null)return
                resultPreviewData(data)
            }
        }
    }

    /**
     * 预览返回的数据处理
     */
    private fun resultPreviewData(data: Intent){
        // 返回的数据
        val imagePath = data.getStringExtra("result_image_path")
        // A result without a position (-1) is ignored. Otherwise the position becomes
        // _changeOtherPhotoIndex, and it is used only when clickImageType is the grid type.
        // Example: position 1 makes onUploadSuccess update the grid bean at index 1. For the fixed
        // slots, the slot bean decides between add and update.
        val changePosition = data.getIntExtra("result_change_position",-1)
        if(changePosition == -1)return
        _changeOtherPhotoIndex = changePosition
        findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_root).post{
            showLoading()
            mUploadFilePresenter?.httpUpload(list = listOf(imagePath))
        }
    }
}
