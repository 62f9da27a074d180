/*
 * A toolbar widget whose height is always the status bar height plus the action bar height. It has
 * chainable setters for the title, back button, background, bottom line and right button. The init
 * block inflates the layout, sizes the spacers, and looks up the child views before applying
 * defaults through setUpdDefault. The bgTransparent flag is shared state: the background and
 * bottom-line setters read it, and setBgTransparent re-applies the stored colour and line
 * visibility.
 */
package com.obdevel.baselib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.obdevel.baselib.R
import com.obdevel.baselib.config.AppConfig

/**
 * description:Toolbar导航视图
 */
class ToolbarNavigationView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) : ConstraintLayout( context, attributeSet) {


    /**
     * When true, the background is painted transparent and the bottom line is kept invisible.
     */
    private var bgTransparent = false
    private var title: CharSequence = ""
    private var titleColor :Int = ContextCompat.getColor(context, android.R.color.white)
    private var backVisibility:Boolean = true
    /**
     * Last colour given to setBgColor, kept so it can be shown again when transparency is turned
     * off.
     */
    private var bgColor:Int = ContextCompat.getColor(context, R.color.color_toolbar_navigation_bg)
    /**
     * The requested visibility, stored apart from the view because transparency can force the line
     * invisible.
     */
    private var bottomLineVisibility:Boolean = true
    private var bottomLineColor:Int = ContextCompat.getColor(context, R.color.color_toolbar_navigation_bg)
    private var backResId:Int = R.mipmap.iv_back_white

    private lateinit var titleView: AppCompatTextView
    private lateinit var backView: View
    private lateinit var backImageView: AppCompatImageView
    private lateinit var bgView: View
    private lateinit var bottomLineView: View
    private lateinit var btnRight: AppCompatTextView

    init {
        //加载容器布局资源
        LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this, true)
        //状态栏高度
        val statusBarHeight = AppConfig.BarHelp.getStatusBarHeight()
        //标题栏高度
        val actionBarHeight = AppConfig.BarHelp.getActionBarHeight()

        //布局参数
        layoutParams?.height = actionBarHeight + statusBarHeight

        //状态栏控件尺寸
        findViewById<Space>(R.id.space_common_toolbar_status_bar)?.apply {
            layoutParams?.height = AppConfig.BarHelp.getStatusBarHeight()
        }

        //标题栏控件尺寸
        findViewById<Space>(R.id.space_common_toolbar_action_status_bar_size)?.apply {
            layoutParams?.height = AppConfig.BarHelp.getActionBarHeight()
        }

        // These lookups must finish before setUpdDefault, because every setter touches one of
        // these lateinit views.
        titleView = findViewById(R.id.tv_common_toolbar_title)
        backView = findViewById(R.id.btn_common_toolbar_back)
        backImageView = findViewById(R.id.iv_common_toolbar_back)
        bgView = findViewById(R.id.bg_common_toolbar)
        bottomLineView = findViewById(R.id.v_common_toolbar_split_line)
        btnRight = findViewById(R.id.btn_common_toolbar_right)

        setUpdDefault()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val statusBarHeight = AppConfig.BarHelp.getStatusBarHeight()
        // The height is forced to exactly this total, whatever the parent asks; the width is
        // measured normally. For example, a 24 px status bar and a 56 px action bar give an 80 px
        // toolbar.
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                AppConfig.BarHelp.getActionBarHeight() + statusBarHeight,
                MeasureSpec.EXACTLY
            )
        )
    }

    /**设置默认UI*/
    private fun setUpdDefault() {
        // The empty right-button text hides that button and removes its listener.
        setTitle(title).setTitleColor(titleColor)
            .setBackImageView(backResId)
            .setBackVisibility(backVisibility)
            .setBgTransparent(bgTransparent)
            .setBottomLineColor(bottomLineColor)
            .setBtnRightText("")
            .setBtnRightClickListener(null)
    }

    /**设置标题*/
    fun setTitle(title: CharSequence? = ""): ToolbarNavigationView {
        titleView.text = title
        return this
    }

    /**设置标题文字颜色*/
    fun setTitleColor(titleColor: Int): ToolbarNavigationView {
        titleView.setTextColor(titleColor)
        return this
    }

    /**设置返回图标*/
    fun setBackImageView(resId:Int): ToolbarNavigationView {
        backImageView.setImageResource(resId)
        return this
    }

    /**设置返回显隐*/
    fun setBackVisibility(visibility: Boolean): ToolbarNavigationView {
        backView.visibility = if(visibility) View.VISIBLE else  View.GONE
        return this
    }

    /**设置背景透明*/
    fun setBgTransparent(transparent:Boolean): ToolbarNavigationView {
        // Example: a call with true paints the background transparent and hides the line; a later
        // call with false restores bgColor and the stored line visibility. A call with false while
        // already opaque changes nothing.
        val wasTransparent = bgTransparent
        bgTransparent = transparent
        return if(transparent || wasTransparent){
            // Entering or leaving transparent mode re-applies the background and the line using
            // the stored values.
            setBgColor(bgColor).setBottomLineVisibility(bottomLineVisibility)
        }else{
            this
        }
    }

    /**设置背景颜色*/
    fun setBgColor(bgColor: Int): ToolbarNavigationView {
        //背景色
        // The colour is kept, so leaving transparent mode restores it.
        this.bgColor = bgColor
        // While transparent, the new colour is only stored, not shown.
        if(bgTransparent){
            bgView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        }else{
            bgView.setBackgroundColor(bgColor)
        }
        return this
    }

    /**设置底部下划线的显隐*/
    fun setBottomLineVisibility(visibility: Boolean): ToolbarNavigationView {
        // The line shows only when it is requested and the background is opaque; INVISIBLE keeps
        // its space in the layout, unlike GONE.
        bottomLineView.visibility = if(visibility && !bgTransparent) View.VISIBLE else  View.INVISIBLE
        bottomLineVisibility = visibility
        return this
    }

    /**设置底部下划线的颜色*/
    fun setBottomLineColor(lineColor:Int): ToolbarNavigationView {
        // The colour is applied only while the background is opaque and the line is requested; it
        // is not stored.
        if(!bgTransparent && bottomLineVisibility)bottomLineView.setBackgroundColor(lineColor)
        return this
    }

    /**设置返回点击监听器*/
    fun addOnBackListener(onBackListener: OnBackListener): ToolbarNavigationView {
        // Attached only when the backVisibility field is true; the click forwards the clicked view
        // to onBack.
        if (backVisibility)backView.setOnClickListener {
            onBackListener.onBack(it)
        }
        return this
    }

    /**设置右边按钮的文字*/
    fun setBtnRightText(str:String): ToolbarNavigationView {
        btnRight.text = str
        // An empty string hides the button and removes its listener, so set the text before the
        // listener.
        btnRight.visibility = if(str.isEmpty()) View.GONE else View.VISIBLE
        if(str.isEmpty())btnRight.setOnClickListener(null)
        return this
    }

    /**设置右边按钮文字颜色*/
    fun setBtnRightTextColor(color: Int): ToolbarNavigationView {
        btnRight.setTextColor(color)
        return this
    }

    /**设置右边按钮的点击监听器*/
    fun setBtnRightClickListener(listener: OnClickListener?): ToolbarNavigationView {
        btnRight.setOnClickListener(listener)
        return this
    }

    
    /**
     * Callback for back-button clicks, registered through addOnBackListener.
     */
    interface OnBackListener {
        fun onBack(view: View)
    }
}
