/*
 * Keeps the login screen's agreement flag in one lazily created shared instance; onDestroy clears
 * and drops it, so the next create call returns a fresh instance.
 */
package com.obdevel.app.tech.single

/**
 * @describe 登录页记录是否勾选协议单利类
 */
class LoginCheckAgreementSingle {

    var isAgree = false




    companion object {
        private var instance: LoginCheckAgreementSingle? = null

        fun createLoginCheckAgreementSingle(): LoginCheckAgreementSingle? {
            if (instance == null) {
                synchronized(LoginCheckAgreementSingle::class.java) {

                    // Checked again under the lock so that racing callers create only one
                    // instance.
                    if (instance == null)
                        instance = LoginCheckAgreementSingle()
                }
            }
            return instance
        }
        /**
         * 清空数据
         */
        fun onDestroy() {
            instance?.isAgree = false
            instance = null
        }
    }
}
