/*
 * Lets the user edit rich-text HTML passed in through the "content" extra and hands the edited
 * HTML back to the caller as a RESULT_OK result. createLater requires a non-empty "title" extra,
 * then styles the editor, builds the image popup, wires the toolbar and format buttons, and loads
 * the initial content, in that order. Images go through a chain: button, a count limit,
 * permissions, the gallery picker, the presenter upload, and finally onUploadSuccess, which
 * inserts the returned URL. isLoadingImage is shared between that chain and clickSave so that
 * saving is refused while an upload is pending.
 */
package com.obdevel.app.tech.rich

import android.Manifest
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.obdevel.app.tech.R
import com.obdevel.app.tech.rich.utils.RichUtils
import com.obdevel.app.tech.rich.view.popup.CommonPopupWindow
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.api.mvp.contract.UploadFileContract
import com.obdevel.common.api.mvp.presenter.UploadFilePresenter
import com.obdevel.common.picture.GlideEngine
import kotlinx.android.synthetic.main.activity_rich_input.*

/**
 * desc 富文本输入
 */
@Route(path = "/app/activity/richInput")
class RichInputActivity : BaseMvpActivity<UploadFileContract.View, UploadFilePresenter>(),
    UploadFileContract.View {
    // Set true just before an upload starts and cleared by onUploadSuccess or showError. While it
    // is true, clickSave refuses to finish.
    private var isLoadingImage = false
    // Built once in initImagePopup. It opens when an image in the editor is tapped and offers
    // cancel or delete.
    private var imagePopupWindow: CommonPopupWindow? = null
    // The src of the most recently tapped image. The popup's delete button rebuilds that image's
    // tag from it, and it is reset to empty after a delete.
    private var selectImageUrl: String = ""
    override fun createPresenter(): UploadFilePresenter {
        return UploadFilePresenter()
    }

    override fun setStatusBarColor() {
     StatusBarUtil.setTranslucentForImageView(this, 0, null)
                StatusBarUtil.setLightMode(this)
    }
    override fun afterLayoutRes()= R.layout.activity_rich_input
    override fun createLater() {
        val title = intent.extras?.getString("title")
        // With a missing or empty title the activity closes at once and none of the setup below
        // runs.
        if (title.isNullOrEmpty()) {
            LogUtils.e("title is empty")
            finish()
            return
        }
        //设置标题栏
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_rich_input), title, ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.transparent),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_EEEEEE)
        )
        initRichEditor()

        initImagePopup()

        initEvent()

        setupDefault()
    }


    private fun initRichEditor() {
        re_rich_input.setEditorFontSize(16)
        re_rich_input.setEditorFontColor(ContextCompat.getColor(this, R.color.color_text_333333))
        re_rich_input.setEditorBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        re_rich_input.setPadding(15,15,15,15)
        // Falls back to an empty placeholder when the extra is absent.
        re_rich_input.setPlaceholder(intent?.extras?.getString("placeholder", "") ?: "")
        //设置图片点击监听
        re_rich_input.setImageClickListener {
            // Keeps the tapped image's URL so the popup's delete action knows which tag to remove.
            selectImageUrl = it
            imagePopupWindow?.showBottom(root_rich_input, 0.5f)
        }
        //设置样式变化监听
        re_rich_input.setOnDecorationChangeListener { text, types ->
            val typeList = ArrayList<String?>()
            // Converts the active decoration types to their names, then sets each button's
            // highlighted or plain icon based on whether its name is present.
            if (types != null) {
                for (type in types) {
                    typeList.add(type.name)
                }
            }
            //判断加粗
            if (typeList.contains("BOLD")) {
                btn_rich_input_bold.setImageResource(R.mipmap.bold_)
            } else {
                btn_rich_input_bold.setImageResource(R.mipmap.bold)
            }
            //判断下划线
            if (typeList.contains("UNDERLINE")) {
                btn_rich_input_underline.setImageResource(R.mipmap.underline_)
            } else {
                btn_rich_input_underline.setImageResource(R.mipmap.underline)
            }
            //判断有序列表
            if (typeList.contains("ORDEREDLIST")) {
                // The ordered and unordered checks run in sequence, so if both names are present
                // the unordered block runs last. It sets ol back to plain and ul to highlighted,
                // which means bullets win.
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul)
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol_)
            } else {
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol)
            }
            // 判断无序列表
            if (typeList.contains("UNORDEREDLIST")) {
                btn_rich_input_list_ol.setImageResource(R.mipmap.list_ol)
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul_)
            } else {
                btn_rich_input_list_ul.setImageResource(R.mipmap.list_ul)
            }
        }

        //监听输入框
        re_rich_input.setOnTextChangeListener { text ->
            LogUtils.dTag("富文本文字变动", text)
        }
    }

    /**
     * 创建popup
     */
    private fun initImagePopup() {
        // Inflated without a parent because the view is handed to the popup rather than to the
        // activity layout.
        val popView = LayoutInflater.from(this).inflate(R.layout.view_popup_rich_input_image, null)
        popView.findViewById<View>(R.id.btn_popup_rich_input_image_cancel).setOnClickListener {
            imagePopupWindow?.dismiss()
        }
        popView.findViewById<View>(R.id.btn_popup_rich_input_image_delete).setOnClickListener {
            // 删除选中图片对应的HTML标签（含其后的换行）
            val deleteHtml = "<img src=\"$selectImageUrl\" alt=\"dachshund\" width=\"100%\"><br>"
            val oldHtml: String = re_rich_input.getHtml()
            var newHtml = oldHtml.replace(deleteHtml, "")
            selectImageUrl = ""

            re_rich_input.setHtml(newHtml)
            //如果内容为空，则取消所有样式
            if (RichUtils.isEmpty(re_rich_input.html)) {
                re_rich_input.setHtml("")
            }
            imagePopupWindow?.dismiss()
        }
        imagePopupWindow=  CommonPopupWindow.Builder(this)
            .setView(popView)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOutsideTouchable(true)
            .setAnimationStyle(R.style.dialog_bottom_animation)
            .create()

        imagePopupWindow?.setOnDismissListener {
            //弹窗关闭后恢复输入
            re_rich_input.setInputEnabled(true)
        }
    }

    private fun initEvent() {
        // The right toolbar button is labelled as save and goes through clickSave.
        toolbar_rich_input?.setBtnRightText("保存")?.setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))?.setBtnRightClickListener {
            clickSave()//保存
        }
        //插入图片
        btn_rich_input_image?.setOnClickListener {
            applyImagePermissions()
        }
        //加粗
        btn_rich_input_bold?.setOnClickListener {
            // Each format button first refocuses the editor and shows the keyboard, then toggles
            // its style on the editor.
            againEdit()
            re_rich_input.setBold()
        }
        //下划线
        btn_rich_input_underline?.setOnClickListener {
            againEdit()
            re_rich_input.setUnderline()
        }
        // ul
        btn_rich_input_list_ul?.setOnClickListener {
            againEdit()
            re_rich_input.setBullets()
        }
        // ol
        btn_rich_input_list_ol?.setOnClickListener {
            againEdit()
            re_rich_input?.setNumbers()
        }
    }

    private fun setupDefault() {
        // Reads the same "content" key that clickSave writes, so a caller can pass a previous
        // result back in to continue editing. A missing extra gives an empty editor.
        re_rich_input?.setHtml(intent?.extras?.getString("content", "") ?: "")
    }

    /**
     * 恢复富文本焦点，并且显示软键盘
     */
    private fun againEdit() {
        re_rich_input.focusEditor()
        // 显示键盘
        SoftKeyboardUtil.showSoftKeyboard(this, re_rich_input)
    }


    /**
     * 上传文件结果
     * @param isOver Boolean
     * @param httpPath String
     */
    override fun onUploadSuccess(isOver: Boolean, httpPath: String) {
        // Clears the pending flag and the loading indicator before the image goes in, so a save is
        // allowed again.
        isLoadingImage = false
        hideLoading()

        // The alt text here has to match the tag the popup's delete action looks for.
        re_rich_input.insertImage(httpPath, "dachshund")
        // 延迟滚动到底部
        re_rich_input.postDelayed({ re_rich_input.scrollToBottom() }, 200)

    }

    override fun showError(error: String) {
        // Also reached from applyImagePermissions when the image limit is hit. In that case,
        // clearing the flag and loading is harmless.
        super.showError(error)
        isLoadingImage = false
        hideLoading()
    }

    /**
     * 保存
     */
    private fun clickSave() {
        // Repeated fast taps are ignored.
        if (FastClickUtil.isFastClick()) return
        // Saving during an upload would return HTML without the image still being uploaded, so the
        // save is refused with a toast.
        if (isLoadingImage) {
            showToast(this, "正在上传图片，请稍后")
            return
        }
        //保存
        val html = re_rich_input.html
        // The result carries the HTML under "content", the same key setupDefault reads.
        val intent = Intent().apply {
            putExtra("content", html)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 图片权限
     */
    private fun applyImagePermissions() {
        if (FastClickUtil.isFastClick()) return

        val html = re_rich_input.html.takeIf { it.isNotEmpty() } ?: ""
        if (html.isNotEmpty()) {
            // Counts the images already in the HTML. With 9 present the pick is refused; with 8 it
            // goes ahead, and a successful upload brings the total to 9.
            val imageUrlList = RichUtils.returnImageUrlsFromHtml(html)
            if (imageUrlList.size >= 9) {
                showError("最多添加9张照片")
                return
            }
        }
        val permissions = arrayListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // PermissionX reports isGranted only when every requested permission is granted. Otherwise
        // the user is only told to enable them in settings, and the denied list is not used.
        val permissionRequestCallback =
            RequestCallback { isGranted, grantedList, deniedList ->
                if (isGranted) {
                    ofImage()
                } else {
                    showToast(this, "缺少必要权限，请前往设置打开相应权限")
                }
            }
        // The rationale is shown before the system permission prompt appears.
        PermissionX.init(this).permissions(permissions)
            .explainReasonBeforeRequest()
            .request(permissionRequestCallback)
    }


    /**
     * 打开图像包选择器
     */
    private fun ofImage() {
        // Single-image selection with camera, free-style crop and compression.
        // isSingleDirectReturn returns as soon as one image is chosen, with no confirm step.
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
            .freeStyleCropEnabled(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    result?.let {
                        // This is simply the first element, or null when the list is empty.
                        val localMedia = result.firstOrNull{true}
                        localMedia?.let {
                            // The compressed file is preferred; otherwise the cropped file is
                            // used. An empty path shows a toast and returns before any upload or
                            // flag change.
                            val rightPath = if (it.isCompressed) {
                                it.compressPath
                            } else {
                                it.cutPath
                            }
                            if (rightPath.isEmpty()) {
                                showToast(this@RichInputActivity, "图片损坏，请重新选择")
                                return
                            }
                            // The loading indicator and the flag are set before the upload call.
                            // One of onUploadSuccess or showError is expected to clear them.
                            showHttpLoading()
                            isLoadingImage=true
                            // Uploads a one-element list holding the chosen path.
                            mPresenter?.httpUpload(mutableListOf(rightPath))
                        }
                    }
                }

                // Cancelling the picker leaves the editor and the flag unchanged.
                override fun onCancel() {}
            })

    }

}
