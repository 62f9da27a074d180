/*
 * Exercises the technician's profile screens under Robolectric with native graphics, so real
 * bitmaps can be written and compressed for the picture picker. Each test logs in first, and
 * openProfile stores the main screen in the lateinit main that reopen needs, so openProfile must
 * run before reopen. Child screens are opened with App.reach and their results are handed back
 * with back. covered pauses and stops a parent, as Android would when a child hides it. Pictures
 * go through pick, which feeds a compressed LocalMedia to the picker's onActivityResult as the
 * gallery would. Assertions check both the screens and the server's account record through
 * server.acc(phone).
 */
package com.obdevel.app.tech.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.entity.LocalMedia
import androidx.test.platform.app.InstrumentationRegistry
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.obdevel.app.tech.dialog
import com.obdevel.app.tech.push.CMPushUtil
import com.obdevel.tech.api.UserEvaluateBean
import com.obdevel.tech.ui.activity.mentor.MentorBindingActivity
import com.obdevel.tech.ui.activity.mentor.MentorBindingApplyUnbindAct
import com.obdevel.tech.ui.activity.mine.UserEvaluationActivity
import com.obdevel.tech.ui.activity.mine.AddMyPhotoActivity
import com.obdevel.baselib.api.ChooseCityBean
import com.obdevel.common.view.SearchEditView
import com.obdevel.common.view.WheelView
import com.obdevel.tech.ui.activity.city.ChooseCityAc
import com.obdevel.tech.ui.activity.city.SwitchAddressActivity
import com.obdevel.tech.ui.activity.mine.QualificationCertificateAct
import com.obdevel.tech.ui.activity.mine.QualificationCertificatePreviewAct
import com.obdevel.tech.ui.activity.mine.SettingDefaultHeadActivity
import com.youth.banner.Banner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import android.widget.TextView
import com.obdevel.app.tech.App
import com.obdevel.app.tech.R
import com.obdevel.app.tech.tap
import com.obdevel.app.tech.type
import com.obdevel.app.tech.view
import com.obdevel.stubserver.StubServer
import com.obdevel.stubserver.addComment
import com.obdevel.stubserver.offerMentor
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.InputNicknameActivity
import com.obdevel.tech.ui.activity.mine.MyIntroActivity
import com.obdevel.tech.ui.activity.mine.PersonInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The profile screens (info, nickname, intro, photos, certificates, real-person check, city) against the stand-in server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {
    private val server = StubServer()
    private val phone = "13800000002"

    @Before
    fun start() {
        // Wires the app to this server and phone before any screen starts.
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /** Logs in, opens the Mine tab and from it the profile. */
    private fun openProfile(): PersonInfoActivity {
        // Sets main as a side effect; reopen reads it.
        main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        return reopen()
    }

    private lateinit var main: TechnicianMainActivity

    /** Opens the profile from the Mine tab and waits for it to load. */
    private fun reopen(): PersonInfoActivity {
        main.tap(R.id.btn_tech_mine_jump_person_info)
        // The phone field is filled only once the profile request has answered, so non-empty text
        // marks the screen as loaded.
        return App.reach<PersonInfoActivity>(main).also { App.waitFor { it.text(R.id.tv_person_info_phone).isNotEmpty() } }
    }

    /** Pauses and stops [screen] as Android does once another screen covers it (it goes on reloading behind, with its loading dialog). */
    private fun covered(screen: Activity) = InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(screen); callActivityOnStop(screen) }

    /**
     * TextView text is never null, so an unset field reads as "", which the certificate test's
     * first assertion relies on.
     */
    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /** Hands the result of [child], once it has finished, back to [parent] as Android does. */
    private fun <T : Activity> back(child: Activity, parent: T): T {
        // Runs queued work first, so the child's finish has been processed before isFinishing is
        // checked.
        App.idle()
        assert(child.isFinishing)
        // Passes the child's own launch intent as the request, so the parent's shadow can match
        // the result to the request code it started with.
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        // Runs queued work again, so whatever the parent does in onActivityResult, such as
        // refreshing its fields, has happened before the caller asserts.
        App.idle()
        return parent
    }

    /** A picture file, as the gallery holds it. */
    private fun picture(name: String, color: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).also { f ->
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        // Writes a 40×40 PNG in a single colour; each caller uses a different colour, so each
        // picture's contents differ.
        f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens the picker by [tap] (past its own 800 ms click guard) and chooses [file] as the gallery hands it back, compressed as asked. */
    private fun pick(file: File, tap: () -> Unit) {
        App.pause(800)
        tap()
        // The tap must start the picker by intent; the assertion fails early if any other activity
        // was started.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PictureSelectorActivity::class.java.name, intent.component!!.className)
        // The picker is opened only so that its onActivityResult can run.
        val picker = App.open(intent)
        val media = LocalMedia().apply {
            // The path, real path and compress path all point at the one file, so whichever of
            // them the app reads, it gets this PNG.
            path = file.path; realPath = file.path; mimeType = "image/png"; isCompressed = true; compressPath = file.path
        }
        // Delivers the chosen media to the picker's own onActivityResult with request code 166, as
        // a list under the selectList extra.
        shadowOf(picker).callOnActivityResult(166, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selectList", arrayListOf(media)))
        // Lets the upload and the screen's refresh that follow the selection run.
        App.idle()
    }

    private fun RecyclerView.cell(position: Int): View {
        // Holders exist only for rows that are laid out, so this waits until the row is bound
        // before returning its view.
        App.waitFor { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun photosAreAddedMadeHeadAndDeleted() {
        val info = openProfile()
        info.tap(R.id.cl_person_info_person_photo)
        // Covering the profile lets it reload behind the photo screen, so the photo count checked
        // at the end reflects the deletions.
        val photos = App.reach<AddMyPhotoActivity>(info).also { covered(info) }
        val grid = photos.view<RecyclerView>(R.id.rv_add_my_photo)
        for ((i, color) in listOf(Color.RED, Color.BLUE).withIndex()) {
            // Row i is clicked once i photos are stored: row 0 while there are none, row 1 after
            // the first, the row just past the last photo.
            pick(picture("p$i.png", color)) { grid.cell(i).findViewById<View>(R.id.iv_grid_add_my_photo).performClick() }
            // For i=0 the first photo becomes head on its own; for i=1 it stays head while the
            // count reaches 2.
            App.waitFor { server.acc(phone).photos.size == i + 1 && server.acc(phone).photos[0].isHead == 1 }
        }
        // The second photo, from the banner, becomes the head photo.
        val banner = photos.view<Banner<*, *>>(R.id.banner_add_my_photo)
        // realCount counts only the photos; position 2 is then taken as the second photo, because
        // the banner's pages are offset by one.
        App.waitFor { banner.realCount == 2 }
        banner.currentItem = 2
        App.idle()
        ((banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView).performClick()
        val head = App.reach<SettingDefaultHeadActivity>(photos)
        head.tap(R.id.btn_setting_default_head)
        // Exactly one photo stays marked as head: the second gains the mark and the first loses
        // it.
        App.waitFor { server.acc(phone).photos[1].isHead == 1 && server.acc(phone).photos[0].isHead == 0 }
        // Deleting the first leaves one, which can't be deleted.
        App.pause(600)
        // Deletes row 0, the first photo, so the server keeps only the photo that is now head.
        grid.cell(0).findViewById<View>(R.id.btn_grid_add_my_photo_delete).performClick()
        App.waitFor { server.acc(phone).photos.size == 1 }
        App.pause(600)
        // With one photo left, the delete is refused with the toast below and the server keeps the
        // photo.
        grid.cell(0).findViewById<View>(R.id.btn_grid_add_my_photo_delete).performClick()
        App.toast("已经是最后一张啦，不能再删了")
        photos.finish()
        // The profile's own photo list, refreshed behind the photo screen, must show the single
        // photo left.
        App.waitFor { info.view<RecyclerView>(R.id.tv_person_info_person_photo).adapter!!.itemCount == 1 }
    }

    @Test
    fun certificatesAreAddedReplacedAndDeleted() {
        val info = openProfile()
        // No certificate exists yet, so the status text is empty.
        assertEquals("", info.text(R.id.tv_person_info_qualification_value))
        info.tap(R.id.cl_person_info_qualification)
        val certs = App.reach<QualificationCertificateAct>(info).also { covered(info) }
        pick(picture("health.png", Color.GREEN)) { certs.tap(R.id.iv_qualification_certificate_health) }
        App.waitFor { server.acc(phone).certificates.map { it.name } == listOf("健康证") }
        // The covered profile reloads and marks the qualification as uploaded.
        App.waitFor { info.text(R.id.tv_person_info_qualification_value) == "已上传" }
        // Replaced from its preview.
        val first = server.acc(phone).certificates[0].photoPath
        certs.tap(R.id.iv_qualification_certificate_health)
        val preview = App.reach<QualificationCertificatePreviewAct>(certs)
        pick(picture("health2.png", Color.YELLOW)) { preview.tap(R.id.btn_qualification_certificate_preview_change) }
        // The preview finishes after the new pick, and its result goes back to certs; the server
        // must still hold a single certificate.
        back(preview, certs)
        App.waitFor { server.acc(phone).certificates.single().photoPath != first }
        // Another certificate, added and deleted.
        val grid = certs.view<RecyclerView>(R.id.rv_qualification_certificate_other)
        // While there are no other certificates, row 0 of this grid is the add tile.
        pick(picture("other.png", Color.CYAN)) { grid.cell(0).findViewById<View>(R.id.iv_grid_item_qualification_certificate).performClick() }
        App.waitFor { server.acc(phone).certificates.size == 2 && grid.adapter!!.itemCount == 2 }
        App.pause(600)
        // After the add, row 0 is the new certificate; deleting it leaves only the health
        // certificate.
        grid.cell(0).findViewById<View>(R.id.btn_grid_item_qualification_certificate_delete).performClick()
        App.waitFor { server.acc(phone).certificates.map { it.name } == listOf("健康证") }
    }

    @Test
    fun realPersonCheckFailsAndLeavesTheProfileUnverified() {
        val info = openProfile()
        info.tap(R.id.root_person_info_identity_auth)
        App.toast("认证失败")
        // The check fails with the toast above, yet the server has issued a certifyId, so the
        // request went out before the failure.
        assertNotNull(server.acc(phone).certifyId)
        // The status text stays empty, so only its hint shows, and the entry stays enabled for
        // another try.
        assertEquals("未填写", info.view<TextView>(R.id.tv_person_info_identity_auth_status).hint)
        assertTrue(info.view<View>(R.id.root_person_info_identity_auth).isEnabled)
    }

    @Test
    fun mentorBindingIsAgreedThenUnbindingAppliedFor() {
        // Seeds a mentor offer for this phone, which the binding screen loads.
        server.offerMentor(phone, "李导师", "13900000000")
        main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        CMPushUtil.get().toJumpActivity("techProxy", "") // the push "导师绑定", opened
        val mentor = App.reach<MentorBindingActivity>(main)
        App.waitFor { mentor.text(R.id.tv_mentor_binding_mentor_name) == "李导师" }
        mentor.tap(R.id.btn_mentor_binding_pact_agree)
        App.idle()
        // Agreeing to the pact opens a confirmation dialog, and binding happens only when its
        // agree button is clicked.
        mentor.dialog()!!.requireView().findViewById<View>(R.id.btn_btn_dialog_mentor_binding_agree_bind_agree).performClick()
        // The server records state 1 on binding, and the screen then shows the bound text.
        App.waitFor { server.acc(phone).mentor?.state == 1 && mentor.text(R.id.tv_mentor_binding_bind_status) == "已绑定" }
        mentor.tap(R.id.btn_mentor_binding_apply_unbind)
        val unbind = App.reach<MentorBindingApplyUnbindAct>(mentor)
        unbind.tap(R.id.btn_mentor_binding_apply_unbind)
        // An empty reason is refused with a toast before any request is sent.
        App.toast("请填写解除绑定的理由")
        unbind.type(R.id.et_mentor_binding_apply_unbind_reason, "搬家到外地")
        unbind.tap(R.id.btn_mentor_binding_apply_unbind)
        // The screen finishes once the server has accepted the application.
        App.waitFor { unbind.isFinishing }
        assertEquals("搬家到外地", server.acc(phone).mentor!!.auditReason)
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(mentor) // back on the binding screen
        // The binding screen reloads on that start, and the server now holds the application with
        // its reason.
        App.waitFor { mentor.text(R.id.tv_mentor_binding_apply_unbind_state) == "等待审核中" }
    }

    @Test
    fun evaluationsShowTotalsAndFilterByTab() {
        // Seeds three comments scored 5, 3 and 2, and only the first has a file, so the five tabs
        // count 3, 1, 1, 1 and 1.
        server.addComment(phone, "张先生", 5, "手法专业", files = "http://127.0.0.1:1/a.png")
        server.addComment(phone, "赵女士", 3, "一般")
        server.addComment(phone, "钱先生", 2, "迟到了")
        main = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))
        main.tap(R.id.ll_view_chu_mo_bottom_tool_bar_mine)
        App.pause(600)
        main.view<RecyclerView>(R.id.rv_tech_mine_hot_recommend).cell(2).performClick() // 用户评价
        val evaluations = App.reach<UserEvaluationActivity>(main)
        val tabs = evaluations.view<TabLayout>(R.id.tab_layout_user_evaluate)
        fun number(tab: Int) = tabs.getTabAt(tab)!!.customView!!.findViewById<TextView>(R.id.tv_view_user_evaluate_tab_layout_item_number).text.toString()
        App.waitFor { (0..4).map(::number) == listOf("3", "1", "1", "1", "1") }
        val list = evaluations.view<RecyclerView>(R.id.rv_income_statistics)
        // Reads the adapter's data rather than the views, so the order is checked whatever rows
        // are on screen.
        fun comments() = (list.adapter as BaseQuickAdapter<UserEvaluateBean, *>).data.map { it.comment }
        // The expected order is the reverse of the order in which the comments were seeded.
        App.waitFor { comments() == listOf("迟到了", "一般", "手法专业") }
        tabs.getTabAt(4)!!.select() // 差评
        // Only the 2-star comment is left under this tab.
        App.waitFor { comments() == listOf("迟到了") }
        tabs.getTabAt(1)!!.select() // 有图
        // Only the comment with a file is left under this tab.
        App.waitFor { comments() == listOf("手法专业") }
    }

    @Test
    fun cityIsChosenFromHotCitiesLettersAndSearch() {
        val info = openProfile()
        info.tap(R.id.cl_person_info_address)
        // AMap's MapView draws through its native library, which the JVM can't load: the map has no views, so the screen,
        // whose first layout looks up the map's compass, is run without being laid out on a window.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Driven through its lifecycle by hand and never made visible, so it is not attached to a
        // window and no layout pass runs.
        val address = Robolectric.buildActivity(SwitchAddressActivity::class.java, intent).create().start().postCreate(null).resume().get()
        address.tap(R.id.tv_switch_address)
        val city = App.reach<ChooseCityAc>(address)
        val hot = city.view<RecyclerView>(R.id.rv_view_choose_city_head)
        val all = city.view<RecyclerView>(R.id.rv_choose_city)
        fun names() = (all.adapter as BaseQuickAdapter<ChooseCityBean, *>).data.map { it.name }
        // Five hot cities, and twelve cities in the full list.
        App.waitFor { hot.adapter!!.itemCount == 5 && names().size == 12 }
        assertEquals(listOf("北京市", "成都市", "长沙市", "重庆市"), names().take(4)) // by first letter
        // Searching by an initial: X matches exactly these two cities, in this order.
        city.view<SearchEditView>(R.id.choose_city_et_choose_city_search).editView.setText("X")
        App.waitFor { names() == listOf("西安市", "厦门市") }
        // Searching by a character in the name leaves one city.
        city.view<SearchEditView>(R.id.choose_city_et_choose_city_search).editView.setText("长")
        App.waitFor { names() == listOf("长沙市") }
        App.pause(600)
        all.cell(1).performClick() // the header of hot cities is row 0
        // The city screen finishes with its choice, which back hands to the address screen, where
        // the choice is shown.
        back(city, address)
        assertEquals("长沙市", address.text(R.id.tv_switch_address))
        // From the hot cities.
        address.tap(R.id.tv_switch_address)
        val again = App.reach<ChooseCityAc>(address)
        val hotAgain = again.view<RecyclerView>(R.id.rv_view_choose_city_head)
        App.waitFor { hotAgain.adapter!!.itemCount == 5 }
        App.pause(600)
        // Hot-city row 1 is the one expected to read 上海市.
        hotAgain.cell(1).performClick()
        back(again, address)
        assertEquals("上海市", address.text(R.id.tv_switch_address))
    }

    @Test
    fun nicknameAndIntroAreSavedAndShownOnReopening() {
        val info = openProfile()
        info.tap(R.id.cl_person_info_nickname)
        val nick = App.reach<InputNicknameActivity>(info)
        // Input that is only spaces counts as empty: a toast appears and the screen stays open.
        nick.type(R.id.et_input_nickname, "   ")
        nick.tap(R.id.btn_input_nickname_finish)
        App.toast("请输入昵称")
        assertFalse(nick.isFinishing)
        // Surrounding spaces are trimmed before saving; the server check below expects the name
        // without them.
        nick.type(R.id.et_input_nickname, "  小王师傅 ")
        nick.tap(R.id.btn_input_nickname_finish)
        back(nick, info)
        info.tap(R.id.ll_person_info_intro)
        val intro = App.reach<MyIntroActivity>(info)
        intro.type(R.id.intro_et, "十年推拿经验")
        // The intro is saved from the toolbar's right button.
        intro.tap(R.id.btn_common_toolbar_right)
        back(intro, info)
        info.tap(R.id.cl_person_info_order_distance)
        // Lets the dialog opened by the tap be created before it is read.
        App.idle()
        val distance = info.dialog()!!.requireView()
        distance.findViewById<WheelView>(R.id.wheel_view_dialog_choose_order_distance).value = 3 // 20KM
        distance.findViewById<View>(R.id.btn_dialog_choose_order_distance_confirm).performClick()
        // All three edits are waited on in one check against the server's account.
        App.waitFor { server.acc(phone).run { profile == "十年推拿经验" && nickName == "小王师傅" && orderDistance == 20 } }
        info.finish()
        // The profile is finished and opened again from main, so the values below come from a
        // fresh load and not from the old screen.
        val again = reopen()
        assertEquals("小王师傅", again.text(R.id.tv_person_info_nickname_value))
        assertEquals("十年推拿经验", again.text(R.id.tv_person_info_intro))
        assertEquals("20KM", again.text(R.id.tv_person_info_order_distance_range))
        App.screenshot(again, "person_info")
    }
}
