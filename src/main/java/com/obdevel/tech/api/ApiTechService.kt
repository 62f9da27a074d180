/*
 * Declares the form-encoded POST calls the app makes to its server, mostly keyed by a techId
 * field. They cover profile and certificates, biometrics, messages, bank cards, wallet and
 * withdrawals, service projects and time slots, photos, orders, refunds, add-on sub-orders and
 * after-sales. Retrofit turns each method into a request whose body comes from its @Field
 * parameters or a @FieldMap. It returns an RxJava3 Observable that decodes the reply into
 * HttpResult, HttpPageResult or a bean. No state is shared between calls, and paged lists take ps
 * as page size and pn as page number.
 */
package com.obdevel.tech.api

import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.mvp.HttpPageResult
import com.obdevel.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime. Every path starts with "/", so it resolves from
 * the host root of the base URL and drops any path the base URL carries. Fields are written in
 * parameter order using each value's text form, so getMessageList(7, 1, 20, 2) sends
 * techId=7&msgType=1&ps=20&pn=2, and Long or Double values go out as plain numbers. Kotlin default
 * arguments, such as ps on getOrderIncome and getAfterSalesList, are filled in on the caller side
 * before the proxy runs, so an omitted ps is still sent. /order/bond is declared three times with
 * the same fields, decoding the reply as Any, OrderWxPayBean or String.
 */
interface ApiTechService {

    @FormUrlEncoded
    @POST("/updateInfo")
    fun updateInfo(@FieldMap map : HashMap<String, String>) : Observable<HttpResult<Any>>

    /**
     * 提交自身个人信息
     */
    @FormUrlEncoded
    @POST("/tech/info/submit")
    fun techInfoGreenHandSubmit(@Field("techId") memberId : Int) : Observable<HttpResult<Any>>

    //===============资质证书===================
    /**
     * 获取资质证书列表
     */
    @FormUrlEncoded
    @POST("/techQualification/get")
    fun getQualificationCertificatePhotoList(
        @Field("techId") memberId: Int
    ): Observable<HttpPageResult<QualificationCertificateBean>>

    /**
     * 添加资质证书
     */
    @FormUrlEncoded
    @POST("/techQualification/add")
    fun addQualificationCertificatePhoto(
        @Field("techId") memberId: Int,
        @Field("type") type: Int,
        @Field("name") name: String,
        @Field("photoPath") photoPath: String
    ): Observable<HttpResult<Any>>

    /**
     * 编辑资质证书
     */
    @FormUrlEncoded
    @POST("/techQualification/update")
    fun updateQualificationCertificatePhoto(
        @Field("techId") memberId: Int,
        @Field("id") id: Int,
        @Field("photoPath") photoPath: String
    ): Observable<HttpResult<Any>>

    /**
     * 删除资质证书
     */
    @FormUrlEncoded
    @POST("/techQualification/delete")
    fun deleteQualificationCertificatePhoto(
        @Field("techId") memberId: Int,
        @Field("id") id: Int
    ): Observable<HttpResult<Any>>


    /**
     * 获取学习完成步骤
     */
    @FormUrlEncoded
    @POST("/v2/getStudyFinishStep")
    fun getStudyFinishStep(
        @Field("techId") memberId: Int
    ): Observable<HttpPageResult<StudyFinishStepBean>>


    /**
     * 获取生物信息识别状态
     */
    @FormUrlEncoded
    @POST("/techBiological/get")
    fun getBiometricState(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<BiometricBean>>

    /**
     * 更新生物信息识别状态
     */
    @FormUrlEncoded
    @POST("/techBiological/update")
    fun updateBiometricState(
        @Field("techId") memberId: Int,
        @Field("fingerprintState") state: Int,
        @Field("peopleFaceState") state2: Int
    ): Observable<HttpResult<Any>>


    /**
     * 手机号重置密码
     */
    @FormUrlEncoded
    @POST("/resetPassword")
    fun resetPassword(
        @Field("techId") memberId: Int,
        @Field("phone") phone: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Observable<HttpResult<Any>>

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("/message/page")
    fun getMessageList(
        @Field("techId") memberId: Int,
        @Field("msgType") msgType: Int,
        @Field("ps") ps: Int,
        @Field("pn") pn: Int
    ): Observable<HttpPageResult<MessageBean>>

    /**
     * 阅读消息
     */
    @FormUrlEncoded
    @POST("/message/read")
    fun readMessage(
        @Field("techId") memberId: Int,
        @Field("messageId") messageId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 获取消息未读数量
     */
    @FormUrlEncoded
    @POST("/message/totalByState")
    fun totalByState(@Field("techId") memberId: Int): Observable<HttpResult<MessageCountBean>>

    /**
     * 消息一键已读
     */
    @FormUrlEncoded
    @POST("/message/readAll")
    fun messageReadAll(@Field("techId") techId: Int, @Field("showType") showType: Int): Observable<HttpResult<Any>>

    /**
     * 查询我的银行卡列表
     */
    @FormUrlEncoded
    @POST("/bankCard/list")
    fun getBankCardList(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<ArrayList<BankCardBean>>>

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/add")
    fun addBankCard(
        @FieldMap map: LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     * 删除银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/delete")
    fun deleteBankCardList(
        @Field("techId") memberId: Int,
        @Field("bankCardId") bankCardId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 编辑银行卡
     */
    @FormUrlEncoded
    @POST("/bankCard/update")
    fun updateBankCardList(
        @Field("techId") memberId: Int,
        @Field("bankCardId") bankCardId: Int,
        @Field("realName") realName: String,
        @Field("bankName") bankName: String,
        @Field("bankCode") bankCode: String,
        @Field("bankIcon") bankIcon: String,
        @Field("cardNo") cardNo: String,
        @Field("bankAddr") bankAddr: String
    ): Observable<HttpResult<Any>>

    /**
     * 查询银行卡图标列表
     */
    @FormUrlEncoded
    @POST("/bankList")
    fun getBankList(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<List<BankListBean>>>

    /**
     * 查询我的信息列表
     */
    @FormUrlEncoded
    @POST("/indexNum")
    fun getTechMineFragment(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<TechMineFragmentBean>>

    /**
     * 查询我的钱包信息
     */
    @FormUrlEncoded
    @POST("/wallet/get")
    fun getWallet(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<WalletBean>>

    /**
     * 页面 API(查询交易流水列表)
     */
    @FormUrlEncoded
    @POST("/techWallet/record")
    fun getWalletPage(
        @Field("techId") memberId: Int,
        @Field("type") type: Int,
        @Field("startTime") startDate: Long,
        @Field("endTime") endDate: Long,
        @Field("ps") ps: Int,
        @Field("pn") pn: Int
    ): Observable<WalletListSuperBean>

    /**
     * 订单提现
     */
    @FormUrlEncoded
    @POST("/order/withdraw")
    fun withdraw(
        @Field("techId") memberId: Int,
        @Field("orderFee") orderFee: Int,//金额
        @Field("brokerFee") brokerFee: Int,//手续费
        @Field("realName") realName: String,//姓名
        @Field("bankName") bankName: String,//开户行名称
        @Field("bankAddr") bankAddr: String,//开户行地址
        @Field("cardNo") cardNo: String//银行卡号
    ): Observable<HttpResult<Any>>

    /**
     * 页面 API(查询交易流水列表-详情页面)
     */
    @FormUrlEncoded
    @POST("/techWallet/detail")
    fun getWalletDetail(
        @Field("techId") memberId: Int,
        @Field("id") id: Int
    ): Observable<HttpResult<BillDetailsBean>>

    /**
     * 查询所有服务项目列表
     */
    @FormUrlEncoded
    @POST("/catalogList")
    fun catalogList(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<ArrayList<CatalogListBean>>>

    /**
     * 查询我的服务项目列表
     */
    @FormUrlEncoded
    @POST("/project/page")
    fun getProjectList(
        @FieldMap map : LinkedHashMap<String, Int>
    ): Observable<HttpPageResult<ProjectBean>>

    /**
     * 获取项目详情
     */
    @FormUrlEncoded
    @POST("/project/detail")
    fun getProjectDetail(
        @Field("techId") memberId: Int,
        @Field("projectId") projectId: Int
    ): Observable<HttpResult<ProjectDetailBean>>

    /**
     * 查询导师绑定信息
     */
    @FormUrlEncoded
    @POST("/techBindTutor/getTutor")
    fun getMentorBinding(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<MentorBindingBean>>

    /**
     * 绑定/取消导师邀约
     */
    @FormUrlEncoded
    @POST("/techBindTutor/bind")
    fun mentorBinding(
        @Field("techId") memberId: Int,
        @Field("state") state: Int
    ): Observable<HttpResult<Any>>

    /**
     * 取消绑定导师邀约
     */
    @FormUrlEncoded
    @POST("/techBindTutor/unbind")
    fun dismissMentorBinding(
        @Field("techId") memberId: Int,
        @Field("reason") reason: String
    ): Observable<HttpResult<Any>>


    /**
     * 查询认证状态
     */
    @FormUrlEncoded
    @POST("/idCard/get")
    fun getIdCard(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<IdCardBean>>

    /**
     * 查询营业执照
     */
    @FormUrlEncoded
    @POST("/getBord")
    fun getBord(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<Int>>

    /**
     * 查询个人信息
     */
    @FormUrlEncoded
    @POST("/info")
    fun getTechInfo(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<TechInfoBean>>

    /**
     * 查询服务项目
     */
    @FormUrlEncoded
    @POST("/catalogList")
    fun getCatalogList(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<List<CatalogListBean>>>

    /**
     * 查询热门列表
     */
    @FormUrlEncoded
    @POST("/home/hot")
    fun getHotList(
        @Field("lat") lat: Double,
        @Field("lon") lon: Double,
        @Field("order") order: String
    ): Observable<HttpResult<Any>>

    /**
     * 新增投诉和建议
     */
    @FormUrlEncoded
    @POST("/suggest/add")
    fun addSuggest(
        @Field("techId") memberId: Int,
        @Field("suggestType") suggestType: Int,
        @Field("detail") detail: String,
        @Field("filePaths") filePaths: String
    ): Observable<HttpResult<Any>>

    /**
     * 设置支付密码
     */
    @FormUrlEncoded
    @POST("/setPassword")
    fun settingPassword(@Field("techId") memberId: Int, @Field("password") password: String): Observable<HttpResult<Any>>

    /**
     * 添加服务项目
     */
    @FormUrlEncoded
    @POST("/project/add")
    fun addProject(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 编辑服务项目
     */
    @FormUrlEncoded
    @POST("/project/update")
    fun updateProject(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 下架项目
     */
    @FormUrlEncoded
    @POST("/project/saleOff")
    fun offShelfProject(
        @Field("techId") memberId: Int,
        @Field("projectId") projectId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 置顶项目
     */
    @FormUrlEncoded
    @POST("/project/top")
    fun topProject(
        @Field("techId") memberId: Int,
        @Field("projectId") projectId: Int
    ): Observable<HttpResult<Any>>

    /**
     * 编辑服务项目Sku
     */
    @FormUrlEncoded
    @POST("/project/updateSku")
    fun updateProjectSku(@FieldMap map: HashMap<String, String>): Observable<HttpResult<Any>>

    /**
     * 删除服务项目Sku
     */
    @FormUrlEncoded
    @POST("/project/deleteSku")
    fun deleteProjectSku(@Field("techId") memberId: Int, @Field("skuId") skuId: Int): Observable<HttpResult<Any>>

    /**
     * 获取服务时间（通过日期 优先取用默认的）
     */
    @FormUrlEncoded
    @POST("/serviceTime/getTime")
    fun getTechServiceTime(@Field("techId") memberId: Int, @Field("day") day: String): Observable<HttpResult<TechServiceTimeBean>>

    /**
     * 新增服务时间
     */
    @FormUrlEncoded
    @POST("/serviceTime/add")
    fun addServiceTime(
        @Field("techId") memberId: Int,
        @Field("weeks") weeks: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String
    ): Observable<HttpResult<Any>>

    /**
     * 编辑服务时间
     */
    @FormUrlEncoded
    @POST("/serviceTime/update")
    fun updateServiceTime(
        @Field("techId") memberId: Int,
        @Field("weeks") weeks: String,
        @Field("startTime") startTime: String,
        @Field("endTime") endTime: String
    ): Observable<HttpResult<Any>>

    /**
     * 编辑服务时间状态
     */
    @FormUrlEncoded
    @POST("/serviceTime/updateState")
    fun updateTechServiceTime(
        @Field("techId") memberId: Int,
        @Field("state") state: Int,
        @Field("day") day: String,
        @Field("periods") periods: String
    ): Observable<HttpResult<Any>>

    /**
     * 查询相册数据
     */
    @FormUrlEncoded
    @POST("/photo/list")
    fun getPhotoList(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<ArrayList<PhotoListBean>>>

    /**
     * 新增相册
     */
    @FormUrlEncoded
    @POST("/photo/add")
    fun addPhoto(@Field("techId") memberId: Int, @Field("photoPath") photoPath: String): Observable<HttpResult<Any>>

    /**
     * 删除相册
     */
    @FormUrlEncoded
    @POST("/photo/delete")
    fun deletePhoto(@Field("techId") memberId: Int, @Field("photoId") photoId: Int): Observable<HttpResult<Any>>

    /**
     * 编辑相册
     */
    @FormUrlEncoded
    @POST("/photo/update")
    fun updatePhoto(
        @Field("techId") memberId: Int,
        @Field("photoId") photoId: Int,
        @Field("photoPath") photoPath: String,
        @Field("isHead") isHead: Int
    ): Observable<HttpResult<Any>>

    /**
     * 查找分页订单列表
     */
    @FormUrlEncoded
    @POST("/order/page")
    fun getOrderList(@FieldMap map : HashMap<String, String>): Observable<HttpPageResult<OrderListBean>>

    /**
     * 查询订单详情
     */
    @FormUrlEncoded
    @POST("/order/detail")
    fun getOrderDetail(
        @Field("techId") memberId: Int,
        @Field("orderNo") orderNo: String
    ): Observable<HttpResult<OrderDetailsBean>>

    /**
     * 订单侦测
     */
    @FormUrlEncoded
    @POST("/order/getUnFinishOrderNum")
    fun orderDetect(@Field("techId") memberId: Int): Observable<HttpResult<Int>>

    /**
     * 同意(确认)订单
     */
    @FormUrlEncoded
    @POST("/order/confirm")
    fun confirmOrder(
        @Field("techId") memberId: Int,
        @Field("orderNo") orderNo: String
    ): Observable<HttpResult<Any>>

    /**
     * 拒绝订单
     */
    @FormUrlEncoded
    @POST("/order/disagree")
    fun disagreeOrder(
        @Field("techId") memberId: Int,
        @Field("orderNo") orderNo: String,
        @Field("remark") remark: String
    ): Observable<HttpResult<Any>>

    /**
     * 支付保证金
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun payBond(
        @Field("techId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<Any>>

    /**
     * 微信支付保证金
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun weChatPayOrder(
        @Field("techId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<OrderWxPayBean>>

    /**
     * 支付宝支付保证金
     */
    @FormUrlEncoded
    @POST("/order/bond")
    fun aliPayOrder(
        @Field("techId") memberId: Int,
        @Field("orderFee") orderFee: Int,
        @Field("payMethod") payMethod: Int
    ): Observable<HttpResult<String>>

    /**
     * 订单完成
     */
    @FormUrlEncoded
    @POST("/order/done")
    fun orderAccomplish(
        @FieldMap map : LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     * 订单开始
     */
    @FormUrlEncoded
    @POST("/order/start")
    fun orderStart(
        @FieldMap map : LinkedHashMap<String, String>
    ): Observable<HttpResult<Any>>

    /**
     * 获取收益统计及明细
     */
    @FormUrlEncoded
    @POST("/order/incomePage")
    fun getOrderIncome(
        @Field("techId") memberId: Int,
        @Field("pn") pn: Int,
        @Field("days") days: String,
        @Field("ps") ps: Int = AppConfig.PAGE_SIZE
    ): Observable<OrderIncomeBean>

    /**
     * 查询用户评价列表
     */
    @FormUrlEncoded
    @POST("/order/commentPage")
    fun getUserEvaluationList(@FieldMap map : HashMap<String, String>): Observable<HttpPageResult<UserEvaluateBean>>

    /**
     * 查询订单评价总数
     */
    @FormUrlEncoded
    @POST("/order/commentTotal")
    fun getCommentTotal(@Field("techId") memberId: Int): Observable<HttpResult<CommentTotalBean>>

    /**
     * 技师向后台发送订单顺风车时段校验请求
     */
    @FormUrlEncoded
    @POST("/orderSub/check")
    fun orderPlusTimeCheck(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("times") times: Int
    ): Observable<HttpResult<String>>


    /**
     * 技师拒绝退款
     */
    @FormUrlEncoded
    @POST("/order/unrefundAgree")
    fun refundOrderRefuse(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("refundNo") refundNo: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师同意退款
     */
    @FormUrlEncoded
    @POST("/order/refundAgree")
    fun refundOrderAgree(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("refundNo") refundNo: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师向后台发送修改订单服务时间
     */
    @FormUrlEncoded
    @POST("/order/updateServiceTime")
    fun updateOrderServiceTime(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("serviceDate") serviceDate: String,
        @Field("serviceTime") serviceTime: String
    ): Observable<HttpResult<Any>>

    /**
     * 技师向后台发送创建新的订单顺风车子单请求
     */
    @FormUrlEncoded
    @POST("/orderSub/create")
    fun createOrderPlus(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("orderFee") orderFee: Int,
        @Field("times") times: Int,
        @Field("name") name: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师取消顺风车
     */
    @FormUrlEncoded
    @POST("/orderSub/cancel")
    fun cancelOrderPlus(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师订单报警
     */
    @FormUrlEncoded
    @POST("/order/police")
    fun policeOrder(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
        @Field("phone") phone: String,
    ): Observable<HttpResult<Any>>

    /**
     * 技师查询自己的某个订单售后详情信息
     */
    @FormUrlEncoded
    @POST("/orderReverse/detail")
    fun getAfterSalesDetails(
        @Field("techId") techId: Int,
        @Field("reverseNo") reverseNo: String,
    ): Observable<HttpResult<AfterSalesDetailsBean>>

    /**
     * 技师查询自己在某类型下的售后列表信息
     */
    @FormUrlEncoded
    @POST("/orderReverse/page")
    fun getAfterSalesList(
        @Field("techId") techId: Int,
        @Field("itemType") itemType: Int,
        @Field("pn") pn: Int,
        @Field("ps") ps: Int=20
    ): Observable<HttpPageResult<AfterSalesListBean>>

    /**
     * 获取订单的隐私号码
     */
    @FormUrlEncoded
    @POST("/order/getSecretPhone")
    fun getSecretPhone(
        @Field("techId") techId: Int,
        @Field("orderNo") orderNo: String,
    ): Observable<HttpResult<String>>

    /**
     * 技师登出
     */
    @FormUrlEncoded
    @POST("/exit")
    fun techExit(
        @Field("techId") memberId: Int
    ): Observable<HttpResult<Any>>
}
