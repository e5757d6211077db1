/*
 * Base for activities. onCreate locks portrait, inflates layoutId(), and prepares the loading
 * dialog and empty view. It then calls initView, optionally registers with EventBus, and finally
 * runs initData and start. Subclasses show progressDialog themselves and close it with
 * hideLoading. When useEventBus returns true, the EventBus registration is undone in onDestroy.
 */
package com.rentano.xiangxun.base

import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.rentano.xiangxun.R
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {
    var p = 1
    protected var lat = ""
    protected var lng = ""
    var progressDialog: Dialog? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        //设置竖屏显示
        setContentView(layoutId())
        // Runs before initView so that subclasses can already show progressDialog or use emptyView
        // there.
        setDialog()
        emptyView = View.inflate(this, R.layout.empty_layout, null)
        initView()
        // Registration comes after initView and before initData, so subscriber methods can touch
        // views and receive events posted while data loads.
        if (useEventBus()) {
            //如果要使用eventbus请将此方法返回true
            EventBus.getDefault().register(this)
        }
        initData()
        start()
    }

    /**
     * onCreate does not call this; a subclass calls it itself to get a white status bar with dark
     * icons.
     */
    open fun immersionbar() {
        ImmersionBar.with(this).statusBarColor(R.color.color_white).statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(R.color.black).keyboardEnable(false).fitsSystemWindows(true)
            .init()
    }

    /**
     * Read again in onDestroy, so the answer must not change during the activity's life, or
     * register and unregister will not match.
     */
    open fun useEventBus(): Boolean {
        return false
    }


    private fun setDialog() {
        progressDialog = Dialog(this, R.style.progress_dialog)
        progressDialog!!.setContentView(R.layout.dialog_commom)
        progressDialog!!.setCancelable(true)
        progressDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val msg = progressDialog!!.findViewById<TextView>(R.id.id_tv_loadingmsg)
        msg.setText("加载中...")

    }

    open fun hideKeyboard(mContext: Activity) {
        val manager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = window.peekDecorView()
        if (view != null) {
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    protected var mCurrentCounter = 0
    protected var emptyView: View? = null
    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun hideLoading() {
        if (null != progressDialog) {
            progressDialog!!.dismiss()
        }
    }

    abstract fun initData()

    abstract fun initView()

    abstract fun layoutId(): Int

    abstract fun start()


}
