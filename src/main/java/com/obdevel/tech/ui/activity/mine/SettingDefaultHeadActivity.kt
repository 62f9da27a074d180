/*
 * Shows one of the technician's photos full-size and lets the user make it their own photo through
 * the photo presenter. The start helper packs the photo id and path into the route extras under
 * the companion keys, and the lazy fields read them back on first use in createLater, which closes
 * the screen with an error when either is missing. A successful update posts UpdateInfoSuccess on
 * the default EventBus and then finishes.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.tech.R
import com.obdevel.tech.api.PhotoListBean
import com.obdevel.tech.bus.UpdateInfoSuccess
import com.obdevel.tech.mvp.contract.MyPhotoContract
import com.obdevel.tech.mvp.presenter.MyPhotoPresenter
import org.greenrobot.eventbus.EventBus

/**
 * @name SettingDefaultHeadActivity
 * @describe  设置默认头像
 */
@Route(path = "/technician/activity/settingDefaultHead")
class SettingDefaultHeadActivity :
    BaseMvpActivity<MyPhotoContract.View, MyPhotoPresenter>(),
    MyPhotoContract.View {

    /**
     * The keys are private, so start is how other screens supply the extras this screen expects.
     */
    companion object {
        private const val parameter_photo_id = "parameter_photo_id"
        private const val parameter_photo_path = "parameter_photo_path"

        fun start(context: Context, photoId: Int, photoPath: String) {
            ARouter.getInstance()
                .build("/technician/activity/settingDefaultHead")
                .withInt(parameter_photo_id, photoId)
                .withString(parameter_photo_path, photoPath)
                .navigation(context)
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    private val photoId: Int by lazy {
        // -1 marks a missing id, both when there are no extras and when the key is absent.
        this.intent.extras?.getInt(parameter_photo_id, -1) ?: -1
    }
    private val photoPath: String by lazy {
        this.intent.extras?.getString(parameter_photo_path, "") ?: ""
    }

    override fun createPresenter() = MyPhotoPresenter()

    override fun createLater() {
        // Validation runs before any view setup, so a bad launch never builds the toolbar or the
        // listener; return stops the rest of createLater after finish.
        if (photoId == -1 || photoPath.isEmpty()) {
            showError("照片数据错误")
            finish()
            return
        }
        //设置标题栏
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_setting_default_head),
            "本人照片",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )
        initEvent()
        findViewById<AppCompatImageView>(R.id.iv_setting_default_head_photo)
            .glideLoader(activity = this, url = photoPath)
    }

    override fun afterLayoutRes() = R.layout.activity_setting_default_head

    override val techId: Int get() {
        // Reports -1 when no logged-in technician is stored.
        return LoginResultHelp.getTech()?.techId ?: -1
    }

    override fun onAddPhotoSuccess(code: Int?) {

    }

    override fun onGetPhotoListSuccess(list: ArrayList<PhotoListBean>?) {

    }

    /**
     * Subscribers to UpdateInfoSuccess on the default bus are notified before this screen closes.
     */
    override fun onUpdatePhotoSuccess(code: Int?) {
        //通知资料已更新
        EventBus.getDefault().post(UpdateInfoSuccess())
        finish()
    }

    override fun onDeletePhotoSuccess() {

    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_setting_default_head).setOnClickListener {
            //设为本人照片
            mPresenter?.updatePhoto(photoPath, photoId, 1)
        }
    }
}
