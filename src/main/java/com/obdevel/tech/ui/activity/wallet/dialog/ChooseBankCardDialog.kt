/*
 * Shows a dialog that lists bank cards with an "add card" row at the end, lets the user pick one
 * card, and reports the result to a ChooseBankCardDialogListener. The host sends data in through
 * refreshData, which sets isSelect on each card whose id matches the remembered selection. Taps
 * then move the selection inside the adapter, which stores it as the isSelect flag on the
 * BankCardBean objects themselves. Confirm reads the selected card back from the adapter, hands it
 * to the listener and then dismisses. Dismiss calls onDismiss and then drops the listener.
 */
package com.obdevel.tech.ui.activity.wallet.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R
import com.obdevel.tech.api.BankCardBean

class ChooseBankCardDialog : BaseDialogFragment() {

    private val mAdapter by lazy { RvAdapter() }

    /**
     * Id of the card the user picked, or -1 when none has been picked yet. While it is -1,
     * refreshData takes the host's id instead.
     */
    private var _selectCardId = -1

    var chooseBankCardDialogListener: ChooseBankCardDialogListener? = null //数据回调接口

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_396).toInt()

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_bank_card

    override fun afterLayout(view: View) {
        initEvent() //初始化事件
        initRecyclerView() //初始化列表
    }

    override fun dismiss() {
        super.dismiss()
        // The listener is cleared right after this call, so a second dismiss does not fire
        // onDismiss again.
        chooseBankCardDialogListener?.onDismiss()
        chooseBankCardDialogListener = null
    }

    //初始化事件
    private fun initEvent() {
        view?.findViewById<AppCompatImageView?>(R.id.btn_dialog_choose_bank_card_close)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<AppCompatTextView?>(R.id.btn_dialog_choose_bank_card_confirm)?.setOnClickListener {
            // Passes null when no card row is selected, for example when the list holds no cards.
            chooseBankCardDialogListener?.onConfirmBankCard(mAdapter.getSelectBankCard())
            dismiss()
        }
    }

    //初始化列表
    private fun initRecyclerView() {
        view?.findViewById<RecyclerView?>(R.id.rv_dialog_choose_bank_card)?.let { rv ->
            val lm = LinearLayoutManager(rv.context, RecyclerView.VERTICAL, false)
            rv.layoutManager = lm
            rv.adapter = mAdapter
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            // The add row opens the add-card screen and leaves the selection unchanged.
            if (item.itemType == RvAdapter.ITEM_TYPE_ADD_BACK_CARD) { //添加银行卡
                jumpAddBackCard()
            } else { //选择银行卡
                // Updating both the adapter flag and _selectCardId lets a later refreshData keep
                // this choice.
                mAdapter.setSelectPosition(position)
                _selectCardId = item.bankCardId
            }
        }
    }

    //跳转添加银行卡界面
    private fun jumpAddBackCard() {
        ARouter.getInstance().build("/technician/activity/add_bank_card").navigation(context)
    }

    //刷新数据
    fun refreshData(list: List<BankCardBean>, selectCardId: Int) {
        // The host's id is used only until the user chooses a card. Example: the user picked 7 and
        // the host then refreshes with 3, so 7 stays selected.
        if (_selectCardId == -1) _selectCardId = selectCardId

        val newList = arrayListOf<RvAdapter.Bean>()
        list.forEach {
            // This changes the caller's beans in place. If no id matches, no card is shown as
            // selected.
            it.isSelect = it.bankCardId == _selectCardId
            newList.add(RvAdapter.Bean(itemType = RvAdapter.ITEM_TYPE_BACK_CARD, bankCardId = it.bankCardId, bankCardBean = it))
        }
        // The add row always comes last, and getSelectPosition depends on this by skipping the
        // final index.
        newList.add(RvAdapter.Bean(itemType = RvAdapter.ITEM_TYPE_ADD_BACK_CARD))

        mAdapter.setList(newList)
    }

    private class RvAdapter : BaseMultiItemQuickAdapter<RvAdapter.Bean, BaseViewHolder>() {

        init {
            addItemType(ITEM_TYPE_ADD_BACK_CARD, R.layout.list_item_choose_bank_card_add)
            addItemType(ITEM_TYPE_BACK_CARD, R.layout.list_item_choose_bank_card)
        }

        override fun convert(holder: BaseViewHolder, item: Bean) {
            when (item.itemType) {
                ITEM_TYPE_ADD_BACK_CARD -> {//添加银行卡
                }
                else -> {//银行卡
                    // A card row with no bean is left unbound.
                    setItemTypeBankCardViewConvert(holder, item.bankCardBean ?: return)
                }
            }
        }

        private fun setItemTypeBankCardViewConvert(holder: BaseViewHolder, item: BankCardBean) {
            holder.getView<AppCompatImageView>(R.id.iv_list_item_choose_bank_card_icon)
                .glideLoader(view = holder.itemView, url = item.bankIcon)

            val cardNo = item.cardNo ?: ""

            val checkResId = if (item.isSelect) R.mipmap.iv_check_circle_60_select else R.mipmap.iv_check_circle_60_normal

            // The label is the bank name followed by the last four digits in parentheses. Example:
            // a cardNo of "6222001234" gives "name(1234)".
            val bankLabel = if (cardNo.isEmpty()) {
                item.bankName
            } else {
                "${item.bankName}${"(${cardNo.substring(cardNo.length - 4, cardNo.length)})"}"
            }

            holder.setText(R.id.tv_list_item_choose_bank_card, bankLabel)
                .setImageResource(R.id.iv_list_item_choose_bank_card_check, checkResId)
        }

        //设置选中的位置
        fun setSelectPosition(position: Int) {
            val currentPosition = getSelectPosition()
            // Tapping the row that is already selected does nothing.
            if (currentPosition == position) return

            // The old row is cleared first, so only one card carries isSelect. Each changed row is
            // redrawn.
            if (currentPosition != -1) {
                getItem(currentPosition).bankCardBean?.isSelect = false
                notifyItemChanged(currentPosition)
            }
            getItem(position).bankCardBean?.isSelect = true
            notifyItemChanged(position)
        }

        //获取当前选中的位置（最后一项为添加银行卡，不参与查找）
        private fun getSelectPosition(): Int {
            // The loop stops before the last index, which is the add row.
            for (index in 0 until data.size - 1) {
                if (getItem(index).bankCardBean?.isSelect == true) return index
            }
            return -1
        }

        //获取选中的银行卡
        fun getSelectBankCard(): BankCardBean? = getSelectPosition().let { if (it != -1) getItem(it).bankCardBean else null }


        /**
         * The default values describe the add row: type -1, no card id and no bean.
         */
        data class Bean(override val itemType: Int = ITEM_TYPE_ADD_BACK_CARD, val bankCardId: Int = -1, var bankCardBean: BankCardBean? = null) : MultiItemEntity

        companion object {
            const val ITEM_TYPE_ADD_BACK_CARD = -1 //添加银行卡
            const val ITEM_TYPE_BACK_CARD = 1 //银行卡
        }

    }
}
