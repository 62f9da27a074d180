/*
 * A JzvdStd player that forwards its state changes to one optional listener. Playing reports
 * onVideoStart, pause and automatic completion report onVideoCompletion(false), and an error
 * reports onVideoCompletion(true). Each callback runs after the parent has handled the state.
 */
package com.obdevel.common.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * 通知开始播放、暂停/结束/出错的 JzvdStd（全屏时 Jzvd 以单参构造创建新实例）
 */
class AGVideo : JzvdStd {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface OnVideoPlayChangeListener {
        fun onVideoStart()

        fun onVideoCompletion(isError: Boolean)
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the callbacks.
     */
    private var onVideoPlayChangeListener: OnVideoPlayChangeListener? = null

    fun setOnVideoPlayChangeListener(listener: OnVideoPlayChangeListener?) {
        onVideoPlayChangeListener = listener
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        onVideoPlayChangeListener?.onVideoStart()
    }

    override fun onStatePause() {
        super.onStatePause()
        onVideoPlayChangeListener?.onVideoCompletion(false)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        onVideoPlayChangeListener?.onVideoCompletion(false)
    }

    override fun onStateError() {
        super.onStateError()
        onVideoPlayChangeListener?.onVideoCompletion(true)
    }
}
