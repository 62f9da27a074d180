package com.obdevel.app.tech.rich.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface

/**
 * 富文本编辑器：在 jp.wasabeef RichEditor 上加图片点击、滚动到底部，插入的图片占满宽度并换行
 */
class RichEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : jp.wasabeef.richeditor.RichEditor(context, attrs) {

    private var imageClickListener: ((String) -> Unit)? = null

    init {
        addJavascriptInterface(object {
            @JavascriptInterface
            fun onImageClick(url: String) {
                post { imageClickListener?.invoke(url) }
            }
        }, "RichImage")
        exec("javascript:document.getElementById('editor').addEventListener('click',function(e){if(e.target.tagName=='IMG'){RichImage.onImageClick(e.target.getAttribute('src'));}});")
    }

    fun setImageClickListener(listener: (String) -> Unit) {
        imageClickListener = listener
    }

    override fun insertImage(url: String, alt: String) {
        exec("javascript:RE.prepareInsert();")
        exec("javascript:RE.insertHTML('<img src=\"$url\" alt=\"$alt\" width=\"100%\"><br>');")
    }

    fun scrollToBottom() {
        scrollTo(0, computeVerticalScrollRange())
    }
}
