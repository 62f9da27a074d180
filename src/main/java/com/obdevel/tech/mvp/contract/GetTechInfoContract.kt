/*
 * MVP contract with two independent requests: the technician's personal info and the data for the
 * mine page. Each Presenter call has its own loading flag. The View exposes no techId property.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.api.TechMineFragmentBean
import io.reactivex.rxjava3.core.Observable

interface GetTechInfoContract {
    interface View : BaseContract.View {
        /**
         * 获取技师个人信息成功
         * @param bean TechInfoBean
         */
        fun onGetTechInfoSuccess(bean: TechInfoBean?)

        /**
         * 获取技师我的页面信息成功
         * @param bean TechMineFragmentBean
         */
        fun onGetTechMineFragmentSuccess(bean: TechMineFragmentBean?)
    }

    interface Model : BaseContract.Model {
        fun getTechInfo(techId: Int): Observable<HttpResult<TechInfoBean>>?
        fun getTechMineFragment(techId: Int): Observable<HttpResult<TechMineFragmentBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * isShowLoading defaults to true, so passing false is the only way to request without the
         * loading state.
         */
        fun httpGetTechInfo(isShowLoading: Boolean = true)
        fun httpGetTechMineFragment(isShowLoading: Boolean = true)
    }
}
