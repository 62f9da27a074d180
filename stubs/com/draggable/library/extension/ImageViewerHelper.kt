// Stand-in for the draggable image viewer (not served): a full-screen dialog paging through the images with Glide; a tap closes it.
package com.draggable.library.extension

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide

object ImageViewerHelper {

    /** Opens [images] at [index]. [showDownload] is accepted but this viewer offers no download. */
    fun showImages(context: Context, images: List<String>, index: Int, showDownload: Boolean) {
        if (images.isEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val counter = TextView(context).apply { setTextColor(Color.WHITE); textSize = 16f }
        val pager = ViewPager2(context)
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = images.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // Only a tap closes this viewer. The library also closes it when an image is
                    // dragged away.
                    setOnClickListener { dialog.dismiss() }
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                counter.text = "${position + 1}/${images.size}"
            }
        })
        val start = index.coerceIn(0, images.size - 1)
        counter.text = "${start + 1}/${images.size}"
        pager.setCurrentItem(start, false)
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, MATCH_PARENT, MATCH_PARENT)
            addView(counter, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                topMargin = (24 * context.resources.displayMetrics.density).toInt()
            })
        }
        dialog.setContentView(root)
        dialog.show()
    }
}
