/*
 * Collects compile-time route path strings for the app module's shared screens, such as the login,
 * web and version update pages.
 */
package com.obdevel.resource.router

object AppRouterPath {
  //App模块的公共业务
  private const val group = "/app"

  /**
   * Each public constant appends a screen segment to this prefix, so welcome resolves to
   * "/app/activity/welcome".
   */
  private const val activity = "$group/activity"

  const val update_apk_version = "$activity/updateApkVersion"   //app版本更新
  const val web = "$activity/web"                               //web界面
  const val rich_input = "$activity/richInput"                  //输入
  const val refresh_token = "$activity/refreshToken"            //刷新token
  const val welcome = "$activity/welcome"                       //欢迎页面
  const val customer_service_staff = "$activity/customerServiceStaff"             //选择客服人员
  const val login_input_phone = "$activity/loginInputPhone"             //输入手机号界面
  const val login_input_captcha = "$activity/loginInputCaptcha"             //输入验证码界面
  const val login_input_password = "$activity/loginInputPassword"             //输入密码界面
  const val registered_account = "$activity/registeredAccount"             //注册账号界面
  const val man_machine_verification = "$activity/manMachineVerification" //人机验证
  const val scan_bank_card = "$activity/scanBankCard"                     //拍摄银行卡
}
