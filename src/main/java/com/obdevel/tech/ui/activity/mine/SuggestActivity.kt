/*
 * A feedback screen whose toolbar right button submits a complaint or suggestion through the
 * presenter's addSuggest. The View properties techId, suggestType, detail and filePaths read the
 * widgets each time they are accessed, so they reflect what is on screen at that moment. Success
 * shows a message and closes the screen.
 */
package com.obdevel.tech.ui.activity.mine

import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.tech.R
import com.obdevel.tech.mvp.contract.SuggestContract
import com.obdevel.tech.mvp.presenter.SuggestPresenter

/**
 * 意见反馈：类型（1.投诉 2.建议）与内容
 */
@Route(path = "/technician/activity/Suggest")
class SuggestActivity : BaseMvpActivity<SuggestContract.View, SuggestPresenter>(), SuggestContract.View {

    override fun afterLayoutRes() = R.layout.activity_suggest

    override fun createPresenter() = SuggestPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_suggest), "意见反馈",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1))
        findViewById<ToolbarNavigationView>(R.id.toolbar_suggest).setBtnRightText("提交")
            .setBtnRightTextColor(ContextCompat.getColor(this, R.color.color_text_333333))
            .setBtnRightClickListener {
                // Taps that FastClickUtil reports as too fast do nothing.
                if (FastClickUtil.isFastClick()) return@setBtnRightClickListener
                // detail is trimmed, so input made only of whitespace counts as empty and shows
                // the prompt instead of submitting.
                if (detail.isEmpty()) onValueEmpty("请输入反馈内容") else mPresenter?.addSuggest()
            }
    }

    /**
     * Falls back to -1 when no logged-in technician is stored.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1
    /**
     * Any state other than the complaint button being checked, including none checked, yields 2.
     */
    override val suggestType: Int get() = if (findViewById<RadioButton>(R.id.rb_suggest_type_complaint).isChecked) 1 else 2
    override val detail: String get() = findViewById<AppCompatEditText>(R.id.et_suggest_detail).text.toString().trim()
    override val filePaths: String get() = ""

    /**
     * code is ignored, and the screen closes after the message.
     */
    override fun onAddSuggestSuccess(code: Int?) {
        showMsg("提交成功，感谢您的反馈")
        finish()
    }

    override fun onValueEmpty(str: String) {
        showMsg(str)
    }
}
