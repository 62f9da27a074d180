/*
 * Shows the in-app update dialog for a DetectionAppVersionBean passed in the intent extras, and
 * closes at once when none is given. An updateLevel of 1 is treated as forced: the ignore button
 * and its spacer are hidden, and back presses and background taps no longer close the dialog.
 * Otherwise the user may tap ignore, which saves the bean's budlid, or tap update, which opens the
 * download url. Every close goes through finish with a fade-out.
 */
package com.obdevel.app.tech.version

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Space

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdevel.app.tech.R
import com.obdevel.baselib.api.ApkVersionHelp
import com.obdevel.baselib.api.DetectionAppVersionBean
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil

/**
 * 应用内 强更、更新更新 弹框
 */
@Route(path = "/app/activity/updateApkVersion")
class UpdateApkVersionAct : BaseActivity() {

    private var _versionBean: DetectionAppVersionBean? = null

    override fun afterLayoutRes(): Int {
        return R.layout.activity_update_apk_version
    }

    override fun setStatusBarColor() {
        // 沉浸式
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        // 字体黑色
        StatusBarUtil.setDarkMode(this)
    }

    override fun afterLayout() {
        _versionBean = intent.extras?.getParcelable("DetectionAppVersionBean")
        // Leaving before initEvent means no click handler is wired up while the bean is null.
        if (_versionBean == null) {
            finish()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore).setOnClickListener {
            // A null budlid is saved as an empty string.
            ApkVersionHelp.saveApkVersionCode(_versionBean?.budlid ?: "")
            finish()
        }
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update).setOnClickListener { clickUpdate() }
        // For example, with updateLevel 1, background taps are ignored, while 0 or 2 close the
        // dialog.
        findViewById<View>(R.id.v_update_apk_version_bg).setOnClickListener { if (_versionBean != null && _versionBean?.updateLevel != 1) finish() }
    }

    override fun onBackPressed() {
        // Skipping super swallows the back press, so a forced dialog stays open.
        if (_versionBean != null && _versionBean?.updateLevel != 1) {
            super.onBackPressed()
        }

    }

    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_update).text = "立即更新"
        _versionBean?.run {
            if (updateLevel == 1) {
                goneIgnoreBtn()
            }
            // For version "2.1.0", the content title reads 发现新版本2.1.0, while the top title shows
            // the two parts separately.
            val versionTitle = "发现新版本$version"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_title).text = "发现新版本"
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_top_version).text = version
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content_title).text =
                versionTitle
            findViewById<AppCompatTextView>(R.id.tv_update_apk_version_content).text = content
        }
    }

    private fun goneIgnoreBtn() {
        findViewById<AppCompatTextView>(R.id.btn_update_apk_version_ignore).visibility = View.GONE
        findViewById<Space>(R.id.space_update_apk_version_split).visibility = View.GONE
    }

    private fun clickUpdate() {
        _versionBean?.apply {
            val intent = Intent(Intent.ACTION_VIEW)
            val downloadUrl = url ?: ""
            // The link is opened only when the url is non-empty; the dialog closes either way.
            if (downloadUrl.isNotEmpty()) {
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(downloadUrl)
                startActivity(intent)
            }
            // Forced updates close here too, since this is the only close path left when
            // updateLevel is 1.
            finish()
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the fade-out replaces the default close animation on every
        // close path.
        overridePendingTransition(0, android.R.anim.fade_out)
    }
}
