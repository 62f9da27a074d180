/*
 * Lets a technician either set a first password or reset an existing one, and picks the mode from
 * the stored technician record and an intent flag. The same mode test, "no stored password or flag
 * set", chooses the toolbar title, which fields are shown and which presenter call the save button
 * makes. Text watchers keep the save button disabled until the needed fields are filled. The save
 * handler checks the fields locally before handing off to the presenter. The presenter's success
 * callbacks open the login screen and close this one.
 */
package com.obdevel.tech.ui.activity.set

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.SoftKeyboardUtil
import com.obdevel.common.view.RightButtonEditText
import com.obdevel.tech.R
import com.obdevel.tech.api.TechInfoResultHelp
import com.obdevel.tech.mvp.contract.SettingPasswordContract
import com.obdevel.tech.mvp.presenter.SettingPasswordPresenter

@Route(path = "/technician/activity/settingPassword")
class SettingPasswordActivity : BaseMvpActivity<SettingPasswordContract.View,SettingPasswordPresenter>(), SettingPasswordContract.View {

    companion object{
        /**
         * Intent extra key: when true, set mode is forced even if the technician already has a
         * password.
         */
        const val parameter_is_setting_password = "parameter_is_setting_password"
    }

    /**
     * Falls back to false when the intent has no extras or lacks the key. Read once on first
     * access.
     */
    private val _isSettingPwd by lazy { intent.extras?.getBoolean(parameter_is_setting_password,false)?:false }
    /**
     * Loaded lazily once. May be null, so every use goes through a safe call, and a null record
     * counts as "no password".
     */
    private val _techInfo by lazy { TechInfoResultHelp.getTech() }

    override fun createPresenter(): SettingPasswordPresenter {
        return SettingPasswordPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Listeners are attached and visibility is set before the save button is disabled, so the
     * screen starts greyed out until the watchers fire.
     */
    override fun createLater() {
        // Example: password "abc" with the flag false gives the reset title, while a null password
        // or a true flag gives the set title.
        val title = if (_techInfo?.password == null || _isSettingPwd) "设置密码" else "重置密码"
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_setting_password),title,ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,bgColor = ContextCompat.getColor(this,
            R.color.color_F9F9F9), bottomLineColor = ContextCompat.getColor(this,
            R.color.color_E1E1E1
        ))
        initEvent()
        setupDefault()
        isSaveBtnEnabled(false)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_tech_setting_password
    }

    /**
     * Reads the number that setupDefault copied from the technician record into the label, not
     * user input.
     */
    override val phone: String get() {
        return findViewById<AppCompatTextView>(R.id.tv_setting_password_phone_number).text.toString().trim()
    }

    override val oldPassword: String get() {
        return findViewById<RightButtonEditText>(R.id.et_setting_password_old).text.toString().trim()
    }

    private fun getNewPassword(): String {
        return findViewById<RightButtonEditText>(R.id.et_setting_password_new).text.toString().trim()
    }

    private fun getVerifyPassword(): String {
        return findViewById<RightButtonEditText>(R.id.et_setting_password_verify).text.toString().trim()
    }

    /**
     * Returns the confirmation field. The presenter is only called after it matches the new
     * password, so both values are the same.
     */
    override val password: String get() {
        return getVerifyPassword()
    }

    override fun onSettingPasswordSuccess() {
        showMsg("密码设置成功")
        jumpLogin()
        finish()
    }

    override fun onResetPasswordSuccess() {
        showMsg("密码重置成功")
        jumpLogin()
        finish()
    }

    private fun initEvent(){
        // Repeats the mode test from createLater, so the title and the request sent always agree.
        findViewById<AppCompatTextView>(R.id.btn_setting_password_save).setOnClickListener {
            hideSoftKeyboard()
            if (_techInfo?.password == null || _isSettingPwd){
                settingPassword()
            }
            else{
                resetPassword()
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_setting_password_forget).setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/technician/activity/settingForgetPassword").navigation(this)
        }
    }

    private fun setupDefault(){
        // The old-password row and the forget link show only in reset mode, for example password
        // non-null and the flag false.
        findViewById<LinearLayoutCompat>(R.id.ll_setting_password_old).visibility = if (_techInfo?.password != null && !_isSettingPwd) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.btn_setting_password_forget).visibility = if (_techInfo?.password != null && !_isSettingPwd) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.tv_setting_password_phone_number).text = _techInfo?.phone
        // Set mode needs only the new and confirm fields to be non-empty.
        findViewById<RightButtonEditText>(R.id.et_setting_password_new).setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty()) })
        findViewById<RightButtonEditText>(R.id.et_setting_password_verify).setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty()) })
        // Adds a stricter check that also requires the old password. It is tied only to a stored
        // password existing, not to the flag.
        if (_techInfo?.password != null){
            findViewById<RightButtonEditText>(R.id.et_setting_password_old).setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
                isSaveBtnEnabled(oldPassword.isNotEmpty() && getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty()) })
        }
    }

    /**
     * The enabled state and background are changed together so the button's look matches whether
     * it responds.
     */
    private fun isSaveBtnEnabled(isEnabled:Boolean){
        val resId = if (isEnabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e1e1e1_round_5dp
        val tv_save = findViewById<AppCompatTextView>(R.id.btn_setting_password_save)
        tv_save.isEnabled = isEnabled
        tv_save.setBackgroundResource(resId)
    }

    private fun settingPassword(){
        // Both values are trimmed before comparing, so trailing spaces never cause a mismatch.
        if (getNewPassword() != getVerifyPassword()){
            showError("两次输入的密码不匹配")
        }
        else{
            mPresenter?.httpSettingPassword()
        }
    }

    private fun resetPassword(){
        // The old password is checked first, so an empty old field is reported before any
        // mismatch.
        if (oldPassword.isEmpty()){
            showError("请输入旧密码")
        }
        else if (getNewPassword() != getVerifyPassword()){
            showError("两次输入的密码不匹配")
        }
        else{
            mPresenter?.httpResetPassword()
        }
    }

    /**
     * Closes the keyboard for all three fields at once, whichever one has focus.
     */
    private fun hideSoftKeyboard(){
        SoftKeyboardUtil.hideSoftKeyboard(this,findViewById<RightButtonEditText>(
            R.id.et_setting_password_old),findViewById<RightButtonEditText>(
            R.id.et_setting_password_new),findViewById<RightButtonEditText>(
            R.id.et_setting_password_verify))
    }

    private fun jumpLogin(){
        ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
    }

    /**
     * Called for touches that no child view consumes, so tapping empty space dismisses the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
