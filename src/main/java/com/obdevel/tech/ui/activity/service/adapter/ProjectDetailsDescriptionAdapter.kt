/*
 * Renders a project description as a list of text rows and image rows, and each
 * ProjectDetailsDescriptionBean picks its row type. Text rows set the string directly. An image
 * row tags its ImageView with the address and waits for the item view to be posted. It then loads
 * a bitmap with Glide, rescales it to the row width and sizes the ImageView to match. Rows are
 * recycled, so the tag check keeps a late bitmap off a view that now belongs to another row.
 */
package com.obdevel.tech.ui.activity.service.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.tech.R

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ProjectDetailsDescriptionAdapter : BaseMultiItemQuickAdapter<ProjectDetailsDescriptionBean, BaseViewHolder>() {

    /**
     * Each type key maps to its own layout, and convert branches on the same two keys.
     */
    init {
        addItemType(item_type_text, R.layout.list_item_project_details_description_type_tv)
        addItemType(item_type_image, R.layout.list_item_project_details_description_type_iv)
    }

    override fun convert(holder: BaseViewHolder, item: ProjectDetailsDescriptionBean) {
        when (item.itemType) {
            item_type_image -> setImageValue(holder.itemView, holder.getViewOrNull(R.id.iv_list_item_project_details_description_type_iv), item.value)
            item_type_text -> setTextValue(holder.getViewOrNull(R.id.tv_list_item_project_details_description_type_tv), item.value)
        }
    }

    private fun setTextValue(tv: AppCompatTextView?, value: String) = tv?.run { text = value }

    private fun setImageValue(itemView: View?, iv: AppCompatImageView?, value: String) {
        // The tag, keyed by the view id, records which address this view currently expects; a
        // rebind overwrites it.
        iv?.setTag(R.id.iv_list_item_project_details_description_type_iv, value)
        val observableOnSubscribe = ObservableOnSubscribe<Bitmap> {
            itemView?.let { itemView ->
                val width = if (itemView.width == 0) itemView.measuredWidth else itemView.width
                Glide.with(itemView)
                    .asBitmap()
                    .load(value)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val resourceWidth = resource.width * 1f
                            val resourceHeight = resource.height * 1f
                            // One factor for both axes keeps the aspect ratio: a 300×200 bitmap in
                            // a 900-pixel row scales by 3 to 900×600.
                            val scaleWidth = width / resourceWidth

                            val matrix = Matrix()
                            matrix.postScale(scaleWidth, scaleWidth);

                            val bitmap = Bitmap.createBitmap(resource, 0, 0, resourceWidth.toInt(), resourceHeight.toInt(), matrix, true)
                            // Emits once and completes. onLoadCleared is empty, so a cleared load
                            // emits nothing.
                            it.onNext(bitmap)
                            it.onComplete()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }

        val observer = object : Observer<Bitmap> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bitmap: Bitmap) {
                // A bitmap whose address no longer matches the tag is dropped, so a recycled view
                // does not show the previous row's image.
                if (iv?.getTag(R.id.iv_list_item_project_details_description_type_iv) != value) return
                // Layout params take the scaled bitmap's exact pixel size, so the row height
                // follows the image.
                var layoutParams = iv?.layoutParams
                layoutParams?.height = bitmap.height
                layoutParams?.width = bitmap.width
                iv?.layoutParams = layoutParams
                iv?.setImageBitmap(bitmap)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        }

        // Posting defers the load until after pending layout, when a width is more likely
        // available. Subscription and delivery both run on the main thread.
        itemView?.post {
            Observable.create(observableOnSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        }
    }

    /**
     * These are the keys returned by ProjectDetailsDescriptionBean.itemType and registered in
     * init.
     */
    companion object {
        const val item_type_image = 209
        const val item_type_text = 210
    }
}
