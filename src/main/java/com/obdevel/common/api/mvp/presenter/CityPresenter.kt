/*
 * Loads three city lists (hot, choosable and full), each keyed by the logged-in tech's id, and
 * hands each result to the view as a mutable list.
 */
package com.obdevel.common.api.mvp.presenter

import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.httpResult
import com.obdevel.baselib.mvp.BasePresenter
import com.obdevel.common.api.mvp.contract.CityContract
import com.obdevel.common.api.mvp.model.CityModel

/**
 * describe：城市切换
 */
class CityPresenter : BasePresenter<CityContract.View, CityModel>(), CityContract.Presenter {
    override fun createModel() = CityModel()

    override fun httpGetHotCityList() {
        // There is no -1 guard here, so with no tech logged in the request still goes out with id
        // -1.
        mModel?.getHotCityList(getId())?.httpResult(mView, mModel) {
            // toMutableList builds a new list that the view can change, and null data stays null.
            mView?.onGetHotCityListSuccess(it.data?.toMutableList())
        }
    }

    override fun httpGetChooseCityList() {
        mModel?.getChooseCityList(getId())?.httpResult(mView, mModel) {
            mView?.onGetChooseCityListSuccess(it.data?.toMutableList())
        }
    }

    override fun httpGetCityList() {
        mModel?.getCityList(getId())?.httpResult(mView, mModel) {
            mView?.onGetCityListSuccess(it.data?.toMutableList())
        }
    }

    /**
     * Yields -1 when no tech or techId is present.
     */
    private fun getId(): Int {
        return LoginResultHelp.getTech()?.techId ?: -1
    }
}
