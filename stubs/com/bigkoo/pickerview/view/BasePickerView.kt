// Stand-in for Android-PickerView's picker base (not served): a plain dialog with cancel, title, submit and the wheels.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.configure.PickerOptions
import com.contrarywind.view.WheelView

abstract class BasePickerView(protected val context: Context, protected val options: PickerOptions) {

    private var title: CharSequence = ""
    private var dialog: Dialog? = null

    protected abstract fun createWheels(): List<WheelView>

    /** [v] is the submit button. */
    protected abstract fun onSubmit(v: View)

    fun setTitleText(text: String) { title = text }

    protected fun newWheel() = WheelView(context).apply {
        setCyclic(options.cyclic)
        setTextSize(options.contentSize.toFloat())
        visibleCount = options.itemVisibleCount
        lineSpacingMultiplier = options.lineSpacingMultiplier
    }

    /**
     * withAnim is ignored and the picker always opens in its own Dialog, at the bottom or centred
     * by isDialog. The library animates when withAnim is true and, unless isDialog is set, adds
     * the picker to the window's decor view instead.
     */
    fun show(withAnim: Boolean) {
        dialog?.dismiss()
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = (15 * context.resources.displayMetrics.density).toInt()
        fun button(text: String, color: Int, onClick: (View) -> Unit) = TextView(context).apply {
            this.text = text
            setTextColor(color)
            textSize = options.subCalSize.toFloat()
            setPadding(pad, pad, pad, pad)
            setOnClickListener(onClick)
        }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(button(options.cancelText, options.cancelColor) { d.dismiss() })
            addView(TextView(context).apply {
                text = title
                setTextColor(options.titleColor)
                textSize = options.titleSize.toFloat()
                gravity = Gravity.CENTER
                setSingleLine()
            }, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            addView(button(options.submitText, options.submitColor) { onSubmit(it); d.dismiss() })
        }
        val wheels = LinearLayout(context)
        createWheels().forEach { wheels.addView(it, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)) }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar, MATCH_PARENT, WRAP_CONTENT)
            addView(wheels, MATCH_PARENT, WRAP_CONTENT)
        }
        d.setContentView(root)
        d.setCanceledOnTouchOutside(options.outSideCancelable)
        d.window?.apply {
            setLayout(MATCH_PARENT, WRAP_CONTENT)
            setGravity(if (options.isDialog) Gravity.CENTER else Gravity.BOTTOM)
        }
        d.show()
        dialog = d
    }
}
