/*
 * Shows and edits a technician's profile. createLater wires the rows and sets default UI, then
 * posts getInfo, and updateHttpUi copies the fetched bean into the views and into the cached
 * fields behind the contract properties. Each edit (intro, address map, nickname, order distance,
 * new head photo) overwrites its cached field and view, then calls updateInfo. A successful update
 * triggers getInfo again. Identity verification runs in a fixed order: permissions, then a
 * certifyId from the second presenter, then IdentityPlatform.verify, then a data sync. The sync
 * posts an UpdateInfoSuccess event that this activity's own subscriber turns into a refresh.
 */
package com.obdevel.tech.ui.activity.mine

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.identity.platform.api.IdentityCallback
import com.aliyun.identity.platform.api.IdentityPlatform
import com.jaeger.library.StatusBarUtil
import com.permissionx.guolindev.PermissionX
import com.obdevel.baselib.api.AliYunAuthCertifyIdBean
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.common.api.mvp.contract.AliYunAuthContract
import com.obdevel.common.api.mvp.presenter.AliYunAuthPresenter
import com.obdevel.common.dialogs.CommonDialog
import com.obdevel.common.dialogs.CommonDialog.Companion.OnCommonDialogListener
import com.obdevel.common.drawable.CodeColorStateList
import com.obdevel.common.drawable.CodeGradientDrawable
import com.obdevel.common.drawable.Corner
import com.obdevel.common.utils.PhoneUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.UserSelectLaLongInstance
import com.obdevel.tech.R
import com.obdevel.tech.adapter.PersonPhotoAdapter
import com.obdevel.tech.api.TechInfoBean
import com.obdevel.tech.bus.UpdateInfoSuccess
import com.obdevel.tech.bus.UpdateQualificationCertificatePhotoEventSuccess
import com.obdevel.tech.dialog.ChooseOrderDistanceDialogFragment
import com.obdevel.tech.mvp.contract.PersonInfoContract
import com.obdevel.tech.mvp.presenter.PersonInfoPresenter
import com.obdevel.tech.utils.JumpPermissionManagement
import kotlinx.android.synthetic.main.activity_person_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Other screens open this activity by this route path, and may pass the
 * parameter_is_green_hand_jump extra to switch it into the submit-once layout.
 */
@Route(path = "/technician/activity/personInfo")
class PersonInfoActivity : BaseMvpActivity<PersonInfoContract.View, PersonInfoPresenter>(), PersonInfoContract.View, AliYunAuthContract.View {

    companion object {
        /**
         * Request code for the nickname screen; onActivityResult uses 100, 101 and 102 as
         * literals, so this value must stay distinct from them.
         */
        private const val jump_input_nickname_request_code = 103
        /**
         * Extras key read in setupDefault; when true the address row is hidden and the submit
         * button shown.
         */
        const val parameter_is_green_hand_jump = "parameter_is_green_hand_jump"
    }

    /**
     * Cached coordinates exposed through lat and lon; they stay 0.0 until info loads or a map
     * address is chosen.
     */
    private var _lat: Double = 0.0
    private var _lon: Double = 0.0
    /**
     * Second presenter for identity verification, attached in afterLayout and detached and nulled
     * in onDestroy, so later callbacks through ?. do nothing.
     */
    private var mAliYunAuthPresenter: AliYunAuthPresenter? = null

    /**
     * Lazy because the builder needs this activity's resources; a solid red fill with 6f corner
     * radius, used only as the submit button background.
     */
    private val mSubmitBtnDrawable: CodeGradientDrawable by lazy {
        CodeGradientDrawable.Builder(this)
            .solidColor(CodeColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_F14849)))
            .corner(Corner.Builder(this).radius(6f))
            .build()
    }

    override fun setStatusBarColor() {
        // Translucent status bar with dark icons, so the toolbar colour shows beneath it.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_person_info

    override fun createPresenter(): PersonInfoPresenter {
        // Built here alongside the main presenter but only bound to this view in afterLayout.
        mAliYunAuthPresenter = AliYunAuthPresenter()
        return PersonInfoPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mAliYunAuthPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAliYunAuthPresenter?.detachView()
        mAliYunAuthPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(toolbar_person_info,
            "个人资料",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            false,
            true
        )

        initRecyclerView()
        initEvent()

        setupDefault()

        // Posted so the request starts after createLater returns; the response then overwrites the
        // defaults written by setupDefault.
        root_person_info.post {
            mPresenter?.getInfo()
        }

        UMUtils.postUmCustomEvent(this, "PersonalInformation")
        // The SDK is installed here, before any verify call made in
        // onGetAliYunAuthCertifyIdSuccess.
        IdentityPlatform.getInstance().install(this)
    }

    /**
     * Falls back to -1 when no technician is logged in.
     */
    override val techId: Int get() = LoginResultHelp.getTech()?.techId ?: -1

    //用户昵称
    private var _nickname: String = ""
    override val nickname: String get() = _nickname

    //个人头像
    private var _photoPath: String = ""
    /**
     * Only onUpdateInfoEvent assigns this; updateHttpUi never sets it from fetched info.
     */
    override val photoPath: String get() = _photoPath

    /**
     * 服务地址
     */
    private var _address: String = ""
    override val address: String get() = _address

    /**
     * 简介
     */
    override val profile: String get() = tv_person_info_intro.text.toString().trim()

    /**
     * 经度
     */
    override val lon: Double get() = _lon

    /**
     * 纬度
     */
    override val lat: Double get() = _lat

    private val mPersonPhotoAdapter: PersonPhotoAdapter by lazy {
        PersonPhotoAdapter()
    }

    /**
     * Weekday chips in display order, cleared and rebuilt on each insertFlowItemView call.
     */
    private val mWeekViews = mutableListOf<AppCompatTextView>()
    /**
     * Comma-separated weekday indices, e.g. "0,2" selects the first and third labels.
     */
    private var mSelectWeeks: String = ""
    override fun onGetInfoSuccess(bean: TechInfoBean?) {
        updateHttpUi(bean)
    }

    /**
     * Green-hand path: a successful submit closes the screen.
     */
    override fun onTechInfoGreenHandSubmitSuccess() {
        showMsg("信息提交成功")
        finish()
    }

    /**
     * Refetches after every successful update, so the UI reflects what the server stored.
     */
    override fun onUpdateTechInfoSuccess() {
        root_person_info.post {
            mPresenter?.getInfo()
        }
    }

    /**
     * Defaults to 15, shown as "15KM", until info loads or the dialog picks a value.
     */
    private var mOrderDistance: Int = 15
    override val orderDistance: Int get() = mOrderDistance

    /**
     * A null bean or empty certifyId stops here with an error; otherwise ID-card verification
     * starts with the app name as watermark.
     */
    override fun onGetAliYunAuthCertifyIdSuccess(bean: AliYunAuthCertifyIdBean?) {
        val certifyId = bean?.certifyId ?: ""
        if (certifyId.isEmpty()) {
            showError("认证certifyId获取失败")
        } else {
            IdentityPlatform.getInstance().verify(
                certifyId,
                mapOf("kIdentityParamKeyWaterMark" to resources.getString(R.string.app_name)),
                IdentityPlatform.IdentityType.IT_IDCARD,
                IdentityCallback { result ->
                    when (result.code) {
                        // Code 1000 syncs the result for the same certifyId; posting puts the
                        // request on the main thread's queue.
                        1000 -> {
                            root_person_info?.post {
                                mAliYunAuthPresenter?.httpSynchronousAliYunAuthData(certifyId)
                            }
                        }
                        // Code 1006 shows nothing, unlike every other non-1000 code.
                        1006 -> {
                        }
                        else -> {
                            showError("认证失败")
                        }
                    }
                    // Returns true for every result code.
                    return@IdentityCallback true
                }
            )
        }
    }

    /**
     * This activity's own onUpdateInfoEvent also receives this event, so the screen refreshes or
     * updates according to its headPhoto check.
     */
    override fun onSynchronousAliYunAuthDataSuccess() {
        EventBus.getDefault().post(UpdateInfoSuccess())
    }

    private fun initRecyclerView() {
        tv_person_info_person_photo?.apply {
            adapter = mPersonPhotoAdapter
            // reverseLayout is true, so the first photo sits at the right end of the horizontal
            // row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true).apply {
                stackFromEnd = false
            }
        }

        // Tapping any photo opens the same photo screen as the row itself.
        mPersonPhotoAdapter.setOnItemClickListener { _, _, _ ->
            jumpMyPhoto()
        }
    }

    private fun initEvent() {
        ll_person_info_intro.setOnClickListener {
            jumpInputMyIntro()
        }
        // Verification starts with a permission request; setIdentityAuthText disables this row
        // once verified.
        root_person_info_identity_auth.setOnClickListener {
            applyPermissions()
        }
        cl_person_info_qualification.setOnClickListener {
            jumpQualificationCertificate()
        }
        cl_person_info_person_photo.setOnClickListener {
            jumpMyPhoto()
        }
        cl_person_info_address.setOnClickListener {
            jumpSwitchAddressMap()
        }
        cl_person_info_service_time.setOnClickListener {
        }
        cl_person_info_order_distance.setOnClickListener {
            showChooseOrderDistanceDialog()
        }
        cl_person_info_nickname.setOnClickListener {
            jumpInputNickName()
        }
        // Only reachable in green-hand mode, since setupDefault hides the button otherwise.
        btn_person_info_submit?.setOnClickListener {
            mPresenter?.httpTechInfoGreenHand()
        }
    }

    private fun setupDefault() {
        // Missing extras count as false.
        val isGreenHandJump = intent.extras?.getBoolean(parameter_is_green_hand_jump, false) ?: false
        cl_person_info_service_time?.visibility = View.GONE
        cl_person_info_address?.visibility = if (isGreenHandJump) View.GONE else View.VISIBLE
        btn_person_info_submit?.run {
            visibility = if (isGreenHandJump) View.VISIBLE else View.GONE
            background = mSubmitBtnDrawable
        }

        // The phone row starts as verified; updateHttpUi only toggles its visibility.
        tv_person_info_phone_status?.run {
            text = "已认证"
            setBackgroundResource(R.drawable.bg_person_info_authentication)
        }
        // Called with defaults, so the rows show the unverified or empty state until info arrives.
        setIdentityAuthText()
        setQualificationText()
        setIntroText()
    }

    /**
     * Splits on commas, e.g. "a.jpg,b.jpg" gives two items; an empty string shows the placeholder
     * text instead of the list.
     */
    private fun setMyPhotos(photoPaths: String = "") {
        if (TextUtils.isEmpty(photoPaths)) {
            photo_paths_no_tv.setVisibility(View.VISIBLE)
            ll_person_info_person_photo.setVisibility(View.GONE)
        } else {
            photo_paths_no_tv.setVisibility(View.GONE)
            ll_person_info_person_photo.setVisibility(View.VISIBLE)
            mPersonPhotoAdapter.setList(photoPaths.split(","))
        }
    }

    /**
     * Only faceState 1 counts as verified; any other value, including the default -1, shows the
     * hint with a larger font and no background.
     */
    private fun setIdentityAuthText(faceState: Int = -1) {
        tv_person_info_identity_auth_status?.run {
            if (faceState == 1) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_10))
                setBackgroundResource(R.drawable.bg_person_info_authentication)
                hint = ""
                text = "已认证"
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                hint = "未填写"
                text = ""
                background = null
            }
        }

        // Disabled once verified, so the permission and verification flow cannot start again.
        root_person_info_identity_auth.isEnabled = faceState != 1
        iv_person_info_identity_auth_arrow_right_icon.visibility = if (faceState == 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Matches on a substring of the qualification names; null falls into the not-uploaded branch.
     */
    private fun setQualificationText(qualificationValue: String? = "") {
        tv_person_info_qualification_value?.run {
            if (qualificationValue?.contains("健康证") == true) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_10))
                setBackgroundResource(R.drawable.bg_person_info_authentication)
                hint = ""
                text = "已上传"
            } else {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_14))
                hint = "请上传健康证"
                text = ""
                background = null
            }
        }
    }

    /**
     * tv_person_info_intro backs the profile property, so this setter decides what updateInfo
     * sends as the intro; empty text hides the content block and blanks the "修改" label.
     */
    private fun setIntroText(text: String = "") {
        tv_person_info_intro_hint.hint = "未填写"
        tv_person_info_intro_hint.text = if (text.isEmpty()) "" else "修改"
        ll_person_info_intro_content.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        tv_person_info_intro.text = text
    }

    private fun setServiceTimeUi(startTime: String, endTime: String) {
        // Old chips are removed first so repeated loads don't duplicate them; if either time is
        // empty, the chip area is hidden.
        flow_layout_business_hours.removeAllViews()
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            tv_person_info_service_time.text = ""
            flow_layout_business_hours.setVisibility(View.GONE)
        } else {
            // e.g. "09:00" and "18:00" give "09:00 - 18:00".
            val timeRange = "${startTime} - ${endTime}"
            tv_person_info_service_time.text = timeRange
            flow_layout_business_hours.setVisibility(View.VISIBLE)

            insertFlowItemView()
        }
    }

    private fun updateHttpUi(techInfoBean: TechInfoBean?) {
        // A null bean leaves the UI unchanged.
        techInfoBean ?: return
        //服务照片
        setMyPhotos(techInfoBean.photoPaths ?: "")
        //身份认证
        setIdentityAuthText(techInfoBean.faceState)
        //健康证
        setQualificationText(techInfoBean.qualificationNames)
        //手机号
        if (!techInfoBean.phone.isNullOrEmpty()) {
            tv_person_info_phone.text = PhoneUtil.phoneHideString(techInfoBean.phone)
            tv_person_info_phone_status?.setVisibility(View.VISIBLE)
        }
        // The arrow shows only when no phone number is present.
        iv_person_info_phone_arrow?.setVisibility(if (techInfoBean.phone.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE)
        //昵称
        this._nickname = techInfoBean.nickName ?: ""
        tv_person_info_nickname_value.text = this._nickname
        //服务地址
        this._address = techInfoBean.address ?: ""
        // Missing coordinates become 0.0.
        this._lat = techInfoBean.lat?.toDouble() ?: 0.0
        this._lon = techInfoBean.lon?.toDouble() ?: 0.0
        tv_person_info_address.text = this._address

        // e.g. 20 is shown as "20KM".
        this.mOrderDistance = techInfoBean.orderDistance
        val orderDistanceTxt = "${mOrderDistance}KM"
        tv_person_info_order_distance_range.text = orderDistanceTxt
        //简介
        setIntroText(techInfoBean.profile ?: "")
        //营业时间
        this.mSelectWeeks = techInfoBean.weeks ?: ""
        setServiceTimeUi(techInfoBean.startTime ?: "", techInfoBean.endTime ?: "")
    }

    /**
     * 显示选择订单距离变化弹框
     */
    private fun showChooseOrderDistanceDialog() {
        // The callback receives the chosen distance; the label update and updateInfo are posted to
        // the root view.
        ChooseOrderDistanceDialogFragment.show(supportFragmentManager, mOrderDistance) {
            mOrderDistance = it
            val orderDistanceTxt = "${mOrderDistance}KM"
            root_person_info.post {
                tv_person_info_order_distance_range.text = orderDistanceTxt
                mPresenter?.updateInfo()
            }
        }
    }

    private fun insertFlowItemView() {
        mWeekViews.clear()

        // Splitting an empty string yields one empty entry, so the empty case is handled
        // separately.
        val tempSelects = if (mSelectWeeks.isEmpty()) emptyList() else mSelectWeeks.split(",")

        val weekDatas = mutableListOf<WeekBean>()
        // Identity mapping of indices 0 to 6 into chinese_weeks, which therefore needs at least
        // seven entries.
        val chineseWeeks = intArrayOf(0, 1, 2, 3, 4, 5, 6)
        val weeks = resources.getStringArray(R.array.chinese_weeks)
        for (i in chineseWeeks.indices) {
            val weekNumber = weeks[chineseWeeks[i]]
            var isSelect = false
            // Every stored index is parsed and compared with i; e.g. "1,3" selects the labels at
            // index 1 and 3.
            tempSelects.forEach { temp ->
                val number = temp.toInt()
                if (number == i) {
                    isSelect = true
                }
            }
            weekDatas.add(WeekBean(weekNumber, i, isSelect))
        }

        // Chips are added to the flow layout and to mWeekViews in the same order.
        for (weekBean in weekDatas) {
            createFlowLayoutItemView(weekBean).run {
                flow_layout_business_hours.addView(this)

                mWeekViews.add(this)
            }
        }
    }

    private fun createFlowLayoutItemView(weekBean: WeekBean): AppCompatTextView {
        // Inflated without a parent; the tag carries the WeekBean that
        // updateFlowLayoutItemViewSelect reads back.
        return (LayoutInflater.from(this).inflate(R.layout.view_flow_layout_business_hours_week_15dp, null, false) as AppCompatTextView).apply {
            text = weekBean.label
            tag = weekBean

            updateFlowLayoutItemViewSelect(this)
        }
    }

    /**
     * With isClick true it flips isSelect before repainting; otherwise it only paints the current
     * state.
     */
    private fun updateFlowLayoutItemViewSelect(tv: AppCompatTextView, isClick: Boolean? = false) {
        val weekBean = tv.tag as WeekBean

        if (isClick == true) {
            weekBean.isSelect = !weekBean.isSelect
            tv.tag = weekBean
        }

        // Selected chips get white text on a red fill; unselected chips get grey text on an
        // outlined background.
        val textColor = if (weekBean.isSelect) android.R.color.white else R.color.color_text_999999
        if (weekBean.isSelect) {
            tv.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F14849))
        } else {
            tv.setBackgroundResource(R.drawable.bg_dot5dp_stroke_979797)
        }
        tv.fastSetTextColor(textColor)
    }

    /**
     * 实名认证授权申请
     */
    private fun applyPermissions() {
        // Camera and storage permissions are requested together; full grant leads to the certifyId
        // request, and any denial opens the settings prompt.
        PermissionX.init(this)
            .permissions(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .explainReasonBeforeRequest()
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    val metaInfo = IdentityPlatform.getMetaInfo(this)
                    mAliYunAuthPresenter?.httpGetAliYunAuthCertifyId(metaInfo)
                } else {
                    jumpPermissionSetting()
                }
            }
    }

    /**
     * 跳转相机、相册、储存权限设置
     */
    private fun jumpPermissionSetting() {
        // Left button only dismisses; right button dismisses and then opens the app's permission
        // settings.
        CommonDialog.show(
            supportFragmentManager,
            object : OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    dialog.dismiss()
                    JumpPermissionManagement.GoToSetting(this@PersonInfoActivity)
                }
            },
            "未获取到相机、相册、储存权限，是否立即前往开启",
            "",
            "立即前往"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is intro, 101 the address map and 103 nickname, each acted on only with RESULT_OK;
        // 102 refetches whatever the result; other codes are ignored.
        when (requestCode) {
            100 -> if (resultCode == RESULT_OK) {
                resultMyIntro(data)
            }
            101 -> if (resultCode == RESULT_OK) {
                resultSwitchAddressMap()
            }
            102 -> mPresenter?.getInfo()
            jump_input_nickname_request_code -> if (resultCode == RESULT_OK) {
                resultInputName(data)
            }
        }
    }

    private fun resultMyIntro(data: Intent?) {
        // A missing result becomes an empty string, which clears the intro before updateInfo runs.
        val text = data?.extras?.getString("parameter_result_text", "") ?: ""
        setIntroText(text)

        // 更新个人资料
        mPresenter?.updateInfo()
    }

    private fun resultSwitchAddressMap() {
        // If no selection is returned, nothing changes and no update is sent.
        UserSelectLaLongInstance.createUserSelect()?.run {
            this@PersonInfoActivity._address = cityAddress
            this@PersonInfoActivity._lat = cityLatitude
            this@PersonInfoActivity._lon = cityLongitude
            tv_person_info_address.text = this@PersonInfoActivity._address

            // 更新个人资料
            mPresenter?.updateInfo()
        }
    }

    private fun resultInputName(data: Intent?) {
        // A missing extra gives an empty nickname, which is still saved through updateInfo.
        val nickname = data?.getStringExtra("result_data_nickname") ?: ""
        this@PersonInfoActivity._nickname = nickname
        tv_person_info_nickname_value.text = this@PersonInfoActivity._nickname

        // 更新个人资料
        mPresenter?.updateInfo()
    }

    private fun jumpInputMyIntro() {
        // 个人资料-修改简介
        ARouter.getInstance().build("/technician/activity/my_intro")
            .withString("parameter_text", profile)
            .navigation(this, 100)
    }

    private fun jumpSwitchAddressMap() {
        // 个人资料-服务地址-列表
        ARouter.getInstance().build("/technician/activity/switch_address_map")
            .navigation(this, 101)
    }

    private fun jumpServiceTime() {
        // 个人资料 - 营业时间
        ARouter.getInstance().build("/technician/activity/serviceTime")
            .navigation(this, 102)
    }

    /**
     * No request code is used; the refresh arrives through
     * onUpdateQualificationCertificatePhotoEvent instead.
     */
    private fun jumpQualificationCertificate() {
        // 个人资料-健康证
        ARouter.getInstance().build("/technician/activity/qualificationCertificate")
            .navigation(this)
    }

    private fun jumpInputNickName() {
        ARouter.getInstance()
            .build("/technician/activity/inputNickname")
            .withString("parameter_nick_name", this@PersonInfoActivity._nickname)
            .navigation(this, jump_input_nickname_request_code)
    }

    private fun jumpMyPhoto() {
        // Opened without a result; photo changes come back only through EventBus events.
        ARouter.getInstance().build("/technician/activity/myPhoto").navigation()
    }

    /**
     * An empty or unchanged headPhoto only refetches; a new one is cached into photoPath and sent
     * with updateInfo, whose success then refetches.
     */
    @Subscribe
    fun onUpdateInfoEvent(e: UpdateInfoSuccess) {
        root_person_info.post {
            //更换头像后请求更新数据
            if (_photoPath == e.headPhoto || e.headPhoto.isNullOrEmpty()) {
                mPresenter?.getInfo()
            } else {
                this._photoPath = e.headPhoto
                mPresenter?.updateInfo()
            }
        }
    }

    @Subscribe
    fun onUpdateQualificationCertificatePhotoEvent(e: UpdateQualificationCertificatePhotoEventSuccess) {
        root_person_info.post {
            mPresenter?.getInfo()
        }
    }

    override fun useEventBus(): Boolean = true

    /**
     * weekNumber is the index into chinese_weeks; isSelect is mutable so a chip's state can be
     * toggled in place through its tag.
     */
    private data class WeekBean(val label: String, val weekNumber: Int, var isSelect: Boolean = false)
}
