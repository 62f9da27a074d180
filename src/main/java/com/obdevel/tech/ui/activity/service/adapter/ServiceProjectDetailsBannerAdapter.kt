/*
 * Feeds the project details banner with image or video pages taken from
 * ServiceProjectDetailsBannerData. Every page inflates one layout that holds both an image view
 * and an AGVideo player. Binding shows one of them and hides the other based on isVideo. When a
 * page leaves the window, the shared Jzvd player is released if it is playing that page's address
 * and is not full screen.
 */
package com.obdevel.tech.ui.activity.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideVideoThumbnail
import com.obdevel.common.view.AGVideo
import com.obdevel.common.view.AGVideo.OnVideoPlayChangeListener
import com.obdevel.tech.R
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class ServiceProjectDetailsBannerAdapter(val context: Context?, private val onVideoPlayChangeListener: OnVideoPlayChangeListener?): BannerAdapter<ServiceProjectDetailsBannerData, RecyclerView.ViewHolder>(ArrayList()) {

    /**
     * Exposes the adapter's backing list, which the constructor starts as an empty ArrayList.
     */
    fun getDataList(): List<ServiceProjectDetailsBannerData> = mDatas

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? BannerViewHolder)?.let {
            it.itemView?.findViewById<AGVideo>(R.id.ag_banner_item_video)?.let { agVideo ->
                val jzvdUrl = Jzvd.CURRENT_JZVD?.jzDataSource?.currentUrl ?: ""
                val isUrl = agVideo?.jzDataSource?.containsTheUrl(jzvdUrl) ?: false
                // isScreen is true only when a current player exists and is not full screen, so a
                // full-screen player survives detachment.
                val isScreen = Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN
                if (isUrl && isScreen) { Jzvd.releaseAllVideos() }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // With no parent, the layout is inflated from the stored context with no root; otherwise
        // BannerUtils builds the view from the parent.
        return if (parent == null) {
            BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.banner_item_type_image, parent, false),
                onVideoPlayChangeListener)
        } else {
            BannerViewHolder(BannerUtils.getView(parent, R.layout.banner_item_type_image),
                onVideoPlayChangeListener)
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: ServiceProjectDetailsBannerData?, position: Int, size: Int) {
        (holder as BannerViewHolder).setValue(data)
    }

    private class BannerViewHolder(view: View, val onVideoPlayChangeListener: OnVideoPlayChangeListener?) : RecyclerView.ViewHolder(view) {

        fun setValue(data: ServiceProjectDetailsBannerData?) {

            val photo = data?.photo ?: ""

            itemView.findViewById<AppCompatImageView>(R.id.iv_banner_item_image).run {
                visibility = if (data?.isVideo == true) View.GONE else View.VISIBLE
                // With null data the image view stays visible but nothing is loaded, and the video
                // view is hidden.
                if (data?.isVideo == false) {
                    glideLoader(null, null, null, itemView, photo)
                }
            }

            itemView.findViewById<AGVideo>(R.id.ag_banner_item_video)?.run {
                visibility = if (data?.isVideo == true) View.VISIBLE else View.GONE
                if (data?.isVideo == true) {
                    // For video pages photo holds the video address, which feeds both the poster
                    // thumbnail and the player source.
                    posterImageView.glideVideoThumbnail(null, null, null, itemView, photo)
                    setUp(photo, "", 0)
                }
                // The listener is set on every bind, whether the page is a video or not.
                setOnVideoPlayChangeListener(onVideoPlayChangeListener)
            }

        }

    }

}
