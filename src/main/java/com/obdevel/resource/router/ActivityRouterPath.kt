/*
 * Holds route path strings for the activity feature's screens, built at compile time from a group
 * prefix, so activity_list becomes "/activity/activity/activityList".
 */
package com.obdevel.resource.router

object ActivityRouterPath {
  //活动业务
  private const val group = "/activity"

  /**
   * Every public path in this object sits under this prefix.
   */
  private const val activity = "$group/activity"
  private const val fragment = "$group/fragment"

  const val activity_list = "$activity/activityList"                    //活动列表
  const val choose_attended_project = "$activity/chooseAttendedProject" //选择要参加的项目
  const val activity_sign_up = "$activity/activitySignUp"               //活动报名
  const val activity_sign_up_success = "$activity/activitySignUpSuccess"//活动报名成功
  const val activity_rule = "$activity/activityRule"                    //活动说明
  const val activity_my_attended = "$activity/activityMyAttended"       //已参加的活动
  const val activity_business_subsidy = "$activity/activityBusinessSubsidy" //商户补贴领取




}
