/*
 * MVP contract for reading and updating a technician's profile, plus a separate green-hand
 * submission. updateInfo in the Presenter takes no arguments. All eight Model arguments are View
 * properties with the same names.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.TechInfoBean
import io.reactivex.rxjava3.core.Observable

interface PersonInfoContract {
    interface Model : BaseContract.Model {
        /**
         * The coordinate order here is lon then lat, while the View declares lat before lon, so
         * passing them by position can swap them.
         */
        fun updateInfo(
            techId: Int,
            nickname: String,
            photoPath: String,
            profile: String,
            address: String,
            lon: Double,
            lat: Double,
            orderDistance: Int
        ): Observable<HttpResult<Any>>?

        fun getInfo(techId: Int): Observable<HttpResult<TechInfoBean>>?
        fun techInfoGreenHand(techId: Int): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        val techId: Int
        val nickname: String
        val photoPath: String
        val profile: String
        val address: String

        val lat: Double
        val lon: Double
        /**
         * An Int, matching the Model's orderDistance argument.
         */
        val orderDistance: Int

        /**
         * 获取个人信息成功
         * @param bean TechInfoBean
         */
        fun onGetInfoSuccess(bean: TechInfoBean?)
        fun onUpdateTechInfoSuccess()
        fun onTechInfoGreenHandSubmitSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun updateInfo()
        fun getInfo()
        /**
         * Needs only techId and reports through onTechInfoGreenHandSubmitSuccess.
         */
        fun httpTechInfoGreenHand()
    }
}
