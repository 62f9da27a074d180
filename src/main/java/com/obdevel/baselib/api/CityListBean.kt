/*
 * Three-level region tree where every level has a code and a name, and the top two levels have
 * nullable child lists.
 */
package com.obdevel.baselib.api

data class CityListBean(
    val children: List<Children>?,
    val code: Int,
    val name: String
) {
    data class Children(
        val children: List<ChildrenX>?,
        val code: Int,
        val name: String
    )

    data class ChildrenX(
        val code: Int,
        val name: String
    )
}
