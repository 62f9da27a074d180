/*
 * Edits a personal introduction capped at maxLength characters. The field is prefilled from the
 * parameter_text extra. A TextWatcher updates the counter on each change and removes input past
 * the cap. The toolbar's "完成" button returns the trimmed text under parameter_result_text with
 * RESULT_OK.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.tech.R
import kotlinx.android.synthetic.main.activity_my_intro.*

/**
 * <p>
 * 个人简介界面
 * </p>
 */
@Route(path = "/technician/activity/my_intro")
class MyIntroActivity : BaseActivity() {

    companion object{
        const val parameter_text = "parameter_text"
        const val parameter_result_text = "parameter_result_text"
    }

    // 定义最大输入字符数
    private var maxLength = 150


    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_my_intro
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(toolbar_income_statistics, "个人简介",
            ContextCompat.getColor(this,R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this,R.color.bg_app_color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this,R.color.color_E1E1E1))

        val text = intent?.extras?.getString(parameter_text,"") ?: ""

        // The prefill is set before setOnclick attaches the watcher, so it is neither checked
        // against nor cut to maxLength.
        intro_et.text = Editable.Factory.getInstance().newEditable(text)
        updateTextCount()
        setOnclick()


        toolbar_income_statistics?.setBtnRightText("完成")
            ?.setBtnRightTextColor(ContextCompat.getColor(this,R.color.color_text_333333))
            ?.setBtnRightClickListener(View.OnClickListener {
                val intent = Intent()
                // The text is trimmed before it is returned, so surrounding spaces are dropped
                // from the result.
                intent.putExtra(parameter_result_text,intro_et.text.toString().trim())
                setResult(Activity.RESULT_OK,intent)
                finish()
            })
    }

    private fun setOnclick(){
        intro_et.addTextChangedListener (object : TextWatcher {
            private var selectionStart = 0 //光标开始位置
            private var selectionEnd = 0    //光标结束位置
            private var enterWords: CharSequence? = null   //输入文字
            private var enteredWords = 0     //剩余可输入字数
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int) {
            }
            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int,
                count: Int
            ) { //输入文字
                enterWords = s
            }
            override fun afterTextChanged(s: Editable) { //输入后

                enteredWords = maxLength - s.length
                // The counter shows the trimmed length, but the cap below checks the untrimmed
                // text.
                updateTextCount()
                //获取光标开始为止
                selectionStart  = intro_et.getSelectionStart();
                //获取光标结束为止
                selectionEnd  = intro_et.getSelectionEnd();
                //如果输入大于最大所能输入的Length，则删除该位输入的字符
                if (enterWords!!.length > maxLength) {
                    // Removes the character just before the cursor. Example: typing at the end of
                    // a 150-character text gives length 151 with the cursor at 151, so delete(150,
                    // 151) drops the new character.
                    s.delete(selectionStart  - 1, selectionEnd);
                    var tempSelection: Int = selectionEnd;
                    intro_et?.setText(s);
                    intro_et?.setSelection(tempSelection);
                }
            }
        })
    }

    /**
     * 更新文本数量
     */
    private fun updateTextCount() {
        // Example: "  hi " shows "2/150" because the count is taken after trimming.
        val countStr = "${intro_et.text.toString().trim().length}/${maxLength}"
        intro_length_tv.text = countStr
    }

}
