/*
 * Extension functions on ImageView that load images with Glide: a remote icon, plain,
 * rounded-corner, circular, video-thumbnail and blurred images. Each one picks a single
 * RequestManager from whichever of activity, fragment, context or view is non-null, then builds
 * one request into the receiver. The plain, rounded and circular loaders defer building the
 * request with post so they can size it to the view's measured width and height. The other loaders
 * start their request at once. Error, placeholder and fallback default to bundled gray images.
 */
package com.obdevel.baselib.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.obdevel.baselib.R
import com.obdevel.baselib.glide.GlideRoundTransform

/**
 * 以字符串资源拼接远程地址加载图标
 */
fun ImageView.loaderIcon(context: Context? = null, activity: Activity? = null, fragment: Fragment? = null, view: View? = null, @StringRes res: Int) {

    // The icon address is the fixed CDN prefix with the string resource's text appended unchanged,
    // so a resource of "a.png" yields the prefix followed by "a.png".
    val url = "https://cdn.example/app/android/" + resources.getString(res)
    // The full URL is logged at error level on every call.
    LogUtils.e("阿里云加载图标：$url")

    // This stays null when every owner argument is null, and then every safe call below is
    // skipped, so nothing is loaded and no error image appears.
    var requestManager: RequestManager? = null

    // Owners are checked in the order activity, fragment, context, view, and each later non-null
    // one overwrites the earlier choice. Passing both an activity and a view therefore ties the
    // request to the view.
    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }

    // This icon request sets only a cross-fade, with no placeholder, error or fallback image.
    requestManager?.load(url)?.transition(DrawableTransitionOptions.withCrossFade())?.into(this)
}

/**
 * Glide加载处理
 * isCenterCrop-是否进行适应ImageView
 */
fun ImageView.glideLoader(
    context: Context? = null,
    activity: Activity? = null,
    fragment: Fragment? = null,
    view: View? = null,
    url: Any? = "",
    isCenterCrop: Boolean = false,
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {

    // A null url becomes the empty string, so load always receives a non-null model.
    val tempUrl = url ?: ""

    var requestManager: RequestManager? = null

    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }


    // post runs after the view's queued layout pass, so width and height reflect the measured size
    // instead of the zero a view reports before its first layout.
    post {
        // override makes Glide decode to the view's pixel size, so a 200x120 view requests a
        // 200x120 image instead of the source size.
        val options: RequestOptions = RequestOptions().override(width, height)
        if (isCenterCrop) {
            // optionalCenterCrop scales the image to fill the view and crops the overflow. The
            // else branch adds no transformation of its own.
            requestManager?.load(tempUrl)
                ?.apply(options)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.optionalCenterCrop()
                ?.error(errorImg)
                ?.placeholder(placeholder)
                ?.fallback(fallback)
                ?.into(this@glideLoader)
        } else {
            requestManager?.load(tempUrl)
                ?.apply(options)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.error(errorImg)
                ?.placeholder(placeholder)
                ?.fallback(fallback)
                ?.into(this@glideLoader)
        }
    }
}


/**
 * 圆角图片 isCenterCrop-是否进行适应ImageView
 */
fun ImageView.glideRoundLoader(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    isCenterCrop: Boolean = false,
    url: Any? = "",
    radius: Int = resources.getDimension(R.dimen.dp_4).toInt(),
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray,
) {

    // The radius default reads dp_4 as pixels with getDimension and truncates it with toInt.
    val tempUrl = url ?: ""

    var requestManager: RequestManager? = null

    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }


    post {
        // These are bitmap requests, so the drawable cross-fade used by the other loaders is not
        // applied.
        val options: RequestOptions = RequestOptions().override(width, height)
        if (isCenterCrop) {
            // CenterCrop runs before GlideRoundTransform, so the corners are rounded on the
            // already cropped bitmap.
            requestManager?.asBitmap()?.load(tempUrl)
                ?.apply(options)
                ?.transform(CenterCrop(), GlideRoundTransform(radius))
                ?.error(errorImg)
                ?.placeholder(placeholder)
                ?.fallback(fallback)
                ?.into(this@glideRoundLoader)
        } else {
            // Without the crop, the corners are rounded on the whole scaled bitmap.
            requestManager?.asBitmap()?.load(tempUrl)
                ?.apply(options)
                ?.transform(GlideRoundTransform(radius))
                ?.error(errorImg)
                ?.placeholder(placeholder)
                ?.fallback(fallback)
                ?.into(this@glideRoundLoader)
        }
    }
}


/**
 * 圆形图片裁剪
 */
fun ImageView.glideCircleCropLoader(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_head_image_gray,
    placeholder: Int = R.mipmap.iv_default_head_image_gray,
    fallback: Int = R.mipmap.iv_default_head_image_gray,
) {

    val tempUrl = url ?: ""

    var requestManager: RequestManager? = null

    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }


    post {
        // The size override is taken after layout, as in the other posted loaders.
        val options: RequestOptions = RequestOptions().override(width, height)

        // optionalCircleCrop cuts the bitmap to a circle. The default images for this function are
        // the head images, not the generic gray one.
        requestManager?.asBitmap()?.load(tempUrl)
            ?.apply(options)
            ?.optionalCircleCrop()
            ?.error(errorImg)
            ?.placeholder(placeholder)
            ?.fallback(fallback)
            ?.into(this@glideCircleCropLoader)
    }
}

/**
 * 视频缩略图
 */
fun ImageView.glideVideoThumbnail(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any? = "",
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {

    val tempUrl = url ?: ""

    var requestManager: RequestManager? = null

    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }

    // This request is not posted and has no size override, so it starts immediately and always
    // applies centerCrop.
    requestManager?.load(tempUrl)
        ?.transition(DrawableTransitionOptions.withCrossFade())
        ?.centerCrop()
        ?.error(errorImg)
        ?.placeholder(placeholder)
        ?.fallback(fallback)
        ?.into(this@glideVideoThumbnail)
}

/**
 * glide 图片加载-添加毛玻璃高斯模糊效果
 */
fun ImageView.glideGaussianBlur(
    activity: Activity? = null,
    fragment: Fragment? = null,
    context: Context? = null,
    view: View? = null,
    url: Any?,
    radius: Int,
    sampling: Int,
    errorImg: Int = R.mipmap.iv_default_image_gray,
    placeholder: Int = R.mipmap.iv_default_image_gray,
    fallback: Int = R.mipmap.iv_default_image_gray
) {

    // Unlike the other loaders, url, radius and sampling have no defaults and must be passed.
    val tempUrl = url ?: ""

    var requestManager: RequestManager? = null

    activity?.run {
        requestManager = Glide.with(activity)
    }

    fragment?.run {
        requestManager = Glide.with(fragment)
    }

    context?.run {
        requestManager = Glide.with(context)
    }

    view?.run {
        requestManager = Glide.with(view)
    }

    // BlurTransformation receives radius and sampling unchanged and is applied through
    // bitmapTransform after the cross-fade and the fallback images are set.
    requestManager?.load(tempUrl)
        ?.transition(DrawableTransitionOptions.withCrossFade())
        ?.error(errorImg)
        ?.placeholder(placeholder)
        ?.fallback(fallback)
        ?.apply(bitmapTransform(BlurTransformation(radius, sampling)))
        ?.into(this@glideGaussianBlur)
}
