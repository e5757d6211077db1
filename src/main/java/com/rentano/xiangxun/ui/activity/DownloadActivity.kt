/*
 * Fills a details screen from string extras on the launching Intent: seven of them go straight
 * into text views, and the "img" extra is passed to XImage.loadImage for iv_1. Tapping the hash
 * view copies its displayed text to the system clipboard. btn_login hands this activity to
 * ScreenshotUtil.saveScreenshotFromActivity and then shows a toast. start and initData are empty,
 * so all the work happens in initView.
 */
package com.rentano.xiangxun.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.utils.ScreenshotUtil
import com.rentano.xiangxun.utils.XImage
import kotlinx.android.synthetic.main.activity_download.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class DownloadActivity : BaseActivity() {
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_download
    }


    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "下载证书"
        // getStringExtra returns null for an absent key, and a TextView given null text shows
        // nothing, so a missing extra leaves its field blank.
        val name = intent.getStringExtra("name")
        val img = intent.getStringExtra("img")
        val tag = intent.getStringExtra("tag")
        val authName = intent.getStringExtra("auth_name")
        val collectorsName = intent.getStringExtra("collectors_name")
        val createAt = intent.getStringExtra("create_at")
        val company = intent.getStringExtra("company")
        val collectorsHash = intent.getStringExtra("collectors_hash")
        tv_name.text = name
        tv_auth_name.text = authName
        tv_tag.text = tag
        tv_collectors_name.text = collectorsName
        tv_create_at.text = createAt
        tv_company.text = company
        tv_collectors_hash.text = collectorsHash
        XImage.loadImage(iv_1, img!!)
        tv_collectors_hash.onClick {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The copied value is the view's current text, not the collectorsHash local, so a
            // blank field copies an empty string.
            val clipData = ClipData.newPlainText("Label", tv_collectors_hash.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this@DownloadActivity, "复制成功", Toast.LENGTH_SHORT).show()
        }
        btn_login.onClick {
            ScreenshotUtil.saveScreenshotFromActivity(this@DownloadActivity)
            Toast.makeText(this@DownloadActivity, "下载成功", Toast.LENGTH_SHORT).show()
        }
    }


    override fun initData() {

    }

}
