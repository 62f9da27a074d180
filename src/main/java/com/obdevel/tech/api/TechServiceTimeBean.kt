/*
 * Holds an int orderReceiving value, one mutable slot list and a list of slot lists.
 */
package com.obdevel.tech.api

data class TechServiceTimeBean(
    var orderReceiving: Int,
    val listTstrlr: MutableList<TechServiceTimeBeanList>,
    val listAllTstrlr: List<MutableList<TechServiceTimeBeanList>>,
) {
    /**
     * Only isSelect and isBeforeNow can change after construction; both start false.
     */
    data class TechServiceTimeBeanList(
        var isSelect: Boolean = false,//是否被选中
        var isBeforeNow: Boolean = false, //是否小于当前时间
        val day: String,
        val orderNo: String?,
        val period: String,
        val toPeriod: String,
        val state: Int,
        val week: Int,
    )
}
