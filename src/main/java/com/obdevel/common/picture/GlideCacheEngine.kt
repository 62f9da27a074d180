/*
 * Supplies picture-library cache paths by delegating to ImageCacheUtils, and hands out one shared
 * engine through a lazily created, lock-guarded singleton.
 */
package com.obdevel.common.picture

import android.content.Context

import com.luck.picture.lib.engine.CacheResourcesEngine

class GlideCacheEngine : CacheResourcesEngine {
    /**
     * A null cache file becomes an empty string rather than null.
     */
    override fun onCachePath(context: Context?, url: String?): String {
        return ImageCacheUtils.getCacheFileTo4x(context, url)?.absolutePath ?: ""
    }

    companion object {
        private var instance: GlideCacheEngine? = null

        fun createGlideCacheEngine(): GlideCacheEngine? {
            if (null == instance) {
                synchronized(GlideCacheEngine::class.java) {
                    // Rechecked under the lock so that racing callers create only one instance.
                    if (null == instance) {
                        instance = GlideCacheEngine()
                    }
                }
            }
            return instance
        }
    }
}
