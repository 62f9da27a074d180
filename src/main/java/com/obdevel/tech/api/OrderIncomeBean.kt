/*
 * Response model extending BaseHttpBean: a list of OrderIncomeList rows, an Int total and a Float
 * summary.
 */
package com.obdevel.tech.api

import com.obdevel.baselib.mvp.BaseHttpBean

data class OrderIncomeBean(val data:List<OrderIncomeList>,val total:Int,val summary:Float):BaseHttpBean()
