/*
 * Wraps an HTML body fragment in a page with a device-width viewport, zooming disabled and images
 * capped at the page width; the body is inserted as is, without escaping.
 */
package com.obdevel.common.utils

object HtmlHelper {
    /**
     * 将 html 片段包装为适配屏幕宽度的完整页面
     */
    fun getHtmlContent(body: String): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
            "<style>img{max-width:100%;height:auto;} body{margin:0;padding:0;word-wrap:break-word;}</style>" +
            "</head><body>$body</body></html>"
}
