/*
 * A bottom-sheet style multi-select list of CatalogSku items. showDialog copies the items and the
 * listener onto the new instance. afterLayout binds the adapter and feeds it those items. A tap
 * toggles an item's isSelect, and the commit button sends every item still selected, in list
 * order, to the listener before dismissing.
 */
package com.obdevel.tech.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R
import com.obdevel.tech.adapter.ChooseAttributeAdapter
import com.obdevel.tech.api.CatalogSku

class ChooseAttributeDialogFragment : BaseDialogFragment() {

    private val mAdapter by lazy { ChooseAttributeAdapter() }

    private var mListener: OnSubscribeListener? = null

    private val mList: MutableList<CatalogSku> = mutableListOf()

    companion object {
        fun showDialog(fm: FragmentManager, bean: List<CatalogSku>, listener: OnSubscribeListener) {
            val dialog = ChooseAttributeDialogFragment()
            // The list and the listener are set on the instance directly, not through arguments,
            // and must be in place before show so that afterLayout can read them.
            dialog.mList.addAll(bean)
            dialog.mListener = listener
            dialog.show(fm, ChooseAttributeDialogFragment::class.java.name)
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_attribute
    }

    override fun afterLayout(view: View) {
        initRecyclerView()
        setOnclick()
    }

    private fun setOnclick() {
        view!!.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_attribute_commit).setOnClickListener {
            // Selection is read back from the adapter's current items, so the result holds exactly
            // the rows whose flag is true when commit is pressed, possibly none.
            val selectList = arrayListOf<CatalogSku>()
            mAdapter.data.forEach {
                if (it.isSelect) selectList.add(it)
            }
            mListener?.onClick(selectList)
            dismiss()
        }
    }


    private fun initRecyclerView() {
        // A tap flips the flag on the item object itself. Items that arrive with isSelect already
        // true therefore start selected and stay so unless tapped.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            item.isSelect = !item.isSelect
            mAdapter.notifyItemChanged(position)
        }
        view!!.findViewById<RecyclerView>(R.id.choose_attribute_recyclerview).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
        }
        mAdapter.setList(mList)
    }

    interface OnSubscribeListener {
        fun onClick(list: ArrayList<CatalogSku>)
    }
}
