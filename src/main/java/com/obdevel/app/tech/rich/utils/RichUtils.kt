package com.obdevel.app.tech.rich.utils

/**
 * 富文本 HTML 工具
 */
object RichUtils {

    private val imgSrcRegex = Regex("<img[^>]*?src=[\"']([^\"']+)[\"']", RegexOption.IGNORE_CASE)

    /**
     * 去掉标签、空格后无文字且不含图片即为空
     */
    fun isEmpty(html: String?): Boolean {
        if (html.isNullOrEmpty()) return true
        if (imgSrcRegex.containsMatchIn(html)) return false
        return html.replace(Regex("<[^>]*>"), "").replace("&nbsp;", "").isBlank()
    }

    /**
     * 取出 HTML 中所有图片地址
     */
    fun returnImageUrlsFromHtml(html: String?): List<String> {
        if (html.isNullOrEmpty()) return emptyList()
        return imgSrcRegex.findAll(html).map { it.groupValues[1] }.toList()
    }
}
