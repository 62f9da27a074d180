/*
 * Shows a dialog with a wheel of distance labels from a string array, preselects the label that
 * matches the caller's distance, and returns the chosen distance as an Int on confirm. show()
 * stores the distance in the arguments, and setArguments copies it into _selectDistance before the
 * layout is built. afterLayout then fills the wheel and calls initEvent, which wires the close and
 * confirm buttons. The callback is kept only in a field of this instance and is not put in the
 * arguments.
 */
package com.obdevel.tech.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.view.WheelView
import com.obdevel.tech.R

/**
 * 选择预约距离
 */

class ChooseOrderDistanceDialogFragment: BaseDialogFragment() {

    companion object {
        private const val parameter_select_distance = "parameter_select_distance"

        /**
         * @param fm 必传
         * @param selectDistance 已经选择的距离
         * @param listener 回调数据
         */
        fun show(fm: FragmentManager,
                 selectDistance: Int,
                 listener: (Int) -> Unit) {
            val bundle = Bundle().apply {
                putInt(parameter_select_distance, selectDistance)
            }
            ChooseOrderDistanceDialogFragment().apply {
                arguments = bundle
                // The tag is the literal string "javaClass". The listener is read only when
                // confirm is clicked, so assigning it right after show() is enough.
                show(fm, "javaClass")
                _listener = object : OnChooseOrderDistanceDialogListener {
                    override fun onConfirm(distance: Int) {
                        listener.invoke(distance)
                    }
                }
            }
        }

    }

    interface OnChooseOrderDistanceDialogListener {
        fun onConfirm(distance: Int)
    }

    private var _listener: OnChooseOrderDistanceDialogListener? = null
    private var mWheelView: WheelView? = null
    private var _defaultDistance = 15
    /**
     * Both start at 15 km, and that value is used when the arguments carry no distance.
     */
    private var _selectDistance = 15


    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null Bundle or a missing key falls back to _defaultDistance, so the value is never
        // unset.
        _selectDistance = args?.getInt(parameter_select_distance, _defaultDistance) ?: _defaultDistance
    }

    override fun settingHeight() = resources.getDimension(R.dimen.dp_323).toInt()

    override fun afterLayoutRes() = R.layout.dialog_choose_order_distance

    override fun afterLayout(view: View) {
        val array = resources.getStringArray(R.array.tech_order_distance_range)
        mWheelView = view.findViewById(R.id.wheel_view_dialog_choose_order_distance)
        mWheelView?.let {
            it.isWrapSelectorWheel = false
            // Filling and preselection run in a posted runnable, so they happen after afterLayout
            // has returned.
            it.post {
                // Labels must take the form number plus "KM", so a distance of 10 looks for
                // "10KM". If nothing matches, the wheel keeps whatever position the refresh left.
                val defaultValue = "${_selectDistance}KM"
                it.refreshByNewDisplayedValues(array)
                array.forEachIndexed { index, s ->
                    if (s == defaultValue) {
                        it.value = index
                        return@post
                    }
                }
            }
        }

        initEvent()

    }

    private fun initEvent() {
        view?.apply {
            findViewById<AppCompatImageView>(R.id.btn_dialog_choose_order_distance)
                .setOnClickListener {
                    dismiss()
                }

            // 确定
            findViewById<AppCompatTextView>(R.id.btn_dialog_choose_order_distance_confirm).setOnClickListener {
                getWheelValue()?.let {
                    if (it.isNotEmpty()) {
                        // Removing "KM" from "10KM" gives 10. Every array entry must be digits
                        // followed by KM, or toInt fails.
                        _listener?.onConfirm(it.replace("KM", "").toInt())
                        dismiss()
                    }
                }
            }

        }
    }

    private fun getWheelValue(): String? {
        // The index is value minus minValue, so minValue 1 and value 4 read displayedValues[3].
        // The result is null when the wheel or its values are absent.
        return mWheelView?.displayedValues?.get((mWheelView?.value?:0) - (mWheelView?.minValue?:0))
    }

}
