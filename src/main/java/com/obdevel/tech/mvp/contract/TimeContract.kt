/*
 * Declares the roles for reading and changing a technician's service time on one day; the
 * presenter methods take no arguments, so their inputs come from the View's properties and results
 * return through its two callbacks.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.TechServiceTimeBean

import io.reactivex.rxjava3.core.Observable

interface TimeContract {
    interface View:BaseContract.View{
        val techId:Int
        val day:String
        val periods:String
        val state:Int
        fun onGetTechServiceTimeSuccess(list: TechServiceTimeBean?)
        fun onUpdateTechServiceTimeSuccess(code: Int?)
    }
    interface Presenter:BaseContract.Presenter<TimeContract.View>{
        fun getTechServiceTime()
        fun updateTechServiceTime()

    }
    interface Model:BaseContract.Model{
        /**
         * Both Model methods may return null instead of an Observable, so callers check before
         * subscribing.
         */
        fun getTechServiceTime(techId:Int,day:String): Observable<HttpResult<TechServiceTimeBean>>?
        fun updateTechServiceTime(techId:Int,day:String,periods:String,state:Int): Observable<HttpResult<Any>>?
    }
}
