/*
 * Lets the user type a price and pick a unit from a wheel, then hands both strings to the caller's
 * listener. showDialog sets the listener before showing, and afterLayout wires the wheel and the
 * buttons. On commit the price text is trimmed and checked. An empty price shows a toast and keeps
 * the dialog open; otherwise the listener gets the price and the wheel string, and the dialog
 * closes.
 */
package com.obdevel.tech.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.view.WheelView
import com.obdevel.tech.R

/**
 * 选择订阅价格
 */
class ChoosePriceDialogFragment : BaseDialogFragment() {

    /**
     * 回调事件
     */
    interface OnSubscribeListener {
        /**
         * price is trimmed and never empty. company is the wheel's current label, or "" when none
         * can be read.
         */
        fun onClick(price: String, company: String)
    }


    private var mWheelView: WheelView? = null

    private var mListener: OnSubscribeListener? = null


    companion object {

        fun showDialog(
            fm: FragmentManager,
            listener: OnSubscribeListener
        ) {
            ChoosePriceDialogFragment().let {
                it.mListener = listener
                it.show(fm, ChoosePriceDialogFragment::class.java.name)
            }
        }

    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_price
    }

    override fun afterLayout(view: View) {
        // init ui
        initWheelView(view)

        // init event
        initEvent()
    }

    private fun initWheelView(root: View) {

        // Wrapping is turned off, so the wheel stops at its first and last entries instead of
        // cycling.
        mWheelView = root.findViewById<WheelView?>(R.id.wheel_dialog_choose_price)?.also {
            it.isWrapSelectorWheel = false
        }
    }

    private fun initEvent() {
        getView()?.let {

            // 确定
            it.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_price_commit)
                .setOnClickListener { _ ->
                    val price = it.findViewById<AppCompatEditText>(R.id.dialog_choose_price_service_price_et).text.toString().trim()
                    // Input of only spaces also counts as empty here, because it was trimmed.
                    if (price.isEmpty()) {
                        showToast("请输入价格")
                    } else {
                        // The listener is optional, but dismiss() runs either way.
                        mListener?.onClick(price, getWheelValue()?:"")
                        dismiss()
                    }
            }

            // 关闭
            it.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_catalog_close)
                .setOnClickListener { _ ->
                    dismiss()
                }

        }

    }

    private fun getWheelValue(): String? {
        // Uses the same value-minus-minValue offset as the distance dialog. With minValue 0 and
        // value 2 it returns displayedValues[2].
        return mWheelView?.displayedValues?.get((mWheelView?.value?:0) - (mWheelView?.minValue?:0))
    }

    override fun settingHeight() = resources.getDimension(R.dimen.dp_323).toInt()

}
