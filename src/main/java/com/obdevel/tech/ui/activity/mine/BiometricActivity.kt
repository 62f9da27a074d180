/*
 * Runs a settings screen with one fingerprint switch whose state is kept on the server and
 * mirrored into local preferences. On creation it sets up the toolbar, wires the switch, loads the
 * header image, and then, once the root view is laid out, asks the presenter for the saved state.
 * The state is exposed through the two getters, and the switch is updated only after
 * onGetBiometricState or onUpdateBiometricStateSuccess. Turning the switch on needs device
 * support, enrolled fingerprints and a passed prompt. Turning it off needs none of these.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SPUtils
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.loaderIcon
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.utils.BiometricUtils
import com.obdevel.tech.R
import com.obdevel.tech.api.BiometricBean
import com.obdevel.tech.ui.activity.mine.mvp.contract.BiometricContract
import com.obdevel.tech.ui.activity.mine.mvp.presenter.BiometricPresenter

@Route(path = "/technician/activity/biometric")
class BiometricActivity: BaseMvpActivity<BiometricContract.View, BiometricPresenter>(),BiometricContract.View {

    /**
     * Stays -1 until the server state arrives or a click sets 0 or 1, and it is returned by
     * getFingerprintState.
     */
    private var _fingerprintState = -1
    /**
     * Set only from the server response and returned by getPeopleFaceState; nothing on this screen
     * changes it.
     */
    private var _peopleFaceState = -1

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): BiometricPresenter {
        return BiometricPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_biometric
    }

    override fun createLater() {
        val toolbar_biometric = findViewById<ToolbarNavigationView>(R.id.toolbar_biometric)
        setToolbarNavigationTitle(toolbar_biometric,"生物识别",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white))

        initEvent()
        setupDefault()

        // post waits until the root view is laid out before sending the request; if the root view
        // is missing, no request is made.
        findViewById<LinearLayoutCompat>(R.id.root_biometric)?.post{
            mPresenter?.httpGetBiometricState()
        }
    }

    override fun getFingerprintState(): Int {
        return _fingerprintState
    }

    override fun getPeopleFaceState(): Int {
        return _peopleFaceState
    }

    /**
     * This sets the icon from the requested state rather than reading a server value, so it
     * assumes the update applied that state. The stored value is then derived from the icon.
     */
    override fun onUpdateBiometricStateSuccess() {
        val iv_fingerprint_state = findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)
        iv_fingerprint_state?.let {
            // The icon follows the state a click set: switching off sets 0, so the icon is cleared
            // here.
            iv_fingerprint_state.isSelected = _fingerprintState == 1
            _fingerprintState = if (iv_fingerprint_state.isSelected) 1 else 0
        }
        saveCache()
    }

    /** The fingerprint switch serves the log-in and pay checks on this device (read by RefreshTokenAct). */
    private fun saveCache() {
        // Both flags get the same boolean, so a state of -1 or 0 stores false for login and pay
        // alike.
        SPUtils.getInstance(AppConfig.BiometricCacheConfig.sp_name).put(AppConfig.BiometricCacheConfig.login, _fingerprintState == 1)
        SPUtils.getInstance(AppConfig.BiometricCacheConfig.sp_name).put(AppConfig.BiometricCacheConfig.pay, _fingerprintState == 1)
    }

    override fun onGetBiometricState(data: BiometricBean?) {
        // A null response leaves the state, the icon and the cache as they were.
        data?.let {
            _fingerprintState = it.fingerprintState
            _peopleFaceState = it.peopleFaceState

            findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)?.let { iv_fingerprint_state ->
                iv_fingerprint_state.isSelected = _fingerprintState == 1
            }
            saveCache()
        }
    }

    private fun initEvent(){
        findViewById<AppCompatImageView>(R.id.iv_fingerprint_state)?.setOnClickListener { view ->
            if (view.isSelected) {
                _fingerprintState = 0
                mPresenter?.httpUpdateBiometricState()
                return@setOnClickListener
            }

            // The callback reports device support and enrolled fingerprints separately, and both
            // must be true before the prompt is shown.
            BiometricUtils.verifyThatTheDeviceSupportsBiometrics(this){ isSupport, isHasFingerprints ->
                if (isSupport && isHasFingerprints){
                    BiometricUtils.showBiometric(this) { isSuccess, error, errorCode ->
                        if (isSuccess) {
                            // The new state is stored before the request so the update can send 1;
                            // the icon is selected only in onUpdateBiometricStateSuccess.
                            _fingerprintState = 1
                            mPresenter?.httpUpdateBiometricState()
                        }else {
                            // Prompt error text is shown when there is some; otherwise a fixed
                            // failure message is shown.
                            if (error.isNotEmpty()) {
                                showError(error)
                                return@showBiometric
                            }

                            showError("生物识别验证失败")
                        }
                    }
                }else {
                    // Missing hardware support and no enrolled fingerprints both lead to this
                    // dialog.
                    showNotSettingBiometric()
                }
            }
        }
    }

    private fun setupDefault(){
        findViewById<AppCompatImageView>(R.id.iv_biometric_top)?.loaderIcon(null,this,null,null,R.string.iv_biometric_top)
    }

    fun showNotSettingBiometric() {
        CommonDialog.show(supportFragmentManager,object : CommonDialog.Companion.OnCommonDialogListener{
            override fun onClickLeft(dialog: CommonDialog) {
                dialog.dismiss()
            }

            override fun onClickRight(dialog: CommonDialog) {
                dialog.dismiss()
                jumpDeviceSetting()
            }
        },"检测到您还未设置生物密码，是否前往设置","取消","前往")
    }

    private fun jumpDeviceSetting() {
        // Opens the general system settings screen, not a particular biometric page.
        val intent = Intent(Settings.ACTION_SETTINGS)
        startActivity(intent)
    }
}
