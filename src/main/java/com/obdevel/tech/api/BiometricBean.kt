/*
 * Pairs two non-null integer states into one immutable record that is compared by value.
 */
package com.obdevel.tech.api

data class BiometricBean(
    val fingerprintState: Int,
    val peopleFaceState: Int
)
