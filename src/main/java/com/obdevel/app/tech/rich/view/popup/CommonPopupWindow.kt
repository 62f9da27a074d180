package com.obdevel.app.tech.rich.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

/**
 * 通用 PopupWindow：Builder 构建，showBottom 底部弹出并压暗背景，关闭时恢复
 */
class CommonPopupWindow private constructor(private val context: Context, view: View, width: Int, height: Int) : PopupWindow(view, width, height, true) {

    private var onDismissListener: OnDismissListener? = null

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.setOnDismissListener {
            setBackgroundAlpha(1f)
            onDismissListener?.onDismiss()
        }
    }

    override fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

    /**
     * 底部弹出
     * @param bgAlpha 背景透明度
     */
    fun showBottom(parent: View, bgAlpha: Float) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0)
        setBackgroundAlpha(bgAlpha)
    }

    private fun setBackgroundAlpha(alpha: Float) {
        (context as? Activity)?.window?.let { window ->
            window.attributes = window.attributes.apply { this.alpha = alpha }
        }
    }

    class Builder(private val context: Context) {
        private var view: View? = null
        private var width = 0
        private var height = 0
        private var outsideTouchable = false
        private var animationStyle = -1

        fun setView(view: View) = apply { this.view = view }

        fun setWidthAndHeight(width: Int, height: Int) = apply { this.width = width; this.height = height }

        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun setAnimationStyle(animationStyle: Int) = apply { this.animationStyle = animationStyle }

        fun create(): CommonPopupWindow = CommonPopupWindow(context, view ?: View(context), width, height).also {
            it.isOutsideTouchable = outsideTouchable
            if (animationStyle != -1) it.animationStyle = animationStyle
        }
    }
}
