/*
 * Holds a project's details as nested immutable data: the project has two catalog levels, images
 * and text, and an optional list of SKUs, and each SKU may list its items.
 */
package com.obdevel.tech.api

data class ProjectDetailBean(
        val catalogFirstId: Int,
        val catalogFirstName: String?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val descImage: String?,
        val description: String?,
        val mainImage: String?,
        val minorImages: String?,
        val projectId: Int,
        val projectName: String?,
        val projectSku: List<ProjectSku>?
) {
    /**
     * itemList may be null as well as empty, so callers must handle both cases.
     */
    data class ProjectSku(
            val itemList: List<Item>?,
            val name: String?,
            val photoPath: String?,
            val price: Int,
            val skuId: Int,
            val times: Int,
            val unit: String?
    )

    data class Item(
            val brandName: String?,
            val itemId: Int,
            val itemName: String?,
            val photoPath: String?,
            val price: Int,
            val specification: String?,
            val unitName: String?
    )
}
