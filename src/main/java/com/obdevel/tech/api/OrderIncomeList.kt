/*
 * One immutable row of order data; manHour is a Float, while orderFee, hoursOfService and times
 * are Int.
 */
package com.obdevel.tech.api

data class OrderIncomeList(val orderFee:Int,val photoPath:String,val projectName:String,val serviceDate:String,val serviceTime:String,val manHour:Float,val hoursOfService:Int,val times:Int)
