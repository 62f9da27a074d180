/*
 * Declares the activity-zone endpoints as Retrofit calls. Each is a form-encoded POST whose reply
 * arrives as an RxJava Observable wrapping a result envelope. Signing up, quitting and fetching
 * rules return HttpResult. The three list calls return HttpPageResult and page with pn and ps,
 * where ps defaults to AppConfig.PAGE_SIZE when a Kotlin caller omits it.
 */
package com.obdevel.app.activity.api

import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * All six calls send techId as a form field. Nothing is sent until the returned Observable is
 * subscribed to, so callers choose threading and error handling there.
 */
interface ApiActivityService {

    /**
     * 申请收录活动
     */
    @FormUrlEncoded
    @POST("/zone/apply")
    fun applySignUpActivity(
        @Field("techId") techId: Int,
        @Field("activityId") activityId: Int,
        @Field("catalogFirstId") catalogFirstId: Int,
        @Field("projectIds") projectIds: String,
    ): Observable<HttpResult<Any>>

    /**
     * 退出报名活动
     */
    @FormUrlEncoded
    @POST("/zone/quit")
    fun exitActivity(
        @Field("techId") techId: Int,
        @Field("activityId") activityId: Int,
        @Field("projectId") projectId: Int,
        @Field("exitReason") exitReason: String,
    ): Observable<HttpResult<Any>>

    /**
     * 可以报名的活动列表
     */
    @FormUrlEncoded
    @POST("/zone/activityPage")
    fun getActivityList(
        @Field("techId") techId: Int,
        @Field("pn") pn: Int,
        @Field("ps") ps: Int = AppConfig.PAGE_SIZE,
    ): Observable<HttpPageResult<ActivityListBean>>

    /**
     * 报名规则
     */
    @FormUrlEncoded
    @POST("/zone/get")
    fun getActivityRule(
        @Field("techId") techId: Int,
        @Field("code") code: String
    ): Observable<HttpResult<ActivityRuleBean>>

    /**
     * 服务项目列表
     */
    @FormUrlEncoded
    @POST("/zone/projectPage")
    fun getAttendedProjectList(
        @Field("techId") techId: Int,
        @Field("activityId") activityId: Int,
        @Field("catalogFirstId") catalogFirstId: Int,
        @Field("pn") pn: Int,
        @Field("ps") ps: Int = AppConfig.PAGE_SIZE,
    ): Observable<HttpPageResult<ChooseAttendedProjectBean>>

    /**
     * 列表
     */
    @FormUrlEncoded
    @POST("/zone/applyProjectPage")
    fun getMyAttendedList(
        @Field("techId") techId: Int,
        @Field("type") type: Int,
        @Field("pn") pn: Int,
        @Field("ps") ps: Int = AppConfig.PAGE_SIZE,
    ): Observable<HttpPageResult<MyAttendedBean>>
}
