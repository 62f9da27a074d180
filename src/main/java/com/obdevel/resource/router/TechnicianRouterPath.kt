/*
 * Defines compile-time route path strings for the technician module, with activity screens under
 * "/technician/activity" and four fragments under "/technician/fragment". Each value joins a
 * prefix and a screen segment with string templates, so nothing is computed at run time.
 */
package com.obdevel.resource.router

object TechnicianRouterPath {
  //技师模块
  private const val group = "/technician"

  /**
   * This is the prefix for every activity route, so technician_main resolves to
   * "/technician/activity/technicianMain".
   */
  private const val activity = "$group/activity"
  /**
   * Only the four fragment routes at the end of this object use this prefix.
   */
  private const val fragment = "$group/fragment"

  const val technician_main = "$activity/technicianMain"          //技师主页
  /**
   * The segment keeps its capital letter, so this path is "/technician/activity/Suggest", and the
   * case is part of the string.
   */
  const val Suggest = "$activity/Suggest"                         //反馈
  const val account_logout = "$activity/accountLogout"            //账号注销
  const val bank_list = "$activity/bankList"                      //银行列表
  /**
   * Segments mix underscores and camel case, as in income_statistics here and checkGreenHand
   * below, and each path keeps its segment exactly as written.
   */
  const val income_statistics = "$activity/income_statistics"     //收益统计
  const val message_list = "$activity/message_list"               //消息列表
  const val check_green_hand = "$activity/checkGreenHand"         //查看新手信息
  const val green_hand = "$activity/greenHand"                     //填写新手信息
  const val bill_details = "$activity/bill_details"                 //账户流水详情
  const val input_nickname = "$activity/inputNickname"             //修改昵称
  const val choose_city = "$activity/choose_city"                  //选择城市
  /**
   * The resulting path is simply "/technician/activity/set".
   */
  const val set = "$activity/set"                                   //设置页
  const val biometric = "$activity/biometric"                       //生物识别
  const val setting_password = "$activity/settingPassword"          //设置密码
  const val setting_default_head = "$activity/settingDefaultHead"    // 选择默认头像
  const val setting_forget_password = "$activity/settingForgetPassword"    //忘记密码
  const val confirm_order_pay = "$activity/confirm_order_pay"         //确认订单支付
  const val message_manager = "$activity/messageManager"            //消息管理
  const val mentor_binding = "$activity/mentorBinding"            //导师绑定
  /**
   * This begins with the mentorBinding text but is a separate segment, so it is not nested under
   * the mentor_binding path.
   */
  const val mentor_binding_apply_unbind = "$activity/mentorBindingApplyUnbind"        //导师绑定申请解绑
  const val person_info = "$activity/personInfo"            //个人信息
  const val account_flow = "$activity/account_flow"            //账户流水
  const val pay_result = "$activity/pay_result"            //支付结果
  const val user_evaluation = "$activity/user_evaluation"  //用户评价
  const val add_bank_card_verification = "$activity/addBankCardVerification"  //绑定银行卡验证
  const val add_bank_card = "$activity/add_bank_card"     //添加银行卡
  const val bank_card_manager = "$activity/bank_card_manager" //银行卡管理
  const val qualification_certificate_preview = "$activity/qualificationCertificatePreview" //技师资质证书预览
  const val after_sales_list = "$activity/afterSalesList"  //售后列表
  const val order_details = "$activity/order_details"         //订单详情
  const val apply_plus_order = "$activity/applyPlusOrder"  //申请加单
  const val after_sales_details = "$activity/afterSalesDetails" //售后详情
  const val qualification_certificate = "$activity/qualificationCertificate" //技师资质证书
  const val service_time = "$activity/serviceTime"         //服务时间设置
  const val security_money_details = "$activity/securityMoneyDetails" //安全保障金详情
  const val security_money = "$activity/security_money"    //安全保障金
  const val switch_address_map = "$activity/switch_address_map"  //切换城市地图
  const val look_service_project_reason = "$activity/lookServiceProjectReason" //查看项目拒绝理由
  const val refuse_order = "$activity/refuse_order"        //拒绝订单
  const val update_service_time = "$activity/update_service_time"  //修改服务时间
  const val withdraw_rule = "$activity/withdrawRule"        //提现规则
  /**
   * The full path is "/technician/activity/withdraw", while withdraw_rule above uses a distinct
   * segment, "withdrawRule".
   */
  const val withdraw =  "$activity/withdraw"                //提现
  const val project_details = "$activity/projectDetails"   //项目详情
  const val my_wallet = "$activity/my_wallet"    //我的钱包
  const val my_intro = "$activity/my_intro"     //自己简介
  const val my_photo = "$activity/myPhoto"     //自己的相册


  /**
   * Fragment routes differ from activity routes only in their prefix, for example
   * "/technician/fragment/serviceFragment".
   */
  const val service_fragment = "$fragment/serviceFragment"   //服务Fragment
  const val tech_order_fragment = "$fragment/techOrderFragment"   //订单Fragment
  const val time_fragment = "$fragment/timeFragment"   //时间Fragment
  const val mine_fragment = "$fragment/mineFragment"   //我的Fragment
}
