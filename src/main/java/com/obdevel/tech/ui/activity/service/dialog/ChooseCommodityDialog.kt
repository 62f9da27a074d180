/*
 * Shows a bottom dialog where the user picks commodities from a three-column grid and sees the
 * picked ones in a separate list above it. The confirm button hands the picked list back through a
 * callback. show packs the full list and the selected ids into the arguments. setArguments unpacks
 * them, flags the matching items and fills both adapters before any view exists. Both adapters
 * hold the same CommodityListBean objects, so changing isSelect in one place is seen by both.
 * Every click handler keeps the two lists in step and ends by calling updateSelectAllImage.
 */
package com.obdevel.tech.ui.activity.service.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.obdevel.baselib.api.CommodityListBean
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.decoration.CMMainLinearItemDecoration
import com.obdevel.common.decoration.GridSpacingItemDecoration
import com.obdevel.tech.R

class ChooseCommodityDialog : BaseDialogFragment() {

    companion object {
        private const val parameter_http_commodity_list = "parameter_http_commodity_list"
        private const val parameter_select_commodity_ids = "parameter_select_commodity_ids"

        /**
         * Both lists are copied into ArrayLists because the Bundle put methods take ArrayList. The
         * listener is assigned on the instance after show and is not put in the arguments.
         */
        fun show(
            fm: FragmentManager,
            httpCommodityList: MutableList<CommodityListBean>,
            selectCommodityIds: MutableList<Int>,
            listener: (MutableList<CommodityListBean>) -> Unit
        ) {

            val bundle = Bundle().apply {

                // 选择列表需要，需要全部数据（可选 && 选中）
                putParcelableArrayList(
                    parameter_http_commodity_list,
                    ArrayList<CommodityListBean>(httpCommodityList)
                )

                // 通过项目ID作为唯一进行选择表示
                putIntegerArrayList(
                    parameter_select_commodity_ids,
                    ArrayList<Int>(selectCommodityIds)
                )
            }

            val dialog = ChooseCommodityDialog()
            dialog.arguments = bundle
            dialog.show(fm, "javaClass")
            dialog.listener = listener
        }
    }

    private var listener: ((MutableList<CommodityListBean>) -> Unit)? = null
    private val mSelectAdapter: SelectRvAdapter by lazy { SelectRvAdapter() }
    private val mOptionalAdapter: OptionalRvAdapter by lazy { OptionalRvAdapter() }

    /**
     * Overridden so the adapters are filled as soon as the arguments are assigned in show. This
     * runs before afterLayout attaches the same lazily created adapters to their RecyclerViews.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)

        // 用于选择列表的集合元素
        val mSelectList: MutableList<CommodityListBean> = mutableListOf()

        // 选择列表需要，需要全部数据（可选 && 选中）
        val mItemList = mutableListOf<CommodityListBean>().apply {
            args?.getParcelableArrayList<CommodityListBean>(parameter_http_commodity_list)

                // java_array 转 kotlin_mutableModel
                ?.let {

                    for (i in 0 until it.size) {
                        add(it[i])
                    }
                }
        }

        // 通过项目ID作为唯一进行选择表示
        val mSelectIds = mutableListOf<Int>().apply {
            args?.getIntegerArrayList(parameter_select_commodity_ids)

                // java_array 转 kotlin_mutableModel
                ?.let {

                    for (i in 0 until it.size) {
                        add(it[i])
                    }
                }
        }

        // 遍历判断哪些数据需要标记为已选择
        for (i in 0 until mItemList.size) {
            val item = mItemList[i]

            for (si in 0 until mSelectIds.size) {
                val id = mSelectIds[si]

                // true 选择
                if (item.itemId == id) {
                    item.isSelect = true
                    mSelectList.add(item)
                }
            }
        }

        // mSelectList follows the order of the full list, not the order of the ids passed in.
        mSelectAdapter.setList(mSelectList)
        mOptionalAdapter.setList(mItemList)
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_commodity
    override fun afterLayout(view: View) {
        initRecyclerView()
        initEvent()
        updateSelectAllImage()
    }

    // 初始化 RecyclerView
    private fun initRecyclerView() {
        val gridHorizontalSpacing = resources.getDimension(R.dimen.dp_22)
        val selectSpacing = resources.getDimension(R.dimen.dp_12)
        val gridVerticalSpacing = resources.getDimension(R.dimen.dp_10)

        view?.findViewById<RecyclerView>(R.id.rv_dialog_choose_commodity_select)?.run {
            addItemDecoration(CMMainLinearItemDecoration(selectSpacing.toInt()).apply {
                firstSpacing = -selectSpacing.toInt()
                lastSpacing = -selectSpacing.toInt()
            })
            adapter = mSelectAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            mSelectAdapter.setEmptyView(R.layout.empty_dialog_choose_commodity_select)
        }

        view?.findViewById<RecyclerView>(R.id.rv_dialog_choose_commodity_optional_select)?.run {
            addItemDecoration(GridSpacingItemDecoration(3, 0, false).apply {
                horizontalSpacing = gridHorizontalSpacing.toInt()
                verticalSpacing = gridVerticalSpacing.toInt()
            })
            adapter = mOptionalAdapter
            isNestedScrollingEnabled = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Fired by the remove button bound in SelectRvAdapter.convert. The two lists hold items in
        // different orders, so the grid cell is found by itemId, not by position. For example,
        // removing selected row 0 with id 12 may clear grid position 4.
        mSelectAdapter.setOnItemChildClickListener { _, _, position ->

            // 需要提前删除，不然会影响下面定位效果
            val item = mSelectAdapter.getItem(position)
            mSelectAdapter.removeAt(position)

            // 转换为可选的列表索引
            val optionalPosition = locatingCommodityIdToPosition(item.itemId, true)

            // 对可选的列表做对应UI刷新
            if (optionalPosition != -1) {
                val optionalItem = mOptionalAdapter.getItem(optionalPosition)
                optionalItem.isSelect = false
                mOptionalAdapter.notifyItemChanged(optionalPosition)
            }

            // 更新全选按钮
            updateSelectAllImage()
        }
        // Clicking a grid cell flips its isSelect flag. A newly selected item is appended to the
        // end of the selected list. A deselected item is found there by itemId, because its grid
        // position does not match its row in the selected list.
        mOptionalAdapter.setOnItemClickListener { _, _, position ->

            // 更新保存数据的状态
            val item = mOptionalAdapter.getItem(position)
            item.isSelect = !item.isSelect
            mOptionalAdapter.notifyItemChanged(position)

            // true 选择，添加到选择列表
            if (item.isSelect) {
                mSelectAdapter.addData(item)
            } else {

                // 判断取消选择
                // 判断是否存在于选择列表中，存在则需要删除掉指定的索引
                val position = locatingCommodityIdToPosition(item.itemId, false)
                if (position != -1) {
                    mSelectAdapter.removeAt(position)
                }
            }

            // 更新全选按钮
            updateSelectAllImage()
        }
    }

    // 初始化事件
    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_choose_commodity_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_choose_commodity_optional_all_select)?.setOnClickListener {

            // 同样的点击，全选和清空已选择都复用一个对象
            // 1、如果当前全选了，点击取消全选
            // 2、如果当前没有全选，点击全选
            if (isSelectAll()) {
                clearAllSelect()
            } else {
                addAllSelect()
            }

            // 最后需要更新全选显示为指定UI状态
            updateSelectAllImage()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_choose_commodity_confirm)?.setOnClickListener {

            // 调用监听回调，返回所有选中的数据
            listener?.invoke(mSelectAdapter.data)

            // 然后关闭当前对话框
            dismiss()
        }
    }

    // 判断是不是全选
    private fun isSelectAll(): Boolean {
        // Only the two counts are compared, not which items are in each list. The result is
        // correct only while the selected list holds no duplicates and nothing that is missing
        // from the grid.
        return mSelectAdapter.itemCount == mOptionalAdapter.itemCount
    }

    // 根据是否选择全部动态获取对应的图片资源ID
    private fun updateSelectAllImage() {
        // Chooses the filled or the normal check icon, and is re-run after every change to either
        // list.
        val selectAll = if (isSelectAll()) {
            R.mipmap.iv_check_circle_full_select
        } else {
            R.mipmap.iv_check_circle_full_normal
        }

        view?.findViewById<AppCompatImageView>(R.id.iv_dialog_choose_commodity_optional_all_select)?.setImageResource(selectAll)
    }

    // 清空选择和可选的状态
    private fun clearAllSelect() {

        // 清空选择列表
        mSelectAdapter.setList(emptyList())

        // 遍历可选列表所有数据，将他的选择状态都设置为 false
        mOptionalAdapter.data.forEach {
            it.isSelect = false
        }
        mOptionalAdapter.notifyDataSetChanged()
    }

    // 添加所有项目到选择列表中
    private fun addAllSelect() {

        // 遍历可选列表添加到选择列表中
        val mItemArray = ArrayList<CommodityListBean>()
        mOptionalAdapter.data.forEach {
            it.isSelect = true
            mItemArray.add(it)
        }
        mOptionalAdapter.notifyDataSetChanged()

        mSelectAdapter.setList(mItemArray)
    }

    override fun settingGravity(): Int = Gravity.BOTTOM
    /**
     * The division is integer and happens first. A height of 1001 px gives 1001 / 4 = 250, then
     * 250 × 3 = 750.
     */
    override fun settingHeight(): Int = resources.displayMetrics.heightPixels / 4 * 3
    override fun settingAnimation(): Int = R.style.dialog_bottom_animation

    // 定义一个方法，传入商品ID，然后返回该商品ID在指定集合列表中对应的索引。
    private fun locatingCommodityIdToPosition(commodityId: Int, isOptional: Boolean): Int {

        // 传入 true 需要查找可选列表，否则查找已选的列表数据
        return if (isOptional) {

            // 可选择
            mOptionalAdapter.data.indexOfFirst { it.itemId == commodityId }
        } else {

            // 已选择
            mSelectAdapter.data.indexOfFirst { it.itemId == commodityId }
        }
    }

    // 已选择列表 Adapter
    internal class SelectRvAdapter : BaseQuickAdapter<CommodityListBean, BaseViewHolder>(
        R.layout.list_item_choose_commodity,
        null
    ) {
        /**
         * The corner radius is read on first bind from the adapter's context, then truncated to
         * whole pixels when passed to the loader.
         */
        private val photoRadius: Float by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(holder: BaseViewHolder, item: CommodityListBean) {
            holder
                .getViewOrNull<AppCompatImageView>(R.id.btn_list_item_choose_commodity)
                ?.setOnClickListener { iv -> setOnItemChildClick(iv, holder.layoutPosition) }
            holder
                .getViewOrNull<AppCompatImageView>(R.id.iv_list_item_choose_commodity)
                ?.glideRoundLoader(view = holder.itemView, url = item.photoPath, radius = photoRadius.toInt())
            holder
                .setText(R.id.tv_list_item_choose_commodity_name, item.itemName ?: "")
        }
    }

    // 可选择列表 Adapter
    internal class OptionalRvAdapter : BaseQuickAdapter<CommodityListBean, BaseViewHolder>(
        R.layout.grid_item_choose_commodity,
        null
    ) {
        private val photoRadius: Float by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(holder: BaseViewHolder, item: CommodityListBean) {
            // A null path becomes an empty string, used both for loading the image and for the
            // zoom viewer.
            val photoPath = item.photoPath ?: ""

            // The selection overlay follows isSelect. That is why the click handlers call
            // notifyItemChanged after changing the flag.
            holder.setVisible(R.id.v_grid_item_choose_commodity_select, item.isSelect)

            holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_choose_commodity)?.run {

                // 加载商品图片
                glideRoundLoader(
                    view = holder.itemView,
                    url = photoPath,
                    radius = photoRadius.toInt(),
                )
            }
            // Opens the image viewer with this single photo, starting at index 0.
            holder.getViewOrNull<View>(R.id.btn_grid_item_choose_commodity_zoom_in)?.setOnClickListener { v ->
                ImageViewerHelper.showImages(v.context, listOf(photoPath), 0, false)
            }
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_choose_commodity_name)?.run {
                // Text and background colours switch between a selected pair and a normal pair on
                // isSelect. Both are set on every bind, so recycled cells never keep a previous
                // item's state.
                val textColorId = if (item.isSelect) {
                    R.color.color_text_F14849
                } else {
                    R.color.color_text_333333
                }
                val bgColorId = if (item.isSelect) {
                    R.color.color_FFF0F0
                } else {
                    R.color.color_F5F6F7
                }

                text = item.itemName
                setBackgroundColor(ContextCompat.getColor(this@OptionalRvAdapter.context, bgColorId))
                fastSetTextColor(textColorId)
            }
        }
    }
}
