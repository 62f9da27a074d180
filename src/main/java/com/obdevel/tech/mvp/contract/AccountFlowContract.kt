/*
 * MVP contract for loading a page of account flow records within a start and end date.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.tech.api.WalletListSuperBean
import io.reactivex.rxjava3.core.Observable

interface AccountFlowContract {
    interface View:BaseContract.View{
        val techId:Int
        val type:Int
        val pn:Int
        val ps:Int
        fun onGetAccountFlowListSuccess(list: WalletListSuperBean?, total:Int?)
        fun onValueEmpty(str: String)
    }

    interface Model:BaseContract.Model{
        /**
         * Unlike most contracts here, the result is not wrapped in HttpResult. Note that ps comes
         * before pn, while the View exposes them in the order pn, ps.
         */
        fun getAccountFlowList(techId:Int,type:Int,startDate:Long,endDate:Long,ps:Int,pn:Int):Observable<WalletListSuperBean>?
    }

    interface Presenter:BaseContract.Presenter<View>{
        /**
         * Only the date range is passed in. techId, type, ps and pn are the View's properties that
         * match the Model's remaining arguments.
         */
        fun getAccountFlowList(startDate:Long,endDate:Long)
    }
}
