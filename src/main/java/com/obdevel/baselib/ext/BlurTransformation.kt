package com.obdevel.baselib.ext

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 毛玻璃效果：先按 sampling 缩小，再做半径为 radius 的横竖两遍均值模糊
 */
class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = sampling.coerceAtLeast(1)
        val width = (toTransform.width / scale).coerceAtLeast(1)
        val height = (toTransform.height / scale).coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val blurred = blur(blur(pixels, width, height, true), width, height, false)
        return pool.get(width, height, Bitmap.Config.ARGB_8888).apply { setPixels(blurred, 0, width, 0, 0, width, height) }
    }

    private fun blur(src: IntArray, width: Int, height: Int, horizontal: Boolean): IntArray {
        val dst = IntArray(src.size)
        val length = if (horizontal) width else height
        for (line in 0 until (if (horizontal) height else width)) for (i in 0 until length) {
            var a = 0; var r = 0; var g = 0; var b = 0; var count = 0
            for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                val p = src[if (horizontal) line * width + k else k * width + line]
                a += p ushr 24; r += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff; count++
            }
            dst[if (horizontal) line * width + i else i * width + line] =
                ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
        }
        return dst
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("${javaClass.name}$radius$sampling".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode(): Int = javaClass.name.hashCode() + radius * 1000 + sampling
}
