/*
 * Turns a verification result code string into a Chinese message for the user with one `when` over
 * the parsed integer, returning an empty string for codes it does not know.
 */
package com.obdevel.common.utils

object RPVerifyUtil{

    fun codeToErrorString(code:String?):String{

        // Null or empty input becomes 0 and non-numeric text becomes null; neither matches a
        // branch, so both return "". For example, "5" falls in 2..12 and "abc" gives "".
        val rpCode = if (code.isNullOrEmpty()){
            0
        }else code.toIntOrNull()

        return when{
            rpCode == 1 -> "认证通过"
            rpCode in 2..12 -> "认证不通过"
            rpCode == -1 -> "认证取消"
            rpCode == -10 -> "当前设备无法使用摄像头"
            rpCode == -20 -> "认证失败，请联系客服"
            rpCode == -30 -> "网络链接错误"
            rpCode == -40 -> "认证失败，请联系客服"
            rpCode == -50 -> "认证失败，请联系客服"
            rpCode == -10000 -> "认证失败，请联系客服"
            rpCode == 3001 -> "认证超时，请重新认证"
            rpCode == 3101 -> "认证失败，用户姓名身份证实名校验不匹配"
            rpCode in 3102..3103 -> "认证失败，实名校验身份证号不存在"
            rpCode == 3104 -> "认证已通过，请勿重复提交"
            rpCode == 3203 -> "认证失败，当前设备不支持刷脸"
            rpCode in listOf(3204,3206) -> "认证失败，非本人操作"
            else -> ""
        }
    }

}
