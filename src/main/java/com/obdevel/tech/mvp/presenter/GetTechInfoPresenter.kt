/*
 * Loads the logged-in tech's profile and the mine-page data. The techId comes from LoginResultHelp
 * rather than from the view, and the caller chooses the loading flag.
 */
package com.obdevel.tech.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.tech.api.TechInfoResultHelp
import com.obdevel.tech.mvp.contract.GetTechInfoContract
import com.obdevel.tech.mvp.model.GetTechInfoModel

class GetTechInfoPresenter:BasePresenter<GetTechInfoContract.View, GetTechInfoModel>(),GetTechInfoContract.Presenter {
    override fun createModel(): GetTechInfoModel {
        return GetTechInfoModel()
    }

    override fun httpGetTechInfo(isShowLoading: Boolean) {
        if (getTechId()==-1){
            return
        }
        mModel?.getTechInfo(getTechId())?.httpResult(mView,mModel,isShowLoading){
            mView?.onGetTechInfoSuccess(it.data)
            // The view is updated first, and then the same data is stored through
            // TechInfoResultHelp.
            TechInfoResultHelp.saveResultUser(it.data)
        }
    }

    override fun httpGetTechMineFragment(isShowLoading: Boolean) {
        if (getTechId()==-1){
            return
        }
        mModel?.getTechMineFragment(getTechId())?.httpResult(mView,mModel,isShowLoading){
            mView?.onGetTechMineFragmentSuccess(it.data)
        }
    }

    private fun getTechId():Int{
        // Returns -1 when no tech is stored or the tech has no techId. Both requests treat -1 as
        // the signal to skip.
        return LoginResultHelp.getTech()?.techId?:-1
    }
}
