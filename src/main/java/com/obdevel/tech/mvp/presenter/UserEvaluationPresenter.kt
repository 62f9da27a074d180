/*
 * Loads a technician's comment totals and a filtered list of evaluations; both requests take their
 * inputs from the attached view and return results to it through the httpResult block.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.UserEvaluationContract
import com.obdevel.tech.mvp.model.UserEvaluationModel

class UserEvaluationPresenter :
    BasePresenter<UserEvaluationContract.View, UserEvaluationModel>(),
    UserEvaluationContract.Presenter {
    override fun createModel(): UserEvaluationModel {
        return UserEvaluationModel()
    }

    override fun getCommentTotal() {
        mView?.let { view ->
            mModel?.getCommentTotal(view.techId)?.httpResult(mView, mModel) {
                mView?.onGetCommentTotalSuccess(it.data)
            }
        }
    }

    override fun getEvaluateList() {
        // hasPic, score, ps and pn are read from the view on each call.
        mView?.let { view ->
            mModel?.getEvaluateList(view.techId, view.hasPic, view.score, view.ps, view.pn)
                ?.httpResult(mView, mModel) {
                    // The response's total is passed along with its data.
                    mView?.onGetEvaluateSuccess(it.data, it.total)
                }
        }
    }

}
