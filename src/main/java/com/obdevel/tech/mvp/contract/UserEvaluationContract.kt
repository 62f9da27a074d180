/*
 * Declares the roles for a technician's review screen: one request fetches a comment summary, the
 * other a list of evaluations filtered by hasPic and score, each returned through its own View
 * callback, the list with a total.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.CommentTotalBean
import com.obdevel.tech.api.UserEvaluateBean

import io.reactivex.rxjava3.core.Observable

interface UserEvaluationContract {
    interface View : BaseContract.View {
        val pn: Int
        val ps: Int
        val techId: Int
        val hasPic: Int
        val score: Int
        fun onGetCommentTotalSuccess(bean: CommentTotalBean?)
        fun onGetEvaluateSuccess(list: List<UserEvaluateBean>?, total: Int?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getCommentTotal()
        fun getEvaluateList()
    }

    /**
     * getEvaluateList takes ps before pn while the View declares pn first, so match arguments by
     * name.
     */
    interface Model : BaseContract.Model {
        fun getCommentTotal(techId: Int): Observable<HttpResult<CommentTotalBean>>?
        fun getEvaluateList(
            techId: Int,
            hasPic: Int,
            score: Int,
            ps: Int,
            pn: Int
        ): Observable<HttpPageResult<UserEvaluateBean>>?
    }
}
