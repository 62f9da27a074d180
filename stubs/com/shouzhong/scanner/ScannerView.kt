// Stand-in for the shouzhong card scanner (not served), no SDK behaviour: no camera, it shows only its view finder and never calls back.
package com.shouzhong.scanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var viewFinder: IViewFinder? = null
        set(value) {
            (field as? View)?.let { removeView(it) }
            field = value
            (value as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }
    var isSaveBmp = false
    var enableZXing = false
    var enableZBar = false
    var enableQrcode = false
    var enableBarcode = false
    var enableBankCard = false
    var enableIdCard = false
    var enableLicensePlate = false
    var enableIdCard2 = false
    var enableDrivingLicense = false
    private var callback: Callback? = null

    fun setCallback(callback: Callback?) { this.callback = callback }
    fun restartPreviewAfterDelay(delayMillis: Long) {}
    fun onResume() {}
    fun onPause() {}
}

/** The scan frame drawn over the preview; a View implementing it is shown inside the ScannerView. */
interface IViewFinder

class Result(val data: String)

fun interface Callback {
    fun result(result: Result)
}
