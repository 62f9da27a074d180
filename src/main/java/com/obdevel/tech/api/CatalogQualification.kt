/*
 * Mutable qualification record whose photo path may be left out when constructing.
 */
package com.obdevel.tech.api

data class CatalogQualification(
    var qualificationId: Int,
    var qualificationName: String,
    var qualificationPhotoPath: String? = ""
)
