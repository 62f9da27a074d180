/*
 * Fetches the original file that Glide caches for a url, blocking the calling thread until the
 * download finishes.
 */
package com.obdevel.common.picture

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

object ImageCacheUtils {
    /**
     * Glide 4.x 缓存的原图文件（同步下载，不能在主线程调用），失败返回 null
     */
    fun getCacheFileTo4x(context: Context?, url: String?): File? {
        if (context == null) return null
        return try {
            // Any failure, including an interrupted wait, is printed and returned as null.
            Glide.with(context).downloadOnly().load(url).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
