/*
 * Empty AppGlideModule that lets Glide's annotation processor generate the app's Glide API.
 */
package com.obdevel.common.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CMGlideModel:AppGlideModule() {

}
