/*
 * MVP contract that fetches a technician's completed study steps.
 */
package com.obdevel.tech.mvp.contract

import com.obdevel.baselib.mvp.BaseContract
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.tech.api.StudyFinishStepBean
import io.reactivex.rxjava3.core.Observable

interface GreenHandContract {
    interface View : BaseContract.View {

        val techId: Int

        /**
         * 获取技师课程步骤成功
         * @param list List<StudyFinishStepBean>
         */
        fun onGetStudyFinishStepSuccess(list: List<StudyFinishStepBean>?)
    }

    interface Model : BaseContract.Model {
        /**
         * Returns the paged wrapper HttpPageResult, yet the View receives a plain List and no
         * total, and neither ps nor pn is passed.
         */
        fun getStudyFinishStep(techId: Int): Observable<HttpPageResult<StudyFinishStepBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun getStudyFinishStep()
    }
}
