/*
 * A two-level cascading picker: a left wheel of first-level catalog names and a right wheel of the
 * second-level names under the chosen one. showDialog stores the catalogs and listener, then shows
 * the dialog. afterLayout must build the name lists before configuring the wheels, because the
 * wheel adapters wrap those lists. Turning the left wheel swaps the right wheel's contents. Commit
 * reports both wheel indices to the listener and dismisses.
 */
package com.obdevel.tech.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.tech.R
import com.obdevel.tech.api.CatalogListBean

class ChooseCatalogDialogFragment : BaseDialogFragment() {
    private var mListener: OnSubscribeListener? = null

    private val _dataListBean: MutableList<CatalogListBean> = mutableListOf()

    /** 左边数据 */
    private val leftDataList: MutableList<String> = mutableListOf()

    /** 右边数据 */
    private val rightDataList: MutableList<List<String>> = mutableListOf()

    companion object {
        fun showDialog(fm: FragmentManager, bean: List<CatalogListBean>, listener: OnSubscribeListener) {
            val dialog = ChooseCatalogDialogFragment()
            dialog._dataListBean.clear()
            dialog._dataListBean.addAll(bean)
            dialog.mListener = listener
            dialog.show(fm, ChooseCatalogDialogFragment::class.java.name)
        }
    }

    /**
     * Showing is skipped entirely when no catalogs were supplied, so with an empty list nothing
     * appears and the listener is never called. This relies on showDialog filling the data before
     * it calls show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (_dataListBean.isNotEmpty()) {
            super.show(manager, tag)
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_catalog
    }

    override fun afterLayout(view: View) {
        defaultMakeDataList()
        initWheelView()
        initEvent()
    }

    private fun initWheelView() {
        view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).apply {
            adapter = ArrayWheelAdapter(leftDataList)
            currentItem = 0
            setCyclic(false)
            setTextSize(17f)
            setTextColorOut(ContextCompat.getColor(context, R.color.color_text_999999))
            setDividerColor(ContextCompat.getColor(context, R.color.color_B0B0B0))
            setTextColorCenter(ContextCompat.getColor(context, R.color.color_text_333333))
            isCenterLabel(true)
        }
        // Loads the second-level names of the first group, so both wheels start at index 0. The
        // guard avoids indexing rightDataList when it is empty.
        if (leftDataList.isNotEmpty()) {
            updateRightWheel(0)
        }
        view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).apply {
            setCyclic(false)
            setTextSize(17f)
            setTextColorOut(ContextCompat.getColor(context, R.color.color_text_999999))
            setDividerColor(ContextCompat.getColor(context, R.color.color_B0B0B0))
            setTextColorCenter(ContextCompat.getColor(context, R.color.color_text_333333))
            isCenterLabel(true)
        }
    }

    private fun initEvent() {
        view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).setOnItemSelectedListener { index ->
            updateRightWheel(index)
        }
        view!!.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_catalog_commit).setOnClickListener {
            val currentLeftItem = view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_left).currentItem
            val currentRightItem = view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).currentItem
            // Reports positions, not names. leftPosition indexes the list given to showDialog, and
            // rightPosition indexes that entry's catalogSecond. For example, catalogs [A{x,y},
            // B{z}] with B and z chosen give onClick(1, 0).
            mListener?.onClick(currentLeftItem, currentRightItem)
            dismiss()
        }
        view!!.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_catalog_close).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Replaces the right wheel's adapter with the group at the given left index and scrolls it
     * back to the top. The reset matters because the old index may not exist in the new group, for
     * example index 3 in a group of five when switching to a group of two.
     */
    private fun updateRightWheel(position: Int) {
        view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).adapter = ArrayWheelAdapter(rightDataList[position])
        view!!.findViewById<WheelView>(R.id.wl_dialog_choose_catalog_right).currentItem = 0
    }


    /**
     * Builds two lists aligned by index. leftDataList holds each catalog's first-level name, and
     * rightDataList holds, at the same position, the list of its second-level names. This
     * alignment is what lets a left index select the matching right group.
     */
    private fun defaultMakeDataList() {
        _dataListBean.forEach {
            println("--left ${it.catalogFirstName}")
            leftDataList.add(it.catalogFirstName)
            val rightList = mutableListOf<String>()
            it.catalogSecond.forEach { second ->
                println("--right ${second.catalogSecondName}")
                rightList.add(second.catalogSecondName)
            }
            rightDataList.add(rightList)
        }
    }

    interface OnSubscribeListener {
        fun onClick(leftPosition: Int, rightPosition: Int)
    }
}
