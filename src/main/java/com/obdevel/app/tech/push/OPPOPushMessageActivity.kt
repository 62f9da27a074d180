/*
 * Shows nothing of its own: it opens from a push notification, logs every extra it was started
 * with, then acts on the "dataType" extra and closes itself. Type "2" plays a bundled sound picked
 * from the "voiceContent" text. Any other type hands the "link" and "data" extras to CMPushUtil's
 * jump. All three branches, including the one with no extras, call finish().
 */
package com.obdevel.app.tech.push

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.obdevel.common.voice.VoiceMange

class OPPOPushMessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        val sb = StringBuilder()
        val extras = intent.extras
        if (extras != null) {
            val keys: Set<String?>? = extras.keySet()
            if (keys != null) {
                for (key in keys) {
                    // The separator goes in only before the second and later entries, so the log
                    // has no leading or trailing newline.
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    // A null value is replaced by "", so its class is logged as java.lang.String
                    // rather than causing a crash.
                    val `object` = intent.extras?.get(key) ?: ""
                    sb.append("$key = " + `object` + " class = " + `object`.javaClass.name)
                }
            }
        }
        LogUtils.dTag("OPPOPushMessageActivity", sb.toString())
        //获取notification传递过来的参数
        var dataType = "";
        var link = "";
        var dataJson = "";
        //语音数据
        var voiceData = ""
        val ref: Bundle? = intent.extras
        if (ref != null) {
            // Bundle.getString with a default returns "" when the key is missing, null or not a
            // String, so a numeric 2 also falls to the else branch.
            dataType = ref.getString("dataType", "")
            val msg = "dataType= " + dataType + "   " + dataType.javaClass
            println(msg);
            if (dataType == "2") {
                //语音通知
                voiceData = ref.getString("voiceContent", "")
                val voiceMsg = "voiceContent= " + voiceData + "   " + voiceData.javaClass
                println(voiceMsg);
                //根据内容，选择对应的音频
                var mp3Name = ""
                // The first matching phrase wins, so text containing both "新订单" and "即将结束" plays
                // voice_jiedan.wav. Text matching none leaves mp3Name empty and plays nothing.
                if (voiceData.contains("新订单")) {
                    mp3Name = "voice_jiedan.wav"
                } else if (voiceData.contains("服务已开始")) {
                    mp3Name = "voice_dianjikaishi.wav"
                } else if (voiceData.contains("即将结束")) {
                    mp3Name = "voice_daojishi.wav"
                } else if (voiceData.contains("服务已完成")) {
                    mp3Name = "voice_dianjiwancheng.wav"
                } else if (voiceData.contains("点击服务完成")) {
                    mp3Name = "voice_chaoshi.wav"
                }
                if (mp3Name.isNotEmpty()) {
                    // The safe call skips playback when createVoiceMange returns null.
                    val voiceManage: VoiceMange? = VoiceMange.createVoiceMange();
                    voiceManage?.playWav(this, mp3Name)
                }
                finish();
                return
            } else {
                //其他通知
                link = (ref.get("link") ?: "").toString()
                dataJson = (ref.get("data") ?: "").toString()
                CMPushUtil.get().toJumpActivity(link, dataJson)
                finish();
            }
        } else {
            finish();
        }
    }
}
