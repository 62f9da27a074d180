/*
 * Carries a step, its state and an optional reason; the highlight, title and description are
 * mutable and, being declared outside the constructor, are left out of the data class's equals,
 * hashCode and copy.
 */
package com.obdevel.tech.ui.activity.mine.adapter

data class GreenHandBean(val step:Int,val state:Int,val reason:String?) {
    var  isHighlight:Boolean=false
    var title:String=""
    var des:String=""
}
