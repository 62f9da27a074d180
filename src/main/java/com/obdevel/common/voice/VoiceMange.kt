/*
 * Plays asset sound files one after another through a single shared MediaPlayer. playWav queues a
 * file name and starts playback if nothing is playing. When a clip finishes, the completion
 * listener starts the next queued name, or releases the player once the queue is empty, and an
 * error also releases it. The player is created lazily and is built again by the next playWav
 * after a release.
 */
package com.obdevel.common.voice

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import com.blankj.utilcode.util.LogUtils

class VoiceMange {


  private var mContext: Context? = null
  private var mMediaPlayer: MediaPlayer? = null


  private var voiceFileNameList: MutableList<String> = ArrayList()


  fun playWav(context: Context?, fileName: String) {
    if (mMediaPlayer == null) {
      mMediaPlayer = MediaPlayer()
      mMediaPlayer?.setOnErrorListener(mOnErrorListener)
      //播放结束
      mMediaPlayer?.setOnCompletionListener {
        if (voiceFileNameList.isNotEmpty()) {
          startPlay()
        } else {
          release()
        }
      }
    }
    mContext = context?.applicationContext
    voiceFileNameList.add(fileName)
    if (voiceFileNameList.isNotEmpty()) {
      startPlay()
    }
    LogUtils.d("推送---播放语音文件", voiceFileNameList,fileName)
  }

  /**
   * Does nothing while a clip is playing. The head of the queue is removed only after the player
   * has been started with its descriptor.
   */
  private fun startPlay() {
    if (!isPlay()) {
      var afd: AssetFileDescriptor? = null
      mContext?.let {
        afd = it.assets?.openFd(voiceFileNameList[0])
      }
      if (afd != null) {
        mMediaPlayer?.let {
          it.reset()
          it.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
          it.prepare()
          it.start()
        }
        afd!!.close()
        voiceFileNameList.removeAt(0)
      }
      if (afd == null){
        LogUtils.d("推送---未获取到语音文件", voiceFileNameList)
      }
    }
  }

  private val mOnErrorListener: MediaPlayer.OnErrorListener by lazy {
    MediaPlayer.OnErrorListener { _, _, _ ->
      release()
      false
    }
  }


  private fun release() {
    mMediaPlayer?.stop()
    mMediaPlayer?.release()
    mMediaPlayer = null
    mContext = null
  }


  private fun isPlay(): Boolean {
    return mMediaPlayer?.isPlaying ?: false
  }



  companion object {
    private var instance: VoiceMange? = null
    /**
     * Creates one shared instance with a double check, and the null test outside the lock skips
     * locking once the instance exists.
     */
    fun createVoiceMange(): VoiceMange? {
      if (instance == null) {
        synchronized(VoiceMange::class.java) {
          if (instance == null) {
            instance = VoiceMange()
          }
        }
      }
      return instance
    }
  }
}
