/*
 * Defines the activity list screen's roles: the view supplies the page number and receives the
 * loaded items, the presenter starts the load, and the model fetches one page per technician.
 */
package com.obdevel.app.activity.ui.list.mvp

import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

interface ActivityListContract {

    interface View : BaseContract.View {
        fun onGetActivityListSuccess(data: List<ActivityListBean>?)
        fun getPn():Int
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetActivityList()
    }

    interface Model : BaseContract.Model {
        fun getActivityList(techId: Int, pn: Int): Observable<HttpPageResult<ActivityListBean>>?
    }
}
