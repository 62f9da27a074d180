/*
 * Contract for three city lists: all cities, hot cities and smart-choice service cities. Each
 * Presenter request pairs with one Model call and one View callback, declared in the same order in
 * all three interfaces.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.baselib.api.CityListBean
import com.obdevel.baselib.api.HotCityBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 城市列表
 */
interface CityContract {

    /**
     * Every list argument is nullable, so a callback can arrive with no list at all.
     */
    interface View: BaseContract.View {
        /**
         * 获取城市列表成功回调
         */
        fun onGetCityListSuccess(list: MutableList<CityListBean>?)

        /**
         * 获取热门城市列表成功回调
         */
        fun onGetHotCityListSuccess(list: MutableList<HotCityBean>?)

        /**
         * 获取智选服务城市列表成功回调
         */
        fun onGetChooseCityListSuccess(list: MutableList<ChooseCityBean>?)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取城市列表
         */
        fun httpGetCityList()

        /**
         * 获取热门城市列表
         */
        fun httpGetHotCityList()

        /**
         * 获取智选服务城市列表
         */
        fun httpGetChooseCityList()
    }

    /**
     * Every Model call needs an id that the Presenter methods do not take. It returns a read-only
     * List where the View expects a MutableList, and it may return null in place of an Observable.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取城市列表
         */
        fun getCityList(id: Int): Observable<HttpResult<List<CityListBean>>>?

        /**
         * 获取热门城市列表
         */
        fun getHotCityList(id: Int): Observable<HttpResult<List<HotCityBean>>>?

        /**
         * 获取智选服务城市列表
         */
        fun getChooseCityList(id: Int): Observable<HttpResult<List<ChooseCityBean>>>?
    }
}
