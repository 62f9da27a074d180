/*
 * Drives the app's push handling under Robolectric by handing built intents to receivers, a
 * service and an activity the way the platform would, then checking which screen opens, what sound
 * plays or what gets stored. Helper deliver resolves the receiver class from the manifest, so the
 * manifest entry decides which class runs, not the Kotlin reference passed in. The server is
 * served before each test and stopped after it. Tests that need a parent screen log in first, and
 * later screens are reached from that main activity. The WeChat test registers the test object
 * itself on EventBus and counts share events in a field.
 */
package com.obdevel.app.tech.push

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.obdevel.app.tech.App
import com.obdevel.app.tech.token.RefreshTokenAct
import com.obdevel.app.tech.wxapi.WXEntryActivity
import com.obdevel.baselib.push.RegistrationUtil
import com.obdevel.common.event.WxShareSuccess
import com.obdevel.stubserver.StubServer
import com.obdevel.tech.ui.activity.TechnicianMainActivity
import com.obdevel.tech.ui.activity.mine.GreenHandActivity
import com.obdevel.tech.ui.activity.mine.PersonInfoActivity
import com.obdevel.tech.ui.activity.mine.ServiceTimeActivity
import com.obdevel.tech.ui.activity.order.OrderDetailsActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.vivo.push.model.UPSNotificationMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Push messages handed to each receiver as Android delivers them, the sound a message names, and WeChat's share reply. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own server and no
     * state carries over between tests.
     */
    private val server = StubServer()
    private val phone = "13800000001"
    /**
     * A getter, so it reads the application Robolectric created for the current test rather than
     * one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        App.serve(server, phone)
    }

    @After
    fun stop() = server.stop()

    /**
     * Launches the app, enters the SMS code the server issued for this phone and waits for the
     * main screen. The activity it returns is what later App.reach calls are given.
     */
    private fun logIn() = App.reach<TechnicianMainActivity>(App.enterSmsCode(App.launch(), server, phone))

    /** As Android does: the receiver that the manifest names for [type] gets [intent]. */
    private fun deliver(type: Class<out BroadcastReceiver>, intent: Intent) {
        // getReceiverInfo throws NameNotFoundException when the manifest does not declare the
        // receiver, so a missing entry fails the test here.
        val name = app.packageManager.getReceiverInfo(ComponentName(app, type), 0).name
        (Class.forName(name).getConstructor().newInstance() as BroadcastReceiver).onReceive(app, intent.setClassName(app, name))
    }

    /**
     * The MiPushMessage travels under key_message. clicked sets isNotified, which is the opened
     * case in the first test. description supplies the text that the re-login screen must show.
     */
    private fun miMessage(action: String, extra: Map<String, String>, clicked: Boolean = false) = Intent(action)
        .putExtra("key_message", MiPushMessage().apply { this.extra = HashMap(extra); isNotified = clicked; description = "请重新登录" })

    @Test
    fun openedMessagesGoWhereTheirLinkSays() {
        val main = logIn()
        val no = server.addOrder(phone)
        // JPush extras arrive as a JSON string whose data field is itself JSON, which is why the
        // order number is escaped twice.
        deliver(JPushMsgReceiver::class.java, Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"link":"orderDetail","data":"{\"orderNo\":\"$no\"}","dataType":"1"}"""))
        // Getting the same number back as parameter_order_no shows that both JSON layers were
        // parsed.
        assertEquals(no, App.reach<OrderDetailsActivity>(main).intent.getStringExtra("parameter_order_no"))
        // On Xiaomi's RECEIVE_MESSAGE action, a clicked message carries its link in the extra map.
        deliver(MiPushMsgReceiver::class.java, miMessage("com.xiaomi.mipush.RECEIVE_MESSAGE", mapOf("link" to "techInfo"), clicked = true))
        App.reach<PersonInfoActivity>(main)
        // On Vivo, the clicked flag is an intent extra and the link rides in the message's params.
        deliver(VivoPushMsgReceiver::class.java, Intent("com.vivo.pushclient.action.RECEIVE").putExtra("clicked", true)
            .putExtra("notification_message", UPSNotificationMessage().apply { params = mapOf("link" to "techTime") }))
        App.reach<ServiceTimeActivity>(main)
        // OPPO opens the activity that the manifest names, with the message's key-values as extras.
        val oppo = Intent().setClassName(app, OPPOPushMessageActivity::class.java.name).putExtra("dataType", "1").putExtra("link", "techStudy")
        // The activity is opened directly, so the next screen is reached from it rather than from
        // main.
        App.reach<GreenHandActivity>(App.open(oppo))
    }

    @Test
    fun tokenMessageLeadsToReLogIn() {
        val main = logIn()
        // Nothing is tapped here; dataType 3 on a received notification alone must lead to the
        // re-login screen.
        deliver(JPushMsgReceiver::class.java, Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"dataType":"3","voiceContent":""}""").putExtra(JPushInterface.EXTRA_ALERT, "请重新登录"))
        App.reach<RefreshTokenAct>(main)
        // Xiaomi's arrived action has no alert extra, so the content checked next can only come
        // from the message's description.
        deliver(MiPushMsgReceiver::class.java, miMessage("com.xiaomi.mipush.MESSAGE_ARRIVED", mapOf("dataType" to "3")))
        assertEquals("请重新登录", App.reach<RefreshTokenAct>(main).intent.getStringExtra("content"))
    }

    @Test
    fun voiceMessagePlaysTheSoundItNames() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Each MediaPlayer's shadow is recorded, so the test can inspect the newest one.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Gives every source a 200 ms length and no preparation delay, so playback can reach its
        // end within a wait.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
        DataSource.setFileDescriptorTransform { _, offset -> "asset@$offset" } // the asset's place in the package names it
        // Produces the same DataSource the transform builds for an asset, so two sources are equal
        // exactly when they open the same asset offset.
        fun source(name: String) = DataSource.toDataSource("asset@" + app.assets.openFd(name).startOffset)
        deliver(MiPushMsgReceiver::class.java, miMessage("com.xiaomi.mipush.MESSAGE_ARRIVED",
            mapOf("dataType" to "2", "voiceContent" to "您有新订单，请及时接单")))
        // dataType 2 with this text must choose voice_jiedan.wav.
        App.waitFor { players.lastOrNull()?.dataSource == source("voice_jiedan.wav") }
        App.waitFor { players.last().state == ShadowMediaPlayer.State.END } // played through, then released
        // The OPPO activity takes the same key-values as extras and must pick a different file for
        // its text.
        App.open(Intent().setClassName(app, OPPOPushMessageActivity::class.java.name).putExtra("dataType", "2")
            .putExtra("voiceContent", "您的服务已完成"))
        App.waitFor { players.last().dataSource == source("voice_dianjiwancheng.wav") }
    }

    @Test
    fun huaweiTokenIsThePushId() {
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, as if the system
        // had started the service with this intent.
        Robolectric.buildService(HuaWeiPushMessageService::class.java, Intent("com.huawei.push.action.MESSAGING_EVENT")
            .putExtra("message_type", "new_token").putExtra("device_token", "hw-token-1")).create().startCommand(0, 1)
        // The new token must become the stored push registration id.
        assertEquals("hw-token-1", RegistrationUtil.instance()!!.getPushRegistration(app))
    }

    /**
     * Counts WxShareSuccess events received while this object is registered.
     */
    private var shared = 0

    @Subscribe
    fun onShare(e: WxShareSuccess) {
        shared++
    }

    @Test
    fun weChatShareReplyPostsItsEvent() {
        EventBus.getDefault().register(this)
        // The cancel reply comes first and the OK reply second, so a final count of 1 shows that
        // only ERR_OK posts the event.
        for (code in listOf(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK)) {
            // WeChat answers through the SDK's own channel, which starts <package>.wxapi.WXEntryActivity.
            val reply = Bundle().also { SendMessageToWX.Resp().apply { errCode = code; transaction = "share" }.toBundle(it) }
            reply.putString("wx_token_key", "com.tencent.mm.openapi.token")
            // send starts an activity instead of calling the app directly. The intent it started
            // is therefore taken from the shadow application and opened by hand.
            MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = reply; content = "weixin://sendresp" })
            val entry = App.open(org.robolectric.Shadows.shadowOf(app).nextStartedActivity)
            // Each reply, whatever its code, must land on WXEntryActivity, which then finishes
            // itself.
            assertTrue(entry is WXEntryActivity && entry.isFinishing)
        }
        assertEquals(1, shared)
        EventBus.getDefault().unregister(this)
    }
}
