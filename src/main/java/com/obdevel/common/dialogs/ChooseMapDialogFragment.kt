/*
 * Shows a list of the navigation apps found installed on the device and, when a row is tapped,
 * hands the start and destination coordinates to MapUtil to launch that app, then closes.
 * Coordinates and names arrive through the arguments Bundle and are copied into fields in
 * setArguments before any view exists. afterLayout creates the adapter, and getViewHeight, reached
 * through settingHeight, fills that adapter with one row per detected app and sizes the dialog to
 * fit the rows. A tap maps the row's chooseType code to one MapUtil launch call.
 */
package com.obdevel.common.dialogs

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.R
import com.obdevel.common.utils.MapUtil
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.location.UserCurrentLaLongHelp

class ChooseMapDialogFragment : BaseDialogFragment() {

    private lateinit var mAdapter: RvAdapter

    /**
     * Destination coordinates stay 0.0 and the name empty when the Bundle lacks them, while the
     * start point falls back to the user's current location instead (see setArguments).
     */
    private var mDestinationLongitude = 0.0
    private var mDestinationLatitude = 0.0
    private var mDestinationName = ""
    private var mStartDestinationLongitude = 0.0
    private var mStartDestinationLatitude = 0.0
    private var mStartDestinationName = ""

    /**
     * Keys for the arguments Bundle plus the codes stored in Bean.chooseType; navigation matches
     * the literal values 1, 2 and 3, so these codes must stay equal to them.
     */
    object MapConfig {
        const val parameter_destination_longitude = "parameter_destination_longitude"
        const val parameter_destination_latitude = "parameter_destination_latitude"
        const val parameter_destination_name = "parameter_destination_name"
        const val parameter_start_destination_longitude = "parameter_start_destination_longitude"
        const val parameter_start_destination_latitude = "parameter_start_destination_latitude"
        const val parameter_start_destination_name = "parameter_start_destination_name"
        const val choose_map_amap = 0x01
        const val choose_map_baidu_map = 0x02
        const val choose_map_tencent_map = 0x03
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // A null Bundle leaves every field at its initial value, so the start point then stays at
        // 0.0 with an empty name rather than the current location.
        args?.let {
            mDestinationLongitude = args.getDouble(MapConfig.parameter_destination_longitude)
            mDestinationLatitude = args.getDouble(MapConfig.parameter_destination_latitude)
            mDestinationName = args.getString(MapConfig.parameter_destination_name, "")
            // Kotlin evaluates the fallback argument eagerly, so UserCurrentLaLongHelp is queried
            // even when the caller supplied a start point; its value is used only when the key is
            // absent.
            mStartDestinationLongitude = args.getDouble(MapConfig.parameter_start_destination_longitude, UserCurrentLaLongHelp.getLongitude())
            mStartDestinationLatitude = args.getDouble(MapConfig.parameter_start_destination_latitude, UserCurrentLaLongHelp.getLatitude())
            mStartDestinationName = args.getString(MapConfig.parameter_start_destination_name, UserCurrentLaLongHelp.getAddress())
        }
    }

    /**
     * getViewHeight also fills mAdapter, so this must not run before initRecyclerView has assigned
     * it, or the lateinit access throws.
     */
    override fun settingHeight(): Int = getViewHeight().toInt()

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_map

    /**
     * The adapter is created empty here; its rows are supplied later by getViewHeight.
     */
    override fun afterLayout(view: View) {
        UMUtils.postUmCustomEvent(context, "Navigation")
        initRecyclerView(view)
        val tvDialogChooseMapCancel: AppCompatTextView = requireView().findViewById(R.id.tv_dialog_choose_map_cancel)
        tvDialogChooseMapCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun initRecyclerView(view: View) {
        mAdapter = RvAdapter()
        val rvDialogChooseMap: RecyclerView = view.findViewById(R.id.rv_dialog_choose_map)
        rvDialogChooseMap.adapter = mAdapter
        // position indexes the list set in getViewHeight, so the tapped row's chooseType selects
        // which app to launch.
        mAdapter.setOnItemClickListener { _, _, position ->
            navigation(mAdapter.getItem(position).chooseType)
        }
    }

    /**
     * Sums the fixed parts (dp_10, dp_44 and three dp_20) and adds dp_50 per installed app; with
     * two apps found that is 10 + 44 + 60 + 100 = 214 dp if the dimens match their names. As a
     * side effect it also installs the row list into mAdapter.
     */
    private fun getViewHeight(): Float {
        val tvTopHeight = resources.getDimension(R.dimen.dp_10)
        val tvCancelHeight = resources.getDimension(R.dimen.dp_44)
        val tvCancelTopMargin = resources.getDimension(R.dimen.dp_20)
        val tvCancelBottomMargin = resources.getDimension(R.dimen.dp_20)
        val tvTitleHeight = resources.getDimension(R.dimen.dp_20)
        var viewHeight = tvTopHeight + tvCancelHeight + tvCancelTopMargin + tvCancelBottomMargin + tvTitleHeight
        val mutableList = mutableListOf<Bean>()
        if (MapUtil.isGdMapInstalled()) {
            mutableList.add(
                Bean(
                    MapConfig.choose_map_amap,
                    "高德地图"
                )
            )
        }
        if (MapUtil.isBaiduMapInstalled()) {
            mutableList.add(
                Bean(
                    MapConfig.choose_map_baidu_map,
                    "百度地图"
                )
            )
        }
        if (MapUtil.isTencentMapInstalled()) {
            mutableList.add(
                Bean(
                    MapConfig.choose_map_tencent_map,
                    "腾讯地图"
                )
            )
        }

        // With no app installed the user is told and the dialog closes, but execution continues,
        // so the adapter still gets an empty list and the height is only the fixed parts.
        if (mutableList.isEmpty()) {
            showToast("您手机未安装地图App，无法使用该功能")
            dismiss()
        }

        mAdapter.setNewInstance(mutableList)
        viewHeight += mutableList.size * resources.getDimension(R.dimen.dp_50)

        return viewHeight
    }

    private data class Bean(val chooseType: Int, val label: String)

    private class RvAdapter : BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.list_item_choose_map) {
        override fun convert(helper: BaseViewHolder, item: Bean) {
            // The divider is hidden only for the first row, so separators appear just between
            // items.
            helper.setVisible(R.id.line_list_item_choose_map, helper.layoutPosition != 0)
            helper.setText(R.id.tv_list_item_choose_map, item.label)
        }
    }

    /**
     * Logs the full route at error level, launches the app matching type, then always dismisses;
     * an unmatched type launches nothing but still closes the dialog.
     */
    private fun navigation(type: Int) {
        LogUtils.e(
            StringBuilder()
                .append("startLat=$mStartDestinationLatitude ")
                .append("startLon=$mStartDestinationLongitude ")
                .append("startAddress=$mStartDestinationName ")
                .append("endLat=$mDestinationLatitude ")
                .append("endLon=$mDestinationLongitude ")
                .append("endAddress=$mDestinationName ")
        )
        when (type) {
            //高德地图
            1 -> MapUtil.openGaoDeNavi(
                context,
                mStartDestinationLatitude,
                mStartDestinationLongitude,
                mStartDestinationName,
                mDestinationLatitude,
                mDestinationLongitude,
                mDestinationName
            )
            //百度地图
            2 -> MapUtil.openBaiDuNavi(
                context,
                mStartDestinationLatitude,
                mStartDestinationLongitude,
                mStartDestinationName,
                mDestinationLatitude,
                mDestinationLongitude,
                mDestinationName
            )
            //腾讯地图
            3 -> MapUtil.openTencentMap(
                context,
                mStartDestinationLatitude,
                mStartDestinationLongitude,
                mStartDestinationName,
                mDestinationLatitude,
                mDestinationLongitude,
                mDestinationName
            )
        }
        dismiss()
    }

}
