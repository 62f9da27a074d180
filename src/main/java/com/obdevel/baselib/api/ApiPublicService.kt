/*
 * Declares the Retrofit endpoints for the backend calls shared across the app: login,
 * registration, SMS codes, activity and catalogue queries, account actions, file upload, face
 * verification, WeChat binding and city lists. Each method returns an RxJava 3 Observable wrapping
 * HttpResult or HttpPageResult, and the request runs when it is subscribed to. Most endpoints are
 * form-encoded POSTs built from @Field values or a map; the upload is multipart and also puts its
 * type in the query string. By Retrofit's rules, paths with a leading slash resolve from the host
 * root of the base URL, while paths without one resolve relative to the base URL's own path.
 * Default arguments read the device brand and model from RegistrationUtil on each Kotlin call and
 * fall back to an empty string when its instance is null.
 */
package com.obdevel.baselib.api

import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import com.obdevel.baselib.push.RegistrationUtil
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 公共服务接口
 */
interface ApiPublicService {
    companion object {
        //协议
        const val h5_agreement_private = "https://m.app.example/agreement/privateTech" //隐私协议
        const val h5_agreement_join = "https://m.app.example/agreement/join" //入驻协议
        const val h5_agreement_about = "https://m.app.example/agreement/about" //关于我们
    }

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("passwordLogin")
    fun login(
        @Field("phone") account: String,
        @Field("password") password: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer()
        ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel()
        ?: "",
        @Field("registrationId") registrationId: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("smsLogin")
    fun smsLogin(
        @Field("phone") phone: String,
        @Field("smsCode") smsCode: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer() ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel() ?: "",
        @Field("registrationId") registrationId: String = "",
        @Field("type") type: String = ""
    ): Observable<HttpResult<LoginResultBean>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("register")
    fun register(@FieldMap map: LinkedHashMap<String, String>): Observable<HttpResult<LoginResultBean>>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("sms/getCode")
    fun getCaptcha(
        @Field("phone") phone: String,
        @Field("type") type: String
    ): Observable<HttpResult<Any>>

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/logout")
    fun logout(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 活动 获取活动
     */
    @FormUrlEncoded
    @POST("/activity/get")
    fun getActivityOpen(@Field("techId") techId: Int, @Field("code") code: String): Observable<HttpResult<GetActivityOpenBean>>

    /**
     * 获取专区或者补贴
     * @param techId Int 技师id
     */
    @FormUrlEncoded
    @POST("/activity/indexActivity")
    fun getPrefectureOrSubsidy(@Field("techId") techId: Int): Observable<HttpResult<PrefectureOrSubsidyBean>>

    /**
     * 版本检查更新
     * @param type Int 更新类型
     */
    @FormUrlEncoded
    @POST("/version/get")
    fun detectionAppVersion(@Field("sendType") type: Int = 1): Observable<HttpResult<DetectionAppVersionBean>>

    /**
     * 商品列表
     * @param techId Int 技师id
     * @param catalogFirstId Int 一级目录id
     * @param catalogSecondId Int 二级目录id
     */
    @FormUrlEncoded
    @POST("/item/simpleList")
    fun getCommodityList(
        @Field("techId") techId: Int,
        @Field("catalogFirstId") catalogFirstId: Int,
        @Field("catalogSecondId") catalogSecondId: Int
    ): Observable<HttpPageResult<CommodityListBean>>

    /**
     * 注销用户
     * @param techId Int
     */
    @FormUrlEncoded
    @POST("/cancellation")
    fun accountLogout(@Field("techId") techId: Int): Observable<HttpResult<Any>>

    /**
     * 刷新pushId
     */
    @FormUrlEncoded
    @POST("/changeRegId")
    fun refreshPushId(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<Any>>

    /**
     * 刷新token
     */
    @FormUrlEncoded
    @POST("/refreshToken")
    fun refreshToken(@FieldMap map: LinkedHashMap<String, Any>): Observable<HttpResult<String>>

    /**
     * 获取赠送接口
     */
    @POST("/giveList")
    fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>

    /**
     * 获取安全手机号
     * @param techId Int
     * @param memberPhone String 用户手机号
     * @param techPhone String 技师手机号
     */
    @FormUrlEncoded
    @POST("/order/getSecretPhoneByPhone")
    fun getTechPhoneSecretPhone(@Field("techId") techId: Int, @Field("memberPhone") memberPhone: String,
                                @Field("techPhone") techPhone: String): Observable<HttpResult<String>>

    /**
     * 文件上传
     */
    @Multipart
    @POST("/fileUpload")
    fun uploadImage(
        @PartMap map: HashMap<String, RequestBody>,
        @Query("type") type: String = "photo"
    ): Observable<HttpResult<FileUploadBean>>

    /**
     * 阿里云人脸识别 获取 certifyId
     */
    @FormUrlEncoded
    @POST("/auth/getCertifyId")
    fun getAliYunAuthCertifyId(@FieldMap map:LinkedHashMap<String,Any>) : Observable<HttpResult<AliYunAuthCertifyIdBean>>

    /**
     * 阿里云人脸识别 获取识别结果
     */
    @FormUrlEncoded
    @POST("/auth/getResult")
    fun synchronousAliYunAuthData(@FieldMap map:LinkedHashMap<String,Any>) : Observable<HttpResult<Any?>>

    /**
     * 根据code 获取腾讯授权信息
     */
    @FormUrlEncoded
    @POST("getWx")
    fun getWxInfo(@Field("code") code:String) : Observable<HttpResult<WxInfoBean>>

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("bindWx")
    fun wxBinding(
        @Field("memberId") memberId:Int,
        @Field("openId") openId:String,
        @Field("wxName") wxName:String,
        @Field("unionId") unionId:String,
        @Field("headImgUrl") headImgUrl:String
    ) : Observable<HttpResult<Any?>>

    /**
     * 微信登录
     * @param openId String 唯一性标识
     */
    @FormUrlEncoded
    @POST("wxLogin")
    fun wxLogin(
        @Field("openId") openId: String,
        @Field("mobileBrand") mobileBrand: String = RegistrationUtil.instance()?.getManufacturer()
        ?: "",
        @Field("mobileModel") mobileModel: String = RegistrationUtil.instance()?.getModel()
        ?: "",
        @Field("registrationId") registrationId: String = ""
    ) : Observable<HttpResult<LoginResultBean>>

    /**
     * 查询手机号
     * @param phone String
     */
    @FormUrlEncoded
    @POST("sms/checkPhone")
    fun checkPhone(
        @Field("phone") phone: String,
    ): Observable<HttpResult<Int>>

    /**
     * 查询可选城市
     */
    @FormUrlEncoded
    @POST("/area/list")
    fun getCityList(@FieldMap map: LinkedHashMap<String, Int>) : Observable<HttpResult<List<CityListBean>>>

    /**
     * 查询热门城市
     */
    @FormUrlEncoded
    @POST("/hotCityList")
    fun getHotCityList(@FieldMap map: LinkedHashMap<String, Int>) : Observable<HttpResult<List<HotCityBean>>>

    /**
     * 查询所有城市
     */
    @FormUrlEncoded
    @POST("/allCityList")
    fun getChooseCityList(@FieldMap map: LinkedHashMap<String, Int>) : Observable<HttpResult<List<ChooseCityBean>>>

}
