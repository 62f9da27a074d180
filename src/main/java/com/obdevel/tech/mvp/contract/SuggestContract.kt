/*
 * Declares the roles for submitting a suggestion: the presenter's addSuggest takes no arguments,
 * so it reads techId, suggestType, detail and filePaths from the View, passes them to the Model's
 * request, and answers through the View callbacks.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface SuggestContract {
    interface Presenter : BaseContract.Presenter<SuggestContract.View> {
        fun addSuggest()
    }

    interface Model : BaseContract.Model {
        fun addSuggest(techId:Int,suggestType:Int, detail:String, filePaths:String): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        val techId :Int
        val suggestType :Int
        val detail:String
        val filePaths: String
        fun onAddSuggestSuccess(code:Int?)
        fun onValueEmpty(str: String)


    }
}
