/*
 * Holds one description row's string, either text or an image address, and maps isImage to the
 * adapter's image or text type key.
 */
package com.obdevel.tech.ui.activity.service.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProjectDetailsDescriptionBean(val value: String, val isImage: Boolean = false) : MultiItemEntity {

    override val itemType: Int
        get() = if (isImage) ProjectDetailsDescriptionAdapter.item_type_image else ProjectDetailsDescriptionAdapter.item_type_text

}
