/*
 * Asks the model which study steps the view's tech has finished and passes the returned data to
 * the view. It passes false as the third httpResult argument, which the other loaders here leave
 * out.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.GreenHandContract
import com.obdevel.tech.mvp.model.GreenHandModel

class GreenHandPresenter:BasePresenter<GreenHandContract.View, GreenHandModel>(),GreenHandContract.Presenter {
    override fun createModel(): GreenHandModel {
        return GreenHandModel()
    }

    override fun getStudyFinishStep() {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.getStudyFinishStep(mView.techId)
                if (data!=null){
                    data.httpResult(mView,mModel,false){
                        mView?.onGetStudyFinishStepSuccess(it.data)
                    }
                }
            }
        }
    }
}
