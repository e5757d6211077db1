/*
 * Shows a splash image for three seconds, then either asks first-time users to accept the user
 * agreement and privacy policy or goes straight on to setup. initView reads the stored
 * first-launch flag before initData starts the timer, and the timer's end checks that flag.
 * Accepting the dialog clears the flag, so later launches skip it. After either path, init starts
 * the push and image-loading libraries, and getPersimmions asks for storage access before opening
 * the main or login screen.
 */
package com.rentano.xiangxun.ui.activity

import android.Manifest
import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.PreferenceUtils
import com.gyf.immersionbar.ImmersionBar
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    /**
     * True until the user accepts the dialog; read from preferences in initView, defaulting to
     * true when nothing is stored.
     */
    private var isFirst: Boolean = true

    override fun initView() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        isFirst = PreferenceUtils.getBoolean("isFirst", true)

    }

    override fun immersionbar() {
        ImmersionBar.with(this).init()
    }

    override fun initData() {

        // Alpha stays at 1.0 from start to end, so the image never fades; the animation only
        // serves as a 3000 ms timer whose end drives the next step.
        val aa = AlphaAnimation(1.0f, 1.0f)
        aa.duration = 3000
        findViewById<ImageView>(R.id.iv_image).startAnimation(aa)

        aa.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                if (isFirst) {
                    showDialog()
                } else {
                    init()
                    getPersimmions()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }

        })

    }

    /**
     * Builds a dialog whose body text has two tappable titles, each opening WebActivity with its
     * own title extra; Cancel closes the app without saving anything, so the dialog shows again
     * next launch.
     */
    private fun showDialog() {
        val dialog = Dialog(this, R.style.dialogNoBg)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null)
        dialog.setContentView(view)
        val tvOk = view.findViewById<TextView>(R.id.tv_ok)
        val tvContent = view.findViewById<TextView>(R.id.content)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)

        val builder = SpannableStringBuilder()
        val text = "欢迎登录像寻!\n" +
                "像寻终身保障您的个人隐私，我们依据最新的监管要求更新了《用户协议》和《隐私政策》，特向您说明如下:\n\n" +
                "1根据您的使用习惯推荐更好的内容;\n\n" +
                "2为了更好体验部分功能，您可以自行选择开启所需的权限."

        builder.append(text)
        // The first 《 opens the agreement title; the span covers six characters, the two brackets
        // plus the four characters between them.
        val agreementStart = text.indexOf("《")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<WebActivity>("title" to "注册协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.umeng_blue)
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementStart + 6, 0)
        // lastIndexOf finds the second bracketed title, which is also six characters long.
        val privacyStart = text.lastIndexOf("《")
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<WebActivity>("title" to "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.umeng_blue)
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyStart + 6, 0)
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvContent.movementMethod = LinkMovementMethod.getInstance();
        tvContent.setText(builder, TextView.BufferType.SPANNABLE)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                finish()
            }
        })
        tvOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // Stored before continuing so that the next launch takes the no-dialog path in
                // initData.
                PreferenceUtils.putBoolean("isFirst", false)
                init()
                getPersimmions()
            }
        })
        dialog.show()
    }

    /**
     * requestEachCombined emits one Permission summing up the request. When access is granted the
     * user is routed by login state. When it is refused but the system would still show a
     * rationale, the app just closes. When it is refused with no rationale, for example after
     * "don't ask again", the user is routed anyway.
     */
    private fun getPersimmions() {
        val permissionsRequest = RxPermissions(this)
        permissionsRequest.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(t: Permission?) {
                    if (t!!.granted) {
                        if (AccountUtils.isLogin()) {
                            startActivity<MainActivity>()
                        } else {
                            startActivity<LoginActivity>()
                        }
                        finish()
                    } else if (t!!.shouldShowRequestPermissionRationale) {
                        finish()
                    } else {
                        if (AccountUtils.isLogin()) {
                            startActivity<MainActivity>()
                        } else {
                            startActivity<LoginActivity>()
                        }
                        finish()
                    }
                }
            })
    }


    override fun start() {

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun layoutId(): Int = R.layout.activity_splash


    /**
     * Runs on both paths before the permission request: enables push debug logging, starts push,
     * and sets up the shared ImageLoader with default settings.
     */
    fun init() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        val config = ImageLoaderConfiguration.createDefault(this)
        ImageLoader.getInstance().init(config)
    }

}
