/*
 * A lazily created singleton that reports the size of Glide's default disk cache folder under the
 * app cache dir and clears Glide's caches.
 */
package com.obdevel.common.glide

import android.content.Context
import android.os.Looper
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

/**
 * Glide 图片缓存大小与清理
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val sInstance by lazy { GlideCacheUtil() }

        fun getInstance() = sInstance
    }

    /**
     * 磁盘缓存大小，如 "1.234MB"
     */
    fun getCacheSize(context: Context): String =
        FileUtils.getSize(File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR))

    /**
     * 清除内存缓存与磁盘缓存（磁盘缓存不能在主线程清除：在工作线程清除并等它完成，调用方随后即可重新读取缓存大小）
     */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        // clearMemory is called only in this branch because Glide requires the main thread for it.
        // The disk clear runs on a new thread, and join blocks the caller until that thread ends.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory()
            Thread { glide.clearDiskCache() }.apply { start(); join() }
        } else {
            glide.clearDiskCache()
        }
    }
}
