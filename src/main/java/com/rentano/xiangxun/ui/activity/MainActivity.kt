/*
 * Hosts two main tabs, home and me, in one container and switches between them from a bottom
 * navigation bar. initView styles the bar and attaches its listener, then adds only the home
 * fragment. It also sets a JPush alias from the stored supplier id and registers a forced Pgyer
 * update check. Each tab switch goes through setFragmentShow, which hides the fragment at
 * currentTabIndex and shows the one at index. Pressing back twice within waitTime leaves the
 * activity.
 */
package com.rentano.xiangxun.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import cn.jpush.android.api.JPushInterface
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.ui.fragment.HomeFragment
import com.rentano.xiangxun.ui.fragment.MeFragment
import com.rentano.xiangxun.utils.PreferenceUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.callback.ConfigButton
import com.mylhyl.circledialog.params.ButtonParams
import com.pgyersdk.update.PgyUpdateManager
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    private var currentTabIndex = 0 // 当前fragment的index
    private var fragments: Array<Fragment>? = null
    private var mHomeFragment: HomeFragment? = null
    private var mMeFragment: MeFragment? = null
    // Target tab set by the navigation listener just before setFragmentShow: 0 is home and 1 is
    // me.
    private var index = 0
    override fun immersionbar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .flymeOSStatusBarFontColor(R.color.black)
            .keyboardEnable(true).init()
    }
    override fun layoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        ImmersionBar.with(this).init()
        initnBottomNavigationView()
        initFrament()
        getDriver()
        var uid = PreferenceUtils.getString("supplier_id")
        // The alias is "s" followed by supplier_id, with 1 as the request sequence. No alias is
        // set when the id is null or blank.
        if (!uid.isNullOrBlank()) {
            JPushInterface.setAlias(this, 1, "s$uid")
        }
        val builder = PgyUpdateManager.Builder()
            .setForced(true) //设置是否强制更新
            .setUserCanRetry(false) //失败后是否提示重新下载
            .setDeleteHistroyApk(false) // 检查更新前是否删除本地历史 Apk
        builder.register()
    }

    override fun initData() {

    }

    fun getDriver(){

    }
    override fun start() {

    }

    private fun initFrament() {
        mHomeFragment = HomeFragment()
        mMeFragment=MeFragment()
        // Positions 0 and 1 must match the index values set by the navigation listener. Only home
        // is added here, and the me fragment is added on its first selection.
        fragments = arrayOf(mHomeFragment as HomeFragment, mMeFragment as MeFragment)
        supportFragmentManager.beginTransaction().add(
            R.id.container,
            mHomeFragment as HomeFragment
        ).show(mHomeFragment as HomeFragment).commit()

    }

    override fun onResume() {
        super.onResume()
    }

    // touchTime holds when the last exit toast was shown. waitTime is the window in milliseconds
    // in which a second back press exits.
    internal var touchTime: Long = 0
    internal var waitTime: Long = 2000

    private fun initnBottomNavigationView() {
        // These state sets pair by position with colors below: unchecked items get color_9a and
        // the checked item gets color_main.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(resources.getColor(R.color.color_9a), resources.getColor(R.color.color_main))
        val colorStateList = ColorStateList(states, colors)
        // A null tint keeps each menu icon's own drawable colors, so only the text follows the
        // state list.
        navigation.itemIconTintList = null
        navigation.setItemTextColor(colorStateList)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    private fun checkPushSwitchStatus() {
        val notification = NotificationManagerCompat.from(this)
        var isOpened = notification.areNotificationsEnabled()
        if (!isOpened) {
            CircleDialog.Builder(this)
                .setTitle("提醒")
                .setText("通知权限没有被开启，点击去开启")
                .setTextColor(Color.parseColor("#515151"))
                .setPositive(
                    "确定"
                ) { view ->
                    val intent = Intent()
                    // If no activity handles this action, startActivity throws. The catch then
                    // reuses the intent with the app-details settings action.
                    try {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra(
                            "android.provider.extra.APP_PACKAGE",
                            this.packageName
                        )
                        intent.putExtra(
                            "android.provider.extra.CHANNEL_ID",
                            this.applicationInfo.uid
                        )
                        intent.putExtra("app_package", this.packageName)
                        intent.putExtra("app_uid", this.applicationInfo.uid)
                        this.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.putExtra("package", this.packageName)
                        this.startActivity(intent)
                    }
                }.configPositive(positiveButtonConfig)
                .setNegative(
                    "取消",
                    null
                ).configNegative(negativeButtonConfig)
                .show()
        }
    }

    internal var positiveButtonConfig: ConfigButton = object : ConfigButton() {
        override fun onConfig(params: ButtonParams) {
            params.textColor = Color.parseColor("#FF002B")
        }
    }
    internal var negativeButtonConfig: ConfigButton = object : ConfigButton() {
        override fun onConfig(params: ButtonParams) {
            params.textColor = resources.getColor(R.color.color_99)
        }
    }
    //底部菜单栏点击事件
    private val mOnNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_home -> {
                    index=0
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_me -> {
                    index = 1
                    setFragmentShow()
                    return@OnNavigationItemSelectedListener true
                }

            }
            // Any other item id returns false, so the bar does not mark that item as selected.
            false
        }


    /**
     * 隐藏当前fragment并显示选中的fragment
     */
    fun setFragmentShow() {
        val trx = supportFragmentManager.beginTransaction()
        val tabFragments = fragments
        // Example: on home, with currentTabIndex 0, tapping me sets index 1. Home is hidden, me is
        // added on first use and shown, and currentTabIndex becomes 1. Reselecting the shown tab
        // hides and shows the same fragment in one transaction, so it stays visible.
        trx.hide(tabFragments!![currentTabIndex])
        if (!tabFragments[index].isAdded()) {
            trx.add(R.id.container, tabFragments[index])
        }
        trx.show(tabFragments[index]).commit()
        currentTabIndex = index
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // With waitTime 2000, a press at 10000 ms shows the toast and stores 10000. A press at
        // 11500 is 1500 apart and exits, while one at 12500 is 2500 apart and shows the toast
        // again.
        if (currentTime - touchTime >= waitTime) {
            val toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
            toast.show()
            touchTime = currentTime
        } else {
            super.onBackPressed()
        }
    }
}
