/*
 * Shows a list of qualification certificate photos as a full-screen horizontal pager and lets the
 * user replace the photo on the current page. A caller starts it for a result through show(),
 * which packs the photo list, title and start index into the extras. afterLayout reads those
 * extras, closes the screen if the list is empty, then wires the ViewPager2 to the adapter, the
 * shrink transformer and the page counter, and jumps to the start index. The change button asks
 * for camera and storage permissions first and only then opens the image picker. A valid picked
 * image ends the screen with RESULT_OK, the image path and the index of the page being viewed.
 */
package com.obdevel.tech.ui.activity.mine

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.picture.GlideEngine
import com.obdevel.tech.R
import com.obdevel.tech.api.QualificationCertificateBean
import kotlin.math.abs

@Route(path = "/technician/activity/qualificationCertificatePreview")
class QualificationCertificatePreviewAct : BaseActivity() {

    /**
     * Filled from the extras in afterLayout and stays null if the extra is missing.
     */
    internal var _photoList: ArrayList<QualificationCertificateBean>? = null
    /**
     * Zero-based start page, used for the initial jump and, plus one, for the first counter text.
     */
    private var _selectIndex: Int = 0
    private var _title = ""
    private var mViewPager2: ViewPager2? = null
    private val mAdapter by lazy { RvAdapter() }

    /**
     * ViewPager2切换监听
     */
    private val mViewPager2ChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The counter is only written when there are two or more photos, so a single photo
                // shows no "1/1". For example, selecting position 2 of 5 photos gives "3/5".
                val i = _photoList?.size ?: 0
                if (i > 1){
                    "${position + 1}/$i".let {
                        findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.text = it
                    }
                }
            }
        }
    }

    private val mViewPager2Transformer by lazy {
        object : ViewPager2.PageTransformer {
            override fun transformPage(page: View, position: Float) {
                //获取缩放比例
                val absPosition = abs(position.toDouble())
                // Scale falls linearly with distance from the centre. Position 0 gives 1, position
                // 0.25 gives 0.75, and any page at 1 or more away gets scale 0, so neighbouring
                // pages shrink away as they slide out.
                var scale = 0f
                if (absPosition < 1) {
                    scale = 1 - absPosition.toFloat()
                }
                //设置给view
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }

    companion object {
        /**
         * The two result keys are public so the caller can read them in its result handler. The
         * parameter keys stay private because only show and afterLayout use them.
         */
        const val result_image_path = "result_image_path"
        const val result_change_position = "result_change_position"
        private const val parameter_photo_list = "parameter_photo_list"
        private const val parameter_title = "parameter_title"
        private const val parameter_select_index = "parameter_select_index"
        /**
         * Navigates with requestCode so the caller receives the result set in ofImage. The fade-in
         * transition pairs with the fade-out set in finish.
         */
        fun show(activity: BaseActivity, photoList: ArrayList<QualificationCertificateBean>, title: String, selectIndex: Int, requestCode: Int) {
            ARouter.getInstance().build("/technician/activity/qualificationCertificatePreview")
                .withParcelableArrayList(parameter_photo_list, photoList)
                .withString(parameter_title, title)
                .withInt(parameter_select_index, selectIndex)
                .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                .navigation(activity, requestCode)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing animation is a fade-out instead of the default
        // one.
        overridePendingTransition(0,android.R.anim.fade_out)
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this,0, null)
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_qualification_certificate_preview
    }

    override fun afterLayout() {
        findViewById<Space>(R.id.space_qualification_certificate_preview_status)?.apply {
            // The status bar is made translucent over the content, so this spacer is sized to the
            // status bar height to keep the header below it.
            layoutParams.height = AppConfig.BarHelp.getStatusBarHeight()
        }
        _photoList = intent.extras?.getParcelableArrayList(parameter_photo_list)
        _title = intent.extras?.getString(parameter_title,"") ?: ""
        _selectIndex = intent.extras?.getInt(parameter_select_index,0) ?: 0

        // Only a non-null empty list closes the screen here. A null list does not match, so the
        // screen stays open with an empty pager.
        if (_photoList?.isEmpty() == true){
            finish()
            return
        }
        initViewPage2()
        initEvent()
        findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_title).text = _title
        val i = _photoList?.size ?: 0
        if (i > 1){
            "${_selectIndex + 1}/$i".let {
                findViewById<AppCompatTextView>(R.id.tv_qualification_certificate_preview_number)?.text = it
            }
        }
        // Items must be in the adapter before the deferred setCurrentItem below, or the jump would
        // have no target page.
        mAdapter.setList(_photoList)
        // Deferred until the root has been laid out, then jumps to the start page without
        // animation.
        findViewById<ConstraintLayout>(R.id.cl_qualification_certificate_preview_root)?.post {
            mViewPager2?.setCurrentItem(_selectIndex, false)
        }
    }

    private fun initViewPage2() {
        mViewPager2 = findViewById(R.id.view_pager_2_qualification_certificate_preview)
        mViewPager2?.apply {
            adapter = mAdapter
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            setPageTransformer(mViewPager2Transformer)
            registerOnPageChangeCallback(mViewPager2ChangeCallback)
        }
    }

    private fun initEvent(){
        findViewById<FrameLayout>(R.id.btn_qualification_certificate_preview_back)?.setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.btn_qualification_certificate_preview_change)?.setOnClickListener {
            applyPermissions()
        }
    }

    /**
     * 请求权限
     */
    private fun applyPermissions() {
        val permissions = listOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        // The picker opens only when every permission is granted. Any denial just shows a toast
        // pointing the user to the settings.
        val callback = RequestCallback { allGranted, _, _ ->
            if (allGranted){
                //全部授予
                ofImage()
            }else{
                showToast("缺少必要权限，请前往设置打开相应权限")
            }
        }
        PermissionX.init(this)
            .permissions(permissions)
            .explainReasonBeforeRequest()
            .request(callback)
    }

    private fun ofImage() {
        // Opens a single-select image gallery with three columns and a camera entry. The crop
        // starts at 1:1 but can be resized freely, and the output is compressed.
        // isSingleDirectReturn returns as soon as one image is chosen.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCompress(true)
            .isCamera(true)
            .isZoomAnim(false)
            .isEnableCrop(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.firstOrNull()?.also {
                        // Uses the compressed file when compression ran, otherwise the cropped
                        // file.
                        val compressPath = if (it.isCompressed) it.compressPath else it.cutPath
                        if (compressPath.isNullOrEmpty()){
                            showToast("图片损坏，请重新选择")
                        }else{
                            Intent().apply {
                                putExtra(result_image_path, compressPath)
                                // Tells the caller which certificate in its list the new image
                                // replaces.
                                putExtra(result_change_position, mViewPager2?.currentItem)
                            }.also {
                                setResult(RESULT_OK, it)
                            }
                            finish()
                        }
                    }
                }

                // Cancelling the picker leaves this screen open with no result set.
                override fun onCancel() {
                }

            })
    }


    /**
     * Binds each bean's photoPath into the item's image view. The same gray image is used while
     * loading, on error and when the path is null.
     */
    internal class RvAdapter : BaseQuickAdapter<QualificationCertificateBean,BaseViewHolder>(
        layoutResId = R.layout.list_item_qualification_certificate_preview
    ){
        override fun convert(holder: BaseViewHolder, item: QualificationCertificateBean) {
            val imageView = holder.getView<AppCompatImageView>(R.id.iv_list_item_qualification_certificate_preview)
            imageView.glideLoader(
                view = holder.itemView,
                url = item.photoPath,
                errorImg = R.mipmap.iv_default_image_gray,
                placeholder = R.mipmap.iv_default_image_gray,
                fallback = R.mipmap.iv_default_image_gray,
            )
        }
    }
}
