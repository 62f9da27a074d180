/*
 * Fetches a technician's comment totals and a paged, optionally filtered list of user evaluations
 * through the technician Retrofit service. Both methods return null if the factory or service
 * lookup is null.
 */
package com.obdevel.tech.mvp.model

import com.obdevel.baselib.mvp.BaseModel
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.tech.api.ApiTechService
import com.obdevel.tech.api.CommentTotalBean
import com.obdevel.tech.api.UserEvaluateBean
import com.obdevel.tech.mvp.contract.UserEvaluationContract
import io.reactivex.rxjava3.core.Observable

class UserEvaluationModel : BaseModel(), UserEvaluationContract.Model {
    override fun getCommentTotal(techId: Int): Observable<HttpResult<CommentTotalBean>>? {
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getCommentTotal(techId)
    }

    override fun getEvaluateList(techId: Int, hasPic: Int, score: Int, ps: Int, pn: Int): Observable<HttpPageResult<UserEvaluateBean>>? {
        // A hasPic or score of -1 or below leaves that filter out of the map. For example, hasPic
        // -1 with score 5 sends techId, score, ps and pn, all converted to strings.
        val map = HashMap<String,String>().apply {
            put("techId",techId.toString())
            if (hasPic > -1) {
                put("hasPic",hasPic.toString())
            }
            if (score > -1) {
                put("score",score.toString())
            }
            put("ps",ps.toString())
            put("pn",pn.toString())
        }
        return retrofitFactory?.obtainRetrofitTechnicianService(ApiTechService::class.java)?.getUserEvaluationList(map)
    }
}
