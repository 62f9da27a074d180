/*
 * A screen that requests the bank list from its presenter and shows it with section titles drawn
 * by BankListTitleItemDecoration. The side bar jumps to a letter's section, and tapping a row
 * returns that bank's code, icon and name as the result and finishes.
 */
package com.obdevel.tech.ui.activity.bank

import android.app.Activity
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.view.WaveSideBar
import com.obdevel.tech.R
import com.obdevel.tech.api.BankListBean
import com.obdevel.tech.decoration.BankListTitleItemDecoration
import com.obdevel.tech.ui.activity.bank.adapter.BankListAdapter
import com.obdevel.tech.ui.activity.bank.mvp.contract.BankListContract
import com.obdevel.tech.ui.activity.bank.mvp.presenter.BankListPresenter

/**
 * 选择银行，返回 bankCode、bankIcon、bankName
 */
@Route(path = "/technician/activity/bankList")
class BankListActivity : BaseMvpActivity<BankListContract.View, BankListPresenter>(), BankListContract.View {

    /**
     * Created before the adapter and the decoration so both are given this instance; assigning a
     * new list would leave them on the old one.
     */
    private val mDataList = mutableListOf<BankListBean>()
    private val mAdapter by lazy { BankListAdapter(mDataList) }
    /**
     * Kept as a field so the side bar can scroll through it with an offset.
     */
    private val mLinearLayoutManager by lazy { LinearLayoutManager(this, RecyclerView.VERTICAL, false) }

    override fun afterLayoutRes(): Int = R.layout.activity_bank_list

    override fun createPresenter(): BankListPresenter = BankListPresenter()

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_bank_list), "选择银行",
            ContextCompat.getColor(this, R.color.color_text_333333), R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, android.R.color.white))
        findViewById<RecyclerView>(R.id.rv_bank_list).apply {
            layoutManager = mLinearLayoutManager
            addItemDecoration(BankListTitleItemDecoration(this@BankListActivity, mDataList))
            adapter = mAdapter
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            // Null fields become empty strings, so all three extras are always present.
            setResult(Activity.RESULT_OK, Intent().putExtra("bankCode", bean.code ?: "")
                .putExtra("bankIcon", bean.icon ?: "").putExtra("bankName", bean.name ?: ""))
            finish()
        }
        findViewById<WaveSideBar>(R.id.wave_side_bar_bank_list).setOnTouchLetterChangeListener { letter ->
            val position = mAdapter.getPositionForSection(letter[0])
            if (position != -1) mLinearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
        // Requested after the list, decoration and adapter are wired up, so handling the result
        // only needs the refill below.
        mPresenter?.httpGetBankList()
    }

    override fun onGetBankListSuccess(resultList: List<BankListBean>?) {
        // The decoration reads the same list, so it is refilled in place.
        mDataList.clear()
        // A null result leaves the list empty.
        mDataList.addAll(resultList ?: emptyList())
        mAdapter.updateDataList()
    }
}
