/*
 * Edits a nickname and returns it to the caller. The field is prefilled from the
 * parameter_nick_name extra and a counter shows the trimmed length against nickname_max_length.
 * Finish returns the trimmed, non-empty text under result_data_nickname with RESULT_OK, and cancel
 * goes back.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil
import com.obdevel.tech.R
import android.app.Activity
import kotlinx.android.synthetic.main.activity_input_nickname.*

/**
 * <p>
 * 输入昵称界面
 * </p>
 */
@Route(path = "/technician/activity/inputNickname")
class InputNicknameActivity : BaseActivity() {

    companion object{
        /** 输入参数*/
        const val parameter_nick_name = "parameter_nick_name"
        /** 输出参数*/
        const val result_data_nickname = "result_data_nickname"

        /**
         * Used here only as the right-hand number of the counter, e.g. "5/20".
         */
        private const val nickname_max_length = 20
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_input_nickname
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayout() {
        space_input_name_status_bar?.run {
            // The spacers are sized to the status bar and action bar heights so the content sits
            // below both.
            layoutParams.height = AppConfig.BarHelp.getStatusBarHeight()
        }
        space_input_name_action_bar?.run {
            layoutParams.height = AppConfig.BarHelp.getActionBarHeight()
        }
        et_input_nickname.run {
            //监听文本
            setOnTextWatcherListener(onTextChanged = { _, _, _, _ ->
                this@InputNicknameActivity.tv_input_nickname_length.text = "${getInputNickNameStr().length}${"/"}$nickname_max_length"
            })
        }
        btn_input_nickname_cancel.setOnClickListener { onBackPressed() }
        btn_input_nickname_finish.setOnClickListener {
            // Whitespace-only input trims to empty, so it shows the toast and leaves the screen
            // open.
            if (getInputNickNameStr().isEmpty()) {
                showToast("请输入昵称")
            } else {
                val intent = Intent()
                intent.putExtra(result_data_nickname,getInputNickNameStr())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }

        et_input_nickname.setText(intent?.extras?.getString(parameter_nick_name,"") ?: "")
        tv_input_nickname_length.text = "${getInputNickNameStr().length}${"/"}$nickname_max_length"
    }


    private fun getInputNickNameStr(): String {
        return et_input_nickname.text.toString().trim()
    }

}
