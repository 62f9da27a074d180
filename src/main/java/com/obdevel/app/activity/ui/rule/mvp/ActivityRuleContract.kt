/*
 * Defines the activity rule screen's roles: the view supplies the rule code and shows the result,
 * the presenter starts the load, and the model fetches one rule for a technician and code.
 */
package com.obdevel.app.activity.ui.rule.mvp

import com.obdevel.app.activity.api.ActivityRuleBean
import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ActivityRuleContract {
    
    interface View : BaseContract.View {
        fun onGetActivityRuleSuccess(data: ActivityRuleBean?)
        fun getCode():String
    }
    
    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetActivityRule()
    }

    interface Model : BaseContract.Model {
        
        fun getActivityRule(techId: Int, code: String): Observable<HttpResult<ActivityRuleBean>>?
        
    }
}
