/*
 * Lists payment options, keeps at most one marked selected through setSelectPosition, and lets the
 * caller refresh the wallet row's balance and hint in place. Rows are found by scanning data in
 * order, by payType for updateWalletAmount and by the isSelect flag for the selection helpers;
 * both scans return the first match. A DiffUtil callback matches items by payType when the list is
 * replaced.
 */
package com.obdevel.tech.adapter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R

class ChoosePayAdapter : BaseQuickAdapter<ChoosePayAdapter.Bean, BaseViewHolder>(R.layout.list_item_choose_pay) {
    companion object {
        const val pay_type_ali = 1
        const val pay_type_we_what = 2
        const val pay_type_walletAmount = 3
    }

    /**
     * Contents compare icon, name, balance and hint but not isSelect, so a change in selection
     * alone is not treated as a content change.
     */
    private val mDiffCallback: DiffUtil.ItemCallback<Bean> = object : DiffUtil.ItemCallback<Bean>() {
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.payType == newItem.payType
        }

        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            return oldItem.icon == newItem.icon && oldItem.name == newItem.name
                    && oldItem.balance == newItem.balance && oldItem.hint == newItem.hint
        }

    }

    init {
        setDiffCallback(mDiffCallback)
    }


    fun updateWalletAmount(str: String, hint: String) {
        // Returns silently when no row has the wallet payType; otherwise the bean is changed in
        // place and only that row is redrawn.
        val mPosition: Int = getPayTypePosition(pay_type_walletAmount) ?: return
        val mItem: Bean = getItem(mPosition)
        mItem.balance = str
        mItem.hint = hint
        notifyItemChanged(mPosition)
    }

    private fun getPayTypePosition(payType: Int): Int? {
        val mSize: Int = data.size - 1
        if (mSize < 0) return null
        for (index in 0..mSize) {
            val mItem: Bean = getItem(index)
            if (payType == mItem.payType) {
                return index
            }
        }
        return null
    }


    fun getSelectBean(): Bean? {
        return if (getSelectPosition() == -1) null
        else getItem(getSelectPosition())
    }

    /**
     * Keeps a single selection: the old row is cleared and redrawn before the new one is set, e.g.
     * moving from 0 to 2 redraws rows 0 and 2; position must be a valid index, and reselecting the
     * current row does nothing.
     */
    fun setSelectPosition(position: Int) {
        val selectPosition: Int = getSelectPosition()
        if (selectPosition == position) return
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        val mSize: Int = data.size - 1
        if (mSize < 0) return -1
        for (index in 0..mSize) {
            if (getItem(index).isSelect) {
                return index
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val selectIcon: Int = if (item.isSelect) {
            R.mipmap.iv_check_circle_60_select
        } else {
            R.mipmap.iv_check_circle_60_normal
        }
        val mBalanceTv: AppCompatTextView = holder.getView(R.id.tv_list_item_choose_pay_balance)
        val mHintTv: AppCompatTextView = holder.getView(R.id.tv_list_item_choose_pay_hint)
        holder.setText(R.id.tv_list_item_choose_pay_name, item.name)
            .setImageResource(R.id.iv_list_item_choose_pay_type, item.icon)
            .setImageResource(R.id.iv_list_item_choose_pay, selectIcon)
        mBalanceTv.text = item.balance
        // An empty balance or hint hides its view, so rows without one collapse instead of leaving
        // blank space.
        mBalanceTv.visibility = if (item.balance.isEmpty()) View.GONE else View.VISIBLE
        mHintTv.text = item.hint
        mHintTv.visibility = if (item.hint.isEmpty()) View.GONE else View.VISIBLE
    }

    data class Bean(val payType: Int, val icon: Int = -1, val name: String = "", var balance: String = "", var hint: String = "", var isSelect: Boolean = false)
}
