/*
 * MVP contract for fetching a hot list by location and an order string.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface HomeContract {
    interface View : BaseContract.View {

        val latitude: Double
        val longitude: Double
        val order: String

        /**
         * The payload is untyped Any, so the View must cast it.
         */
        fun onGetHotListSuccess(obj: Any?)
    }

    interface Model : BaseContract.Model {
        /**
         * The lat and lon arguments correspond to the View's latitude and longitude.
         */
        fun getHotList(lat: Double, lon: Double, order: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHotList()
    }
}
