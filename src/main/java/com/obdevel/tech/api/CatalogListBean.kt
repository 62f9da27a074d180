/*
 * Two-level catalog model in which each first-level entry nests its second-level entries.
 */
package com.obdevel.tech.api

data class CatalogListBean(
    val catalogFirstId: Int,
    val catalogFirstName: String,
    val catalogSecond: List<CatalogSecond>,
    val iconPath: String
) {
    /**
     * Its catalogSku is a mutable ArrayList, while catalogQualification is a read-only List.
     */
    data class CatalogSecond(
        val catalogQualification: List<CatalogQualification>,
        val catalogSecondId: Int,
        val catalogSecondName: String,
        val catalogSku: ArrayList<CatalogSku>,
        val priceType: Int,
        val trafficType: Int
    )
}
