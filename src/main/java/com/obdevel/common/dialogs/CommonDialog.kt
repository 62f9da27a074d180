/*
 * Shows a centered confirm-style dialog with a message and up to two buttons whose labels, colors
 * and visibility come from the arguments Bundle. The companion show packs the options into a
 * Bundle, and assigning it runs the overridden setArguments, which copies each value into a field.
 * After layout, initEvent wires taps to the listener and setupDefault pushes the fields into the
 * views. The buttons never close the dialog on their own: the listener receives the dialog and
 * decides whether to dismiss it.
 */
package com.obdevel.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

class CommonDialog : BaseDialogFragment() {

    companion object {
        private const val parameter_left_label = "parameter_left_label"
        private const val parameter_right_label = "parameter_right_label"
        private const val parameter_left_color = "parameter_left_color"
        private const val parameter_right_color = "parameter_right_color"
        private const val parameter_left_visibility = "parameter_left_visibility"
        private const val parameter_right_visibility = "parameter_right_visibility"
        private const val parameter_content = "parameter_content"

        /**
         * Both callbacks receive the dialog itself so the caller can dismiss it.
         */
        interface OnCommonDialogListener {
            fun onClickLeft(baseDialogFragment: CommonDialog)
            fun onClickRight(baseDialogFragment: CommonDialog)
        }

        /**
         * listener and isCancelable are assigned right after show; clicks read listener only at
         * tap time, and a dialog whose listener is null simply ignores taps.
         */
        fun show(
            fm: FragmentManager,
            listener: OnCommonDialogListener,
            contentText: CharSequence,
            leftLabel: String = "取消",
            rightLabel: String = "确定",
            @ColorRes leftColor: Int = R.color.color_text_666666,
            @ColorRes rightColor: Int = R.color.color_text_3366FD,
            leftVisibility: Boolean = true,
            rightVisibility: Boolean = true,
            isCancelable: Boolean = true,
        ) {
            val arguments = Bundle()
            arguments.putString(parameter_left_label, leftLabel)
            arguments.putString(parameter_right_label, rightLabel)
            arguments.putInt(parameter_left_color, leftColor)
            arguments.putInt(parameter_right_color, rightColor)
            arguments.putBoolean(parameter_left_visibility, leftVisibility)
            arguments.putBoolean(parameter_right_visibility, rightVisibility)
            arguments.putCharSequence(parameter_content, contentText)
            val dialog = CommonDialog()
            // This assignment goes through the overridden setArguments, so the fields are filled
            // before show is called.
            dialog.arguments = arguments
            dialog.show(fm, "javaClass")
            dialog.listener = listener
            dialog.isCancelable = isCancelable
        }
    }

    /**
     * These defaults mirror those of show and apply whenever a key is missing from the Bundle.
     */
    private var _leftColor: Int = R.color.color_text_666666
    private var _rightColor: Int = R.color.color_text_3366FD
    private var _leftLabel: String = "取消"
    private var _rightLabel: String = "确定"
    private var _leftVisibility: Boolean = true
    private var _rightVisibility: Boolean = true
    private var _content: CharSequence = ""
    private var listener: OnCommonDialogListener? = null

    override fun settingGravity(): Int = Gravity.CENTER

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_211).toInt()

    override fun settingAnimation(): Int = R.style.dialog_fade_animation

    /**
     * Screen width minus twice the dp_30 dimension; for example, a 1080 px screen where dp_30
     * resolves to 90 px gives a 900 px wide dialog.
     */
    override fun settingWidth(): Int =
        resources.displayMetrics.widthPixels - (resources.getDimension(
            R.dimen.dp_30
        ) * 2).toInt()

    override fun afterLayoutRes(): Int = R.layout.dialog_common

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // The getX default covers a missing key and the elvis covers a null Bundle, keeping the
        // current value in either case.
        _leftColor = args?.getInt(parameter_left_color, _leftColor) ?: _leftColor
        _rightColor = args?.getInt(parameter_right_color, _rightColor) ?: _rightColor
        _leftLabel = args?.getString(parameter_left_label, _leftLabel) ?: _leftLabel
        _rightLabel = args?.getString(parameter_right_label, _rightLabel) ?: _rightLabel
        _leftVisibility = args?.getBoolean(parameter_left_visibility, _leftVisibility) ?: _leftVisibility
        _rightVisibility = args?.getBoolean(parameter_right_visibility, _rightVisibility) ?: _rightVisibility
        _content = args?.getCharSequence(parameter_content, _content) ?: _content
    }

    override fun afterLayout(view: View) {
        // An empty message closes the dialog at once and skips wiring and filling the buttons.
        if (_content.isEmpty()) {
            dismiss()
            return
        }
        initEvent()
        setupDefault()
    }

    private fun setupDefault() {

        val btnLeft: AppCompatTextView? =
            view?.findViewById(R.id.btn_dialog_common_left)
        btnLeft?.let {
            btnLeft.text = _leftLabel
            btnLeft.fastSetTextColor(_leftColor)
            btnLeft.visibility = if (_leftVisibility) View.VISIBLE else View.GONE
        }

        val btnRight: AppCompatTextView? =
            view?.findViewById(R.id.btn_dialog_common_right)
        btnRight?.let {
            btnRight.text = _rightLabel
            btnRight.fastSetTextColor(_rightColor)
            btnRight.visibility = if (_rightVisibility) View.VISIBLE else View.GONE

        }

        val tvContent: AppCompatTextView? =
            view?.findViewById(R.id.tv_dialog_common_content)
        tvContent?.let {
            tvContent.text = _content
            // lineCount is 0 until the text has been laid out, so the check is posted: a one-line
            // message is centered, longer ones are start-aligned.
            it.post { tvContent.gravity = if (tvContent.lineCount == 1) Gravity.CENTER_HORIZONTAL else Gravity.START }
        }

        val center = view?.findViewById<View>(R.id.v_dialog_common_center_split_line)
        center?.apply {
            // The split line between the buttons is hidden whenever either button is gone;
            // INVISIBLE keeps its space in the layout.
            visibility = if (!_leftVisibility || !_rightVisibility)
                View.INVISIBLE
            else
                View.VISIBLE
        }
    }

    /**
     * The lookups are null-safe, so a view missing from the layout just gets no click handler.
     */
    private fun initEvent() {
        val btnLeft: AppCompatTextView? =
            view?.findViewById(R.id.btn_dialog_common_left)
        btnLeft?.setOnClickListener {
            listener?.onClickLeft(this@CommonDialog)
        }

        val btnRight: AppCompatTextView? =
            view?.findViewById(R.id.btn_dialog_common_right)
        btnRight?.setOnClickListener {
            listener?.onClickRight(this@CommonDialog)
        }
    }

}
