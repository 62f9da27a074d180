/*
 * Lists user evaluations page by page. Each row shows the reviewer's circular avatar, the rating,
 * a formatted date, the nickname, the comment and a three-column grid of attached images. convert
 * splits the comma-separated file string, drops empty pieces and passes the result to
 * initRecycler. initRecycler gives the row's nested RecyclerView a new ImageAdapter and opens
 * ImageViewerHelper at the tapped picture.
 */
package com.obdevel.tech.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.kaelli.niceratingbar.NiceRatingBar
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.ItemDetectorGridHV
import com.obdevel.tech.R
import com.obdevel.tech.api.UserEvaluateBean

class UserEvaluateAdapter : BaseQuickAdapter<UserEvaluateBean, BaseViewHolder>(R.layout.list_item_evaluate), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: UserEvaluateBean) {
        val icon = holder.getView<AppCompatImageView>(R.id.iv_list_item_evaluate_list_head)
        val ratingBar = holder.getView<NiceRatingBar>(R.id.nrb_list_item_evaluate_list)
        icon.glideCircleCropLoader(null, null, null, holder.itemView, item.photoPath)
        ratingBar.rating = item.score
        // createTime is multiplied by 1000 before it is formatted as year-month-day, so 1700000000
        // is passed as 1700000000000.
        holder.setText(R.id.tv_list_item_evaluate_list_time, TimeUtils.getDateTimerToString(item.createTime * 1000, "yyyy-MM-dd"))
            .setText(R.id.tv_list_item_evaluate_list_name, item.nickName)
            .setText(R.id.tv_list_item_evaluate_list_content, item.comment)

        val tempFiles = arrayListOf<String>()
        // For example, "a.jpg,,b.jpg," splits into a.jpg, an empty piece, b.jpg and another empty
        // piece, and only the two names are kept. A null commentFiles leaves the list empty, which
        // hides the grid.
        val files = item.commentFiles?.split(",")
        files?.forEach {
            if (it.isNotEmpty()) tempFiles.add(it)
        }
        initRecycler(holder, tempFiles)
    }

    private fun initRecycler(holder: BaseViewHolder, images: ArrayList<String>) {
        val recyclerBean = ImageAdapter(images)
        // A new layout manager and adapter are assigned on every bind, so a recycled row shows
        // only the current review's images.
        val gridLayoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        holder.getView<RecyclerView>(R.id.rv_list_item_evaluate_comment_files).apply {
            layoutManager = gridLayoutManager
            // The spacing decoration is added only once per RecyclerView. Without this check, each
            // rebind of a recycled row would stack another decoration and widen the gaps.
            if (itemDecorationCount == 0) {
                val decoration = ItemDetectorGridHV(this@UserEvaluateAdapter.context.resources.getDimension(R.dimen.dp_5).toInt(), false)
                addItemDecoration(decoration)
            }
            adapter = recyclerBean
            isNestedScrollingEnabled = false
            // The listener captures this row's images list, so the viewer opens the same list the
            // grid shows and starts at the tapped index.
            recyclerBean.setOnItemClickListener { _, _, position ->
                ImageViewerHelper.showImages(this@UserEvaluateAdapter.context, images, position, true)
            }

            visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * A private grid adapter that takes the image list at construction and loads each entry into
     * its image view through glideLoader.
     */
    private class ImageAdapter(dataList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.grid_item_evaluate_comment_files, dataList) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_evaluate_comment_files)?.apply {
                glideLoader(null, null, null, holder.itemView, item, true)
            }
        }
    }
}
