/*
 * Plays a single video with the JZVideo player. The video is either a local file given by the
 * "path" extra or a remote address given by the "url" extra. A local file also gets a poster frame
 * loaded through Glide. Back presses go to the player first, and all playback is released when the
 * activity pauses.
 */
package com.rentano.xiangxun.ui.activity

import android.net.Uri
import android.widget.ImageView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.bumptech.glide.Glide

import java.io.File

import org.jetbrains.anko.sdk27.coroutines.onClick

class VideoPlayActivity : BaseActivity() {

    override fun initView() {
        // Both extras must be present, or the non-null assertions throw. A non-empty path is
        // chosen over the URL.
        val path = intent.getStringExtra("path")!!
        val url = intent.getStringExtra("url")!!
        val jz_video : JzvdStd = findViewById(R.id.jz_video)
        if (path.length > 0){
            jz_video.setUp(path, "")
            Glide.with(App.context).load(Uri.fromFile(File(path))).into(jz_video.posterImageView)
        }else{
            jz_video.setUp(url, "")
        }


        jz_video.startVideo()

        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
    }

    override fun onBackPressed() {
        // When Jzvd reports that it handled the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initData() {

    }
}
