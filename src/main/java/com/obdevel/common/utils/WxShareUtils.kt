/*
 * Shares a web page to WeChat and loads a small thumbnail for it. `shareWeb` creates its own API
 * instance on each call and borrows only the app id and the default thumbnail resource from
 * `WXUtil`. `getShareBitmap` loads an image through Glide inside an RxJava Observable, shrinks
 * large images, and passes the result, or null on failure, to the callback once.
 */
package com.obdevel.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.bumptech.glide.Glide
import com.obdevel.baselib.rx.SchedulerUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 微信分享工具类
 */
object WxShareUtils {

    fun shareWeb(context: Context,scene:Int, webUrl:String?, title:String?, content:String?, bitmap: Bitmap?){
        // This instance is separate from `WXUtil.wxApi` and is used only for this request.
        val iwxapi = WXAPIFactory.createWXAPI(context, WXUtil.instance.getWxAppId())
        if (!iwxapi.isWXAppInstalled){
            Toast.makeText(context,"您还未安装微信!",Toast.LENGTH_SHORT).show()
            return
        }
        val webpage = WXWebpageObject()
            .apply {
                this.webpageUrl = webUrl
            }
        val msg = WXMediaMessage(webpage)
            .apply {
                this.title = title
                this.description = content
                // The default logo is decoded on every call, even when a bitmap is supplied. It is
                // used only when the bitmap is null.
                val thump = BitmapFactory.decodeResource(context.resources,WXUtil.instance.getWxShareDefaultThumbImageReg())
                setThumbImage(bitmap?: thump)
            }
        val req = SendMessageToWX.Req()
            .apply {
                this.transaction = "webpage"
                this.message = msg
                this.scene = scene
            }
        iwxapi.sendReq(req)
    }

    fun getShareBitmap(context: Context, imageUrl:String, subscribe:(Bitmap?)->Unit){
        println("share image url = $imageUrl")
        Observable
            .create<Bitmap> {
                // `submit().get()` blocks the thread running this block until Glide finishes
                // loading.
                var bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get()
                // If either side is over 100, the image is scaled to exactly 100 by 100 without
                // keeping its aspect ratio. For example, 400 by 200 becomes 100 by 100, while 80
                // by 60 is left unchanged.
                if (bitmap.height>100 || bitmap.width>100){
                    bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
                }
                it.onNext(bitmap)
                it.onComplete()
            }
            .compose(SchedulerUtils.ioToMain())
            .subscribe(object : Observer<Bitmap>{

                // Holds the emitted bitmap until `onComplete` hands it to the callback.
                private var tempBitmap: Bitmap? = null

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bitmap: Bitmap) {
                    tempBitmap = bitmap
                }

                // A load failure ends here, and subscribe receives null in that case.
                override fun onError(e: Throwable) {
                    subscribe(null)
                }

                override fun onComplete() {
                    // The callback is called here or in `onError`, never both, so each load
                    // reports once.
                    subscribe(tempBitmap)
                }

            })
    }

}
