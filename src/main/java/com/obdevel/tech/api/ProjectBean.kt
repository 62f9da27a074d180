/*
 * Describes one project record: its class, owner contact, description, images, price, traffic fee,
 * order count and sale and top states.
 */
package com.obdevel.tech.api

data class ProjectBean(val classId: Int,
                       val className: String,
                       val createTime: Int,
                       val description: String?,
                       val name: String,
                       val projectName: String,
                       val phone:String,
                       val photoPath: String?,
                       val mainImage: String?,
                       val price: Int,
                       val projectId: Int,
                       val realName:String,
                       val reason:String,
                       var saleState: Int,
                       var state: Int,
                       val techId: Int,
                       val times:Int,
                       val orderNum: Int,
                       val trafficFee:Int,
                       var topState: Int?,
                       var rightSwipeMenuItemLabels: MutableList<String>?
)
