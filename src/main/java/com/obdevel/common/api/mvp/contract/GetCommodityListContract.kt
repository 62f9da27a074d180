/*
 * Contract for loading commodity lists by first and second catalog ID. The Model returns a paged
 * result type, while the View callback takes a plain nullable list.
 */
package com.obdevel.common.api.mvp.contract

import com.obdevel.baselib.api.CommodityListBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

/**
 * 商品列表
 */
interface GetCommodityListContract {
    interface View: BaseContract.View {
        /**
         * 获取商品列表成功回调
         */
        fun onGetCommodityListSuccess(list: List<CommodityListBean>?)
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * 获取商品列表
         * @param catalogFirstId 一级分类ID，-1为专区商品
         */
        fun httpGetCommodityList(catalogFirstId: Int, catalogSecondId: Int)
    }

    /**
     * Unlike the Presenter method, the Model call also needs techId. A catalogFirstId of -1
     * selects zone products rather than a category.
     */
    interface Model: BaseContract.Model {
        /**
         * 获取商品列表
         * @param catalogFirstId 一级分类ID，-1为专区商品
         */
        fun getCommodityList(techId: Int,catalogFirstId: Int,catalogSecondId: Int): Observable<HttpPageResult<CommodityListBean>>?
    }
}
