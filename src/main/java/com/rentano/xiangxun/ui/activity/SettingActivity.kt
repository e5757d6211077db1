/*
 * Builds the settings screen, wiring each row's click handler to open another screen, show a
 * confirm dialog or run an action. Document rows open WebActivity with a title, and the account
 * and password rows open their editors. The update row runs a Pgyer SDK check whose listener
 * reports one of three outcomes. Cache size is measured once at setup and reset in the label after
 * clearing. Logout overwrites the stored login state and restarts the task at the login screen.
 */
package com.rentano.xiangxun.ui.activity

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.DataCleanManager
import com.rentano.xiangxun.utils.DialogCallBack
import com.rentano.xiangxun.utils.Utils
import com.rentano.xiangxun.widget.MyDialog
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun initView() {
        tv_title.text = "设置"
        iv_left.onClick {
            finish()
        }
        tv_zcxy.onClick {
            // The four document rows differ only in the "title" extra passed to WebActivity.
            startActivity<WebActivity>("title" to "使用条款")
        }
        tv_yszc.onClick {
            startActivity<WebActivity>("title" to "隐私协议")
        }
        tv_wgcf.onClick {
            startActivity<WebActivity>("title" to "违规处罚")
        }
        tv_gywm.onClick {
            startActivity<WebActivity>("title" to "关于我们")
        }
        tv_zhxx.onClick {
            startActivity<UserInfoActivity>()
        }
        tv_zhaq.onClick {
            startActivity<EditPwdActivity>()
        }
        tv_zjmm.onClick {
            startActivity<EditPwd2Activity>()
        }
        // Reads the app's version through Utils, the same source the no-update toast uses.
        tv_versionName.text = "版本：" + Utils.getVersion(this)
        ll_updata.onClick {
            // The builder sets up a non-forced check that allows retries and removes old
            // downloaded APKs. register() starts it, and the listener handles the result.
            PgyUpdateManager.Builder()
                    .setForced(false)                //设置是否强制提示更新
                    .setUserCanRetry(true)         //失败后是否提示重新下载
                    .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                    .setUpdateManagerListener(object : UpdateManagerListener {
                        override fun onNoUpdateAvailable() {
                            val versionName = Utils.getVersion(this@SettingActivity)
                            val toast = Toast.makeText(this@SettingActivity, "当前版本$versionName" + "已为最新版本！", Toast.LENGTH_SHORT)
                            toast.show()
                        }

                        override fun onUpdateAvailable(appBean: AppBean) {
                            // A newer build starts downloading right away, with no confirmation
                            // from this screen.
                            PgyUpdateManager.downLoadApk(appBean.getDownloadURL())
                        }

                        override fun checkUpdateFailed(e: Exception) {
                            val toast = Toast.makeText(this@SettingActivity, "检查更新失败:" + e.message, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    })
                    .register()
        }


        tv_txmm.onClick {
            // Both password rows open EditPwdActivity, with "type" 1 or 2. The tv_zhaq row opens
            // it with no "type" extra at all.
            startActivity<EditPwdActivity>("type" to 1)
        }

        tv_dlmm.onClick {
            startActivity<EditPwdActivity>("type" to 2)
        }
        tv_yinhangk.onClick {

        }
        ll_cache.onClick {
            MyDialog(this@SettingActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    //清除缓存
                    DataCleanManager.clearAllCache(this@SettingActivity)
                    val toast = Toast.makeText(this@SettingActivity, "清理成功", Toast.LENGTH_SHORT)
                    toast.show()
                    // The label is set directly rather than measured again after clearing.
                    tv_cache.text = "0M"
                }

                override fun onConfirm(count: String) {

                }
            }, "提示", "是否清理缓存", "确定")
        }
        // This value is read only once, when the view is built. Only the clear handler updates it
        // afterwards.
        tv_cache.text = DataCleanManager.getTotalCacheSize(this)
        tv_outloging.onClick {
            MyDialog(this@SettingActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    //退出登录
                    AccountUtils.setLogin(false)
                    AccountUtils.setUserToken("")
                    val intent = Intent(App.context, LoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, this
                    // one included, so Back from login cannot return here.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }

                override fun onConfirm(count: String) {

                }
            }, "提示", "是否退出登录", "确定")


        }
        ll_service.onClick {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user places the
            // call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))
            startActivity(intent)
        }
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_setting

    override fun start() {
    }

}
