/*
 * Requests the hot list for the view's latitude, longitude and order, then passes the returned
 * data to the view. The request is skipped when the view or the model is null.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.mvp.contract.HomeContract
import com.obdevel.tech.mvp.model.HomeModel

class HomePresenter:BasePresenter<HomeContract.View, HomeModel>(),HomeContract.Presenter {
    override fun createModel(): HomeModel {
        return HomeModel()
    }

    override fun httpGetHotList() {
        val mView=this.mView
        if (mView!=null){
            val mModel=this.mModel
            if (mModel!=null){
                val data=mModel.getHotList(mView.latitude,mView.longitude,mView.order)
                if (data!=null){
                    data.httpResult(mView,mModel){
                        mView?.onGetHotListSuccess(it.data)
                    }
                }
            }
        }
    }
}
