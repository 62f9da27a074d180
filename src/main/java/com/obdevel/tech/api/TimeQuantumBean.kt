/*
 * Entry with a nullable date, whose isSelect and isLoseEfficacy flags are mutable and default to
 * false.
 */
package com.obdevel.tech.api

data class TimeQuantumBean(val date: String?, var isSelect: Boolean = false, var isLoseEfficacy: Boolean = false) //是否选中
