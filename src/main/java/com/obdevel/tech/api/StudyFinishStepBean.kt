/*
 * Holds one study step's number, its state and an optional reason.
 */
package com.obdevel.tech.api

data class StudyFinishStepBean(
    val reason: String?,
    val state: Int,
    val step: Int
)
