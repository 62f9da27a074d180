/*
 * Shows the user's bank cards in a pull-to-refresh list and lets them delete a card or open the
 * add-card screen. On creation it sets up the toolbar, refresh layout, list and add button, then
 * posts a refresh that asks the presenter for the list; the presenter answers through
 * onGetBankCardManagerList, which fills the adapter. A delete goes from the adapter's onDelete
 * callback to a confirmation dialog, then to the presenter's delete request, and back through
 * onDeleteBankCardSuccess, which removes the remembered row. The isHttpDelete flag and the stored
 * position are shared between these steps, and the flag picks which loading indicator is shown.
 */
package com.obdevel.tech.ui.activity.bank

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.setupDefaultColors
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.tech.R
import com.obdevel.tech.api.BankCardBean
import com.obdevel.tech.ui.activity.bank.adapter.BankCardManagerAdapter
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankCardManagerContract
import com.obdevel.tech.ui.activity.bank.mvp.presenter.BankCardManagerPresenter

/**
 * 银行卡管理
 */
@Route(path = "/technician/activity/bank_card_manager")
class BankCardManagerAct : BaseMvpActivity<BankCardManagerContract.View, BankCardManagerPresenter>(),
    BankCardManagerContract.View{
    private val mAdapter by lazy {
        BankCardManagerAdapter()
    }

    /**
     * Set to true only inside the delete dialog's block, so showLoading and hideLoading use the
     * base class indicator for the delete request and the swipe spinner otherwise; hideLoading
     * clears it.
     */
    private var isHttpDelete = false

    /**
     * Row index of the card chosen for deletion, or -1 when none; set when a delete is tapped and
     * cleared after a successful delete.
     */
    private var _deleteBankCardPosition = -1

    override fun createPresenter(): BankCardManagerPresenter {
        return BankCardManagerPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_bank_card_manager),
            title = "银行卡",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            backResId = R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9)
        )
        initSwipeRefreshLayout()
        initRecycler()
        initEvent()
        updateBtnAddVisibility()
        // Posting the call runs the first load after the view is attached, through the same
        // listener a pull-down uses.
        findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.post { mOnRefreshListener.onRefresh() }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_bank_card_manager
    }

    override fun onGetBankCardManagerList(mList: ArrayList<BankCardBean>?) {
        mAdapter.setList(mList)
        // Rechecked after each list change because the add button's visibility depends on whether
        // the adapter holds any cards.
        updateBtnAddVisibility()
    }

    override fun onDeleteBankCardSuccess() {
        // Adapter data and notifyItemRemoved must use the same index: a stored position of 2
        // removes the third card and animates that row out, then the position returns to -1.
        if (_deleteBankCardPosition != -1){
            mAdapter.data.removeAt(_deleteBankCardPosition)
            mAdapter.notifyItemRemoved(_deleteBankCardPosition)
            _deleteBankCardPosition = -1
        }
        updateBtnAddVisibility()
    }

    override fun showLoading() {
        if (isHttpDelete){
            super.showLoading()
        } else {
            // The spinner is switched on only when it is off, so a pull-down that already started
            // it is left as is.
            if (findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.isRefreshing() == false){
                findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.isRefreshing = true
            }
        }
    }

    override fun hideLoading() {
        if (isHttpDelete){
            super.hideLoading()
        } else {
            if (findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.isRefreshing() == true){
                findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.isRefreshing = false
            }
        }
        // Cleared in both branches, so later list loads use the spinner again.
        isHttpDelete = false
    }

    private fun initSwipeRefreshLayout(){
        findViewById<SwipeRefreshLayout?>(R.id.srl_bank_card_manager)?.apply {
            setupDefaultColors()
            setOnRefreshListener(mOnRefreshListener)
        }
    }

    private fun initRecycler(){
        findViewById<RecyclerView?>(R.id.rv_bank_card_manager)?.apply {
            // Ten-dp spacing goes between rows, before the first card and after the last.
            val verticalItemDecoration = CMMainLinearItemDecoration(resources.getDimension(R.dimen.dp_10).toInt())
            verticalItemDecoration.setFirstSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            verticalItemDecoration.setLastSpacing(resources.getDimension(R.dimen.dp_10).toInt())
            val layoutManager = LinearLayoutManager(this@BankCardManagerAct, RecyclerView.VERTICAL, false)
            addItemDecoration(verticalItemDecoration)
            adapter = mAdapter
            setLayoutManager(layoutManager)
        }
        mAdapter.setOnBankCardManagerAdapterListener(mOnBankCardManagerAdapterListener)
        // Shown by the adapter when the list is empty; its own add button opens the same screen as
        // the main one.
        mAdapter.setEmptyView(getEmptyView())
    }

    private fun initEvent(){
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).setOnClickListener {
            jumpAddBankCard()
        }
    }

    private fun updateBtnAddVisibility(){
        // Hidden while there are no cards, since the empty view then offers its own add button;
        // INVISIBLE still keeps the button's layout space.
        findViewById<AppCompatTextView>(R.id.btn_bank_card_manager_add).visibility = if (mAdapter.data.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun getEmptyView(): View{
        val mEmptyView = LayoutInflater.from(this).inflate(R.layout.view_bank_card_manager_empty, null, false)
        mEmptyView.findViewById<View>(R.id.btn_bank_card_manager_empty_add).setOnClickListener {
            jumpAddBankCard()
        }
        return mEmptyView
    }

    private fun jumpAddBankCard(){
        // Rapid repeat taps return early so the add screen is not opened twice.
        if (FastClickUtil.isFastClick()) return
        ARouter.getInstance().build("/technician/activity/add_bank_card").navigation(this@BankCardManagerAct)
    }

    private val mOnRefreshListener by lazy {
        // Each pull-down and the first load reach the presenter here; the result comes back in
        // onGetBankCardManagerList.
        SwipeRefreshLayout.OnRefreshListener {
            mPresenter?.httpGetBankCardManagerList()
        }
    }

    private val mOnBankCardManagerAdapterListener by lazy {
        object  : BankCardManagerAdapter.OnBankCardManagerAdapterListener{
            override fun onDelete(position: Int) {
                _deleteBankCardPosition = position
                BankCardDeleteDialog.show(supportFragmentManager) {
                    // The flag is set before the request is posted so that the loading calls for
                    // the delete use the base class indicator.
                    isHttpDelete = true
                    //通过post在根布局的消息队列中发起删除请求
                    val mBankCard = mAdapter.getItem(_deleteBankCardPosition)
                    findViewById<ConstraintLayout?>(R.id.cl_bank_card_manager_root)?.post {
                        mPresenter?.httpDeleteBankCard(mBankCard.bankCardId)
                    }
                }
            }
        }
    }
}
