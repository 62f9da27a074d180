/*
 * Shows a fixed-height share-choice dialog with three share targets and a cancel button.
 * afterLayout wires the clicks through initEvent. Each target click dismisses the dialog first and
 * then calls the matching method on listener, which callers assign directly. Cancel only
 * dismisses.
 */
package com.obdevel.common.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R

class ShareDialogFragment : BaseDialogFragment() {

	/**
	 * If this is left null, the buttons still dismiss the dialog but report nothing.
	 */
	var listener: OnDialogShareListener? = null

	override fun settingHeight() = resources.getDimension(R.dimen.dp_200).toInt()

	override fun afterLayoutRes() = R.layout.dialog_share

	override fun afterLayout(view: View) {
		initEvent()
	}

	/**
	 * Views are looked up through requireView(), so this must run only after the layout has been
	 * inflated, as it does from afterLayout.
	 */
	private fun initEvent() {
		requireView().findViewById<AppCompatTextView>(R.id.btn_dialog_share_cancel).setOnClickListener { dismiss() }
		requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat).setOnClickListener {
			dismiss()
			listener?.onWeChat()
		}
		requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_we_chat_pyq).setOnClickListener {
			dismiss()
			listener?.onWeChatPyq()
		}
		requireView().findViewById<LinearLayoutCompat>(R.id.btn_dialog_share_qq).setOnClickListener {
			dismiss()
			listener?.onQQ()
		}
	}

	interface OnDialogShareListener {
		fun onWeChat()
		fun onWeChatPyq()
		fun onQQ()
	}
}
