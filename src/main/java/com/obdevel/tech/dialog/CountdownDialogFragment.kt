/*
 * Modal message dialog whose button counts down the remaining seconds and closes the dialog when
 * time runs out or when it is tapped. show() puts message, button label and duration into the
 * arguments, and setArguments reads them back, with 5 seconds as the fallback duration.
 * afterLayout sets both texts, then creates and starts the timer. Each tick rewrites the button
 * text. onDestroyView cancels the timer and clears it, so the timer does not outlive the view.
 */
package com.obdevel.tech.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R

/**
 * 带有倒计时的dialog
 */

class CountdownDialogFragment: BaseDialogFragment() {

    companion object {
        /** [parameter_message]第一个参数 String 标题文字 */
        private const val parameter_message = "parameter_message"
        /** [parameter_btn_label]第2个参数 String 按钮文字 */
        private const val parameter_btn_label = "parameter_btn_label"
        /** [parameter_time_millisInFuture]第3个参数 Long 倒计时时长 */
        private const val parameter_time_millisInFuture = "parameter_time_millisInFuture"

        /**
         * @param fm FragmentManager
         * @see parameter_message String 标题文字
         * @see parameter_btn_label String 按钮文字
         * @param millisInFuture Long 倒计时时长
         */
        fun show(fm: FragmentManager,
                 message: String,
                 btnLabel: String,
                 millisInFuture: Long) {
            val bundle = Bundle().apply {
                putString(parameter_message, message)
                putString(parameter_btn_label, btnLabel)
                putLong(parameter_time_millisInFuture, millisInFuture)
            }

            CountdownDialogFragment().apply {
                arguments = bundle
            }.also {
                // The tag is the literal string "javaClass".
                it.show(fm, "javaClass")
            }
        }
    }

    /**
     * 接收标题内容
     */
    private var _message = ""
    /**
     * 接收按钮文字
     */
    private var _btnStr = ""
    /**
     * 接受到的倒计时时长
     */
    private var _millisInFuture: Long = 0
    /**
     * 定义默认的总时长
     */
    private var defaultMillisInFuture: Long = 5L * 1000L
    /**
     * 定义默认多少秒减1
     */
    private var countDownInterval: Long = 1L * 1000L
    /**
     * 创建CountDownTimer对象
     */
    private var mDownTimer: CountDownTimer? = null


    /**
     * The dialog is centred instead of using the base class position.
     */
    override fun settingGravity() = Gravity.CENTER

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _message = args?.getString(parameter_message, "") ?: ""
        _btnStr = args?.getString(parameter_btn_label, "") ?: ""
        // show() always puts the duration, so the 5-second default applies only to arguments that
        // lack the key.
        _millisInFuture = args?.getLong(parameter_time_millisInFuture, defaultMillisInFuture) ?: defaultMillisInFuture
    }

    override fun settingHeight() = resources.getDimension(R.dimen.dp_200).toInt()

    /**
     * The width leaves a dp_35 margin on each side. For example, 1080px wide with dp_35 at 100px
     * gives 880px.
     */
    override fun settingWidth() = resources.displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_35).toInt() * 2

    override fun settingAnimation() = R.style.dialog_fade_animation

    override fun afterLayoutRes() = R.layout.dialog_countdown

    override fun afterLayout(view: View) {
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_countdown).text = _btnStr
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_countdown).text = _message

        // 初始化倒计时器对象
        mDownTimer = object : CountDownTimer(_millisInFuture, countDownInterval) {
            // 倒计时结束后会调用
            override fun onFinish() {
                // When the timer runs out, the dialog closes itself, just as if the button had
                // been tapped; the screen may be in the background by then.
                dismissAllowingStateLoss()
            }

            /**
             * 定时调用
             * @param millisuntilfinished 显示剩余时长
             */
            override fun onTick(millisuntilfinished: Long) {
                // Integer division truncates, so 4300 ms left with label "OK" shows "OK(4s)". The
                // last tick before onFinish can therefore show 0s.
                val finishTime = "$_btnStr(${millisuntilfinished.div(countDownInterval)}s)"
                // Uses the view passed to afterLayout, which the timer captures. This is why the
                // timer must stop when that view is destroyed.
                view.findViewById<AppCompatTextView>(R.id.btn_dialog_countdown).text = finishTime
            }
        }

        // 开始倒计时
        mDownTimer?.start()

        view.findViewById<AppCompatTextView>(R.id.btn_dialog_countdown).setOnClickListener {
            // Tapping before the time is up closes the dialog at once. The timer is then stopped
            // through onDestroyView.
            dismiss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops later ticks from writing to a discarded view and keeps onFinish from
        // dismissing again.
        mDownTimer?.cancel()
        mDownTimer = null
    }

}
