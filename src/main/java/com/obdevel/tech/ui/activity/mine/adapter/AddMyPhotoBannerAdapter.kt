/*
 * Feeds a banner widget with photo beans and loads each bean's path into a page that has rounded
 * corners. onCreateHolder inflates the page layout, rounds it and wraps it in an ImageViewHolder.
 * onBindView passes the bean to that holder. The holder decides between the empty-photo image, a
 * still-image load and an animated GIF load by reading the path text, and it shows a default-head
 * marker when isHead is 1.
 */
package com.obdevel.tech.ui.activity.mine.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.tech.R
import com.obdevel.tech.api.PhotoListBean
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class AddMyPhotoBannerAdapter(val context: Context?, dataList: List<PhotoListBean>) : BannerAdapter<PhotoListBean, RecyclerView.ViewHolder>(dataList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The radius comes from the dp_15 dimension when a context exists; with a null context it
        // falls back to 15 raw pixels.
        val radius = context?.resources?.getDimension(R.dimen.dp_15) ?: 15f
        // Both branches inflate the same layout and round it in the same way; only the inflation
        // route differs, with LayoutInflater used when no parent is given.
        return if (parent == null) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.banner_add_my_photo, parent, false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BannerUtils.setBannerRound(inflate, radius)
            }
            ImageViewHolder(inflate)
        } else {
            val inflate = BannerUtils.getView(parent, R.layout.banner_add_my_photo)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BannerUtils.setBannerRound(inflate, radius)
            }
            ImageViewHolder(inflate)
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: PhotoListBean?, position: Int, size: Int) {
        // A null holder or null data returns without binding, so a reused page keeps what it last
        // showed.
        if(holder==null)return
        if(data==null)return
        // The cast holds because onCreateHolder only ever creates ImageViewHolder.
        val viewHolder = holder as ImageViewHolder
        viewHolder.setValue(data)
    }

    private class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setValue(bean: PhotoListBean) {
            val views = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_add_my_photo)
            val defaulthead = itemView.findViewById<AppCompatImageView>(R.id.iv_banner_add_my_photo_default_head)
            // INVISIBLE rather than GONE keeps the marker's space in the layout; only isHead == 1
            // shows it.
            defaulthead.visibility = if (bean.isHead == 1) View.VISIBLE else View.INVISIBLE
            val path = bean.photoPath ?: ""
            // A null path becomes "", so null, empty and the "banner is empty" sentinel all show
            // the empty-photo mipmap.
            if (path  == "banner is empty" || path.isEmpty()) {
                views.glideLoader(null, null, null, itemView, R.mipmap.iv_my_photo_empty, true)
            }
            // These checks use contains, not a suffix match, and png/jpg is tested first. Any
            // other non-empty path that is not a GIF loads as a still image.
            if (path.isNotEmpty() && path != "banner is empty" && (path.contains(".png", true) || path.contains(".jpg", true) || !path.contains(".gif", true))) {
                // Example: "a.gif?x=.jpg" contains ".jpg", so it is loaded here as a still image
                // and not as a GIF.
                views.glideLoader(null, null, null, itemView, path, true)
            } else if (path.contains(".gif", true)) {
                // The GIF is centre-cropped with a cross-fade, and the empty-photo mipmap covers
                // loading, error and a null model.
                Glide.with(itemView)
                    .asGif()
                    .load(path)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .error(R.mipmap.iv_my_photo_empty)
                    .placeholder(R.mipmap.iv_my_photo_empty)
                    .fallback(R.mipmap.iv_my_photo_empty)
                    .into(views)
            }
        }
    }
}
