/*
 * Declares the after-sales details contract: the presenter reads a reverse number from the view,
 * the model turns it into a details request, and the view receives the resulting bean, which may
 * be null.
 */
package com.obdevel.tech.ui.activity.sales.mvp

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.AfterSalesDetailsBean

import io.reactivex.rxjava3.core.Observable

/**
 *@program: com.obdevel.tech.ui.activity.sales.mvp 售后详情
 */
interface AfterSalesDetailsContract {

    interface View : BaseContract.View {
        fun getReverseNo(): String

        fun onGetAfterSalesDetailsSuccess(dto: AfterSalesDetailsBean?)
    }

    interface Model : BaseContract.Model {
        /**
         * May return null instead of an Observable, so callers need a safe call.
         */
        fun getAfterSalesDetails(techId: Int, reverseNo: String): Observable<HttpResult<AfterSalesDetailsBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetAfterSalesDetails(isLoading: Boolean = true)
    }
}
