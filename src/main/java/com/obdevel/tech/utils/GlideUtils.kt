package com.obdevel.tech.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image url into an ImageView with Glide. */
class GlideUtils private constructor() {
    companion object {
        private val INSTANCE by lazy { GlideUtils() }

        fun getInstance() = INSTANCE
    }

    fun show(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
