/*
 * MVP contract that fetches a technician's ID card record.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.IdCardBean
import io.reactivex.rxjava3.core.Observable

interface IdentityAuthContract {
    interface View : BaseContract.View {
        /**
         * 获取身份证结果
         * @param bean IdCardBean
         */
        fun onGetIdCardSuccess(bean: IdCardBean?)
    }

    interface Model : BaseContract.Model {
        fun getIdCard(techId: Int): Observable<HttpResult<IdCardBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Takes no arguments, and the View exposes no techId property.
         */
        fun getIdCard()
    }
}
