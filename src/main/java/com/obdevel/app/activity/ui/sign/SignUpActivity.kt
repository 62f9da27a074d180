/*
 * Shows the sign-up form for one activity and one first-level catalog entry, both passed in as
 * Parcelable intent extras, and lets the user build a list of projects to enter. Startup in
 * createLater checks the two ids, sets the toolbar, wires the list and buttons, then fills the
 * read-only summary fields. Projects come back from ChooseAttendedProjectAct through
 * onActivityResult and replace the adapter's list, and tapping a row's child view removes that
 * entry. On submit the presenter reads the activity id, catalog id and comma-joined project ids
 * through the View methods; on success the screen opens the success page and closes itself.
 */
package com.obdevel.app.activity.ui.sign

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.obdevel.app.activity.R
import com.obdevel.app.activity.adapter.ActivitySignUpAdapter
import com.obdevel.app.activity.api.ActivityListBean
import com.obdevel.app.activity.api.ActivityListChildBean
import com.obdevel.app.activity.api.ChooseAttendedProjectBean
import com.obdevel.app.activity.ui.choose.ChooseAttendedProjectAct
import com.obdevel.app.activity.ui.sign.mvp.SignUpContract
import com.obdevel.app.activity.ui.sign.mvp.SignUpPresenter
import com.obdevel.baselib.ui.BaseMvpActivity
import com.jaeger.library.StatusBarUtil
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil

/**
 * Desc         : 技师活动 - 活动报名申请页
 */
@Route(path = "/activity/activity/activitySignUp")
class SignUpActivity : BaseMvpActivity<SignUpContract.View, SignUpPresenter>(),
    SignUpContract.View {

    companion object {
        const val parameter_super_activity_list_bean = "parameter_super_activity_list_bean"
        const val parameter_child_activity_list_bean = "parameter_child_activity_list_bean"

        /**
         * Links the chooser launch in jumpChooseProject to the request-code check in
         * onActivityResult.
         */
        private const val parameter_jump_choose_attended_project_request_code = 0X001
    }

    /**
     * Falls back to an empty bean when the extra is missing, so getActivityId then reports -1 and
     * createLater closes the screen.
     */
    private val _superActListBean: ActivityListBean by lazy {
        intent?.extras?.getParcelable(parameter_super_activity_list_bean)
            ?: ActivityListBean()
    }

    private val _childActListBean: ActivityListChildBean by lazy {
        intent?.extras?.getParcelable(parameter_child_activity_list_bean)
            ?: ActivityListChildBean()
    }

    private val mAdapter: ActivitySignUpAdapter by lazy { ActivitySignUpAdapter() }

    override fun createPresenter(): SignUpPresenter = SignUpPresenter()

    override fun afterLayoutRes(): Int = R.layout.activity_sign_up

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // Either id is -1 when its extra was missing or its field was null, and the screen closes
        // before any view is set up.
        if (getActivityId() == -1 || getCatalogFirstId() == -1) {
            finish()
            return
        }
        setToolbarNavigationTitle(
            findViewById(R.id.toolbar_sign_up),
            "报名",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        initRecyclerView()
        initEvent()
        setupDefault()
    }

    // region implements SignUpContract.view
    override fun getActivityId(): Int {
        return _superActListBean.activityId ?: -1
    }

    override fun getCatalogFirstId(): Int {
        return _childActListBean.catalogFirstId ?: -1
    }

    /**
     * Joins ids with commas and no trailing separator: ids 3, 7, 9 give "3,7,9", an empty list
     * gives an empty string, and a row with no projectId contributes -1.
     */
    override fun getProjectIds(): String {
        val sb = StringBuilder()
        getProjectIdsInt().forEach { id ->
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(id)
        }
        return sb.toString()
    }

    override fun onApplySignUpActivitySuccess() {
        jumpSubmitSuccess()
    }
    // endregion


    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_sign_up)?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.adapter = mAdapter
            it.isNestedScrollingEnabled = false
        }
        mAdapter.setEmptyView(createEmptyView())
        // Any child click in a row removes that row, then the button state is refreshed because
        // the list may now be empty.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.removeAt(position)
            updateAddProjectVisibility()
        }
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_sign_up_add_project)?.let {
            it.setOnClickListener { jumpChooseProject() }
        }
        findViewById<AppCompatTextView>(R.id.btn_sign_up_submit)?.let {
            it.setOnClickListener { mPresenter?.httpApplySignUpActivity() }
        }
    }

    private fun setupDefault() {
        // Known codes put a section label before the activity name, so code "cut" with name "A"
        // gives "<label> - A"; an unknown code leaves just the name, or an empty string when the
        // name is null.
        val labelId = when (_superActListBean.code) {
            "cut" -> "满减专区"
            "discount" -> "折扣专区"
            "new_project" -> "新品推荐"
            else -> ""
        }
        val activityLabel = labelId.let {
            var result = it
            if (result.isEmpty()) {
                result = _superActListBean.activityName ?: ""
            } else {
                result += " - ${_superActListBean.activityName ?: ""}"
            }
            result
        }
        // For cut, fullAmount and cutAmount each go through ValueUtil.moneyPointsTransition; for
        // discount, rate is divided by 100 first, so rate 85 passes 0.85 to
        // discountRateTransition; new_project gets a fixed text and other codes nothing.
        val priceRules = when (_superActListBean.code) {
            "cut" -> "满${ValueUtil.moneyPointsTransition(_superActListBean.fullAmount ?: 0)}减${
                ValueUtil.moneyPointsTransition(
                    _superActListBean.cutAmount ?: 0
                )
            }"
            "discount" -> "${ValueUtil.discountRateTransition((_superActListBean.rate ?: 0).let {
                LogUtils.d( "折扣：$it")
                it / 100F
            })}"
            "new_project" -> "无"
            else -> ""
        }
        // Only cut and discount show a start-end range; each timestamp is multiplied by 1000
        // before formatting, and a null time becomes 0.
        val activityTime = when (_superActListBean.code) {
            "cut", "discount" -> {
                "${
                    TimeUtils.getDateTimerToString(
                        (_superActListBean.startTime ?: 0) * 1000,
                        "yyyy-MM-dd HH:mm"
                    )
                } - ${
                    TimeUtils.getDateTimerToString(
                        (_superActListBean.endTime ?: 0) * 1000,
                        "yyyy-MM-dd HH:mm"
                    )
                }"
            }
            "new_project" -> "无"
            else -> ""
        }
        findViewById<AppCompatTextView>(R.id.tv_sign_up_activity_name_value)?.let {
            it.text = activityLabel
        }
        findViewById<AppCompatTextView>(R.id.tv_sign_up_type_value)?.let {
            it.text = _childActListBean.catalogFirstName ?: ""
        }
        findViewById<AppCompatTextView>(R.id.tv_sign_up_price_rules_value)?.let {
            it.text = priceRules
        }
        findViewById<AppCompatTextView>(R.id.tv_sign_up_activity_time_value)?.let {
            it.text = activityTime
        }

        // At this point the adapter is still empty, so the add button starts hidden and submit
        // starts with the color_E2E4EA background.
        updateAddProjectVisibility()
    }

    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(this).inflate(
            R.layout.view_list_item_sign_up_empty,
            null,
            false
        ).also {
            // With no projects the empty view takes the add button's place as the way into the
            // chooser.
            it.findViewById<View>(R.id.ll_view_list_item_sign_up_empty).setOnClickListener {
                jumpChooseProject()
            }
        }
        return emptyView
    }

    /**
     * An empty list hides the add button and gives submit the color_E2E4EA background; a non-empty
     * list shows the button and uses color_F14849. Only the colour changes here.
     */
    private fun updateAddProjectVisibility() {
        val empty = mAdapter.data.isEmpty()
        findViewById<AppCompatTextView>(R.id.btn_sign_up_add_project)?.visibility =
            if (empty) View.INVISIBLE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.btn_sign_up_submit).setBackgroundColor(
            ContextCompat.getColor(
                this,
                if (empty) R.color.color_E2E4EA else R.color.color_F14849
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, or with any result code other than RESULT_OK, leave
        // the list unchanged.
        if (requestCode == parameter_jump_choose_attended_project_request_code) {
            if (resultCode == RESULT_OK) {
                resultDataChooseAttendedProject(data)
            }
        }
    }

    private fun resultDataChooseAttendedProject(data: Intent?) {
        // The returned list replaces the adapter contents rather than being appended; a missing
        // intent or extra changes nothing.
        data?.getParcelableArrayListExtra<ChooseAttendedProjectBean>("parameter_result_data")
            ?.let {
                mAdapter.setList(it)
                updateAddProjectVisibility()
            }
    }

    private fun getProjectIdsInt(): List<Int> =
        mAdapter.data.map { it.projectId ?: -1 }

    private fun jumpChooseProject() {
        // Sends limitNum and the current project ids, so the chooser receives the existing
        // selection; null fields are sent as -1.
        ChooseAttendedProjectAct.start(
            this,
            _superActListBean.activityId ?: -1,
            _childActListBean.catalogFirstId ?: -1,
            _childActListBean.limitNum ?: -1,
            getProjectIdsInt(),
            parameter_jump_choose_attended_project_request_code
        )
    }

    private fun jumpSubmitSuccess() {
        ARouter.getInstance().build("/activity/activity/activitySignUpSuccess")
            .navigation(this)
        // Finishing after navigating takes the form off the back stack, so going back from the
        // success page does not reopen the submitted form.
        finish()
    }

}
