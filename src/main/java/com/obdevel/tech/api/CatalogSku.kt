/*
 * Models a SKU as a data class with mutable fields, defaults for every field but skuId, and an
 * optional nested item list.
 */
package com.obdevel.tech.api

data class CatalogSku(
    var skuId: Int,
    var isSelect: Boolean = false,
    var skuName: String = "",
    var skuPhotoPath: String = "",
    var skuPrice: Int = 0,
    var skuTimes: Int = 0,
    var skuUnit: String = "",
    var itemList: List<CommodityBean>? = null,
    var catalogSkuId: Int = -1
) {
    /**
     * Immutable item record; every field except itemId accepts null.
     */
    data class CommodityBean(
        val itemId: Int,
        val itemName: String?,
        val brandName: String? = "",
        val photoPath: String? = "",
        val price: Int? = 0,
        val specification: String? = "",
        val unitName: String? = ""
    )
}
