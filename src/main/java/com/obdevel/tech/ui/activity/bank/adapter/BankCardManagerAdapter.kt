/*
 * Binds each saved bank card to a list row. Each row gets a background picked from its position,
 * the bank icon cropped to a circle, the bank name, fixed type and button labels, and the card
 * number masked. A tap on the delete button is passed on with the row's position. Taps too soon
 * after the last one are dropped, and taps before the setter has registered a listener are
 * ignored.
 */
package com.obdevel.tech.ui.activity.bank.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.tech.R
import com.obdevel.tech.api.BankCardBean

class BankCardManagerAdapter : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.list_item_bank_card_manager) {

    /**
     * Null until setOnBankCardManagerAdapterListener is called, so the safe call on it turns early
     * delete taps into no-ops.
     */
    private var _listener: OnBankCardManagerAdapterListener? = null

    fun setOnBankCardManagerAdapterListener(listener: OnBankCardManagerAdapterListener) {
        _listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BankCardBean) {

        // 设置背景
        val backgroundResourceId =
            if (holder.layoutPosition % 2 == 0) R.drawable.bg_list_item_bank_card_manager_2 else {
                // Even positions take style 2, and odd ones take style 3 when divisible by 3, else
                // style 1. So positions 0 to 9 give 2,1,2,3,2,1,2,1,2,3, and the position counts
                // any header rows.
                if (holder.layoutPosition % 3 == 0) R.drawable.bg_list_item_bank_card_manager_3 else R.drawable.bg_list_item_bank_card_manager_1
            }
        holder.itemView.setBackgroundResource(backgroundResourceId)

        // 设置银行卡图像
        val bankCardNumber = item.cardNo ?: ""
        // A null, failing or still loading icon shows the default card image.
        holder.getView<AppCompatImageView>(R.id.iv_list_item_bank_card_manager).glideCircleCropLoader(
            view = holder.itemView,
            url = item.bankIcon,
            errorImg = R.mipmap.iv_default_bank_card,
            placeholder = R.mipmap.iv_default_bank_card,
            fallback = R.mipmap.iv_default_bank_card
        )
        // Only the bank name comes from the record; the card type and the button text are the same
        // on every row.
        holder.setText(R.id.tv_list_item_bank_card_manager_name, item.bankName)
            .setText(R.id.tv_list_item_bank_card_manager_bank_card_type, "储蓄卡")
            .setText(R.id.btn_list_item_bank_card_manager_delete, "删除银行卡")
        // A null card number arrives here as an empty string and is shown as empty text.
        setBankCardNumberText(holder.getView(R.id.tv_list_item_bank_card_manager_bank_card_number), bankCardNumber)

        holder.getView<View>(R.id.btn_list_item_bank_card_manager_delete).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The position is read when tapped, not when bound, so it follows rows that moved
                // since binding.
                _listener?.onDelete(holder.layoutPosition)
            }
        }

    }

    /**
     * Each full group of four that ends before the last digit becomes "****" plus two spaces,
     * and the digits after them show. 19 digits give four masked groups and then 3 digits, 16
     * digits three masked groups and then 4 digits.
     */
    private fun setBankCardNumberText(tvNumber: AppCompatTextView, cardNo: String) {
        // Integer division truncates toward zero: 16 digits give 15/4 = 3, 17 digits give 16/4 =
        // 4, and an empty string gives -1/4 = 0.
        val forCount = (cardNo.length - 1) / 4
        LogUtils.d("length=${cardNo.length}", "forCount=${forCount}", "~~~=${cardNo.length % 4}")

        val stringBuilder = StringBuilder()
        for (i in 1..forCount) {
            stringBuilder.append("****").append("  ")
        }
        // forCount*4 is at most length-1, so a non-empty number always keeps its last 1 to 4
        // characters visible.
        val secondString = cardNo.substring(forCount * 4, cardNo.length)
        stringBuilder.append(secondString)

        tvNumber.text = stringBuilder
    }

    /**
     * 监听接口
     */
    interface OnBankCardManagerAdapterListener {
        fun onDelete(position: Int)
    }

}
