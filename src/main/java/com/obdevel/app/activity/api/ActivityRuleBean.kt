/*
 * A plain data holder for an activity's code, name, photo path, rule and state.
 */
package com.obdevel.app.activity.api

data class ActivityRuleBean(
    val code: String? = "",
    val name: String? = "",
    val photoPath: String? = "",
    val rule: String? = "",
    val state: Int? = -1
)
