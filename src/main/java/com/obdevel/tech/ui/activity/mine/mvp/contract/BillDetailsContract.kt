/*
 * Declares the MVP pieces for loading one bill's details. httpGetBillDetails takes no arguments,
 * so the view supplies the record id through getId(), and the model takes a techId plus that id.
 */
package com.obdevel.tech.ui.activity.mine.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.BillDetailsBean

import io.reactivex.rxjava3.core.Observable

interface BillDetailsContract {

    interface Model :BaseContract.Model{
        fun getBillDetails(techId: Int, id: Int): Observable<HttpResult<BillDetailsBean>>?
    }

    interface View :BaseContract.View{
        fun getId(): Int

        fun onGetBillDetailsSuccess(bean: BillDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBillDetails()
    }
}
