/*
 * Runs a camera scanner set up to recognize only bank cards, and hands the first recognized number
 * back to the calling screen. afterLayout finds the scanner view, gives it a custom viewfinder,
 * switches off the other recognition modes and registers the lazily built callback. onResume and
 * onPause pass the activity lifecycle on to the view. When the callback fires, the result is put
 * into an Intent and the activity finishes.
 */
package com.obdevel.app.tech.scan

import android.app.Activity
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.shouzhong.scanner.Callback
import com.shouzhong.scanner.ScannerView
import com.obdevel.app.tech.R
import com.obdevel.baselib.ui.BaseActivity
import com.jaeger.library.StatusBarUtil

@Route(path = "/app/activity/scanBankCard")
class BankCardScanActivity : BaseActivity() {



    private var mScannerView: ScannerView? = null
    /**
     * Built on first use in afterLayout; it reads mScannerView when it fires, not when it is
     * created.
     */
    private val mScannerCallBack by lazy {
        Callback { result ->
            mScannerView?.restartPreviewAfterDelay(2000)
            resultData(result.data)
        }
    }


    /**
     * 扫描结果返回
     */
    private fun resultData(data: String) {
        LogUtils.d("扫描结果：", data)
        val intent = Intent()
        // The caller reads the scanned number under the key "bank_card_number".
        intent.putExtra("bank_card_number", data)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }


    override fun afterLayout() {
        mScannerView = findViewById(R.id.scanner_scan_bank_card)
        mScannerView?.let {
            it.viewFinder = ScanViewFinderView(this)
            it.isSaveBmp = false
            it.enableZXing = false
            it.enableZBar = false
            it.enableQrcode = false
            it.enableBarcode = false
            // Every other mode here is set to false, so bank card is the one recognizer switched
            // on.
            it.enableBankCard = true
            it.enableIdCard = false
            it.enableLicensePlate = false
            it.enableIdCard2 = false
            it.enableDrivingLicense = false
            it.setCallback(mScannerCallBack)
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the scanner view's lifecycle in step with the activity.
        mScannerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mScannerView?.onPause()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_scan_bank_card
    }
}
