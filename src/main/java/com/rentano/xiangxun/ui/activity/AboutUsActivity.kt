/*
 * Shows the about screen and runs a manual update check. start asks the presenter for data, which
 * comes back through setData to fill the views and store the phone number used by the call row.
 * Tapping the check row disables it and asks the presenter for update info. appInfoNew then picks
 * either the Pgyer SDK flow or a direct OkGo download. Both flows share mAlertDialog and pro, and
 * a forced update finishes the activity on cancel or once the apk is handed to install.
 */
package com.rentano.xiangxun.ui.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.AboutUpBean
import com.rentano.xiangxun.bean.UpDataBean
import com.rentano.xiangxun.mvp.contract.AboutUsContract
import com.rentano.xiangxun.mvp.presenter.AboutUsPresenter
import com.rentano.xiangxun.utils.Utils
import com.rentano.xiangxun.utils.XImage
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.pgyersdk.update.DownloadFileListener
import com.pgyersdk.update.PgyUpdateManager
import com.pgyersdk.update.UpdateManagerListener
import com.pgyersdk.update.javabean.AppBean

import java.io.File

import kotlinx.android.synthetic.main.activity_about_us.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutUsActivity : BaseActivity(), AboutUsContract.View {

    /**
     * Created on first access, which the init block forces during construction, so the view is
     * attached before any lifecycle callback runs.
     */
    private val mPresenter: AboutUsPresenter by lazy { AboutUsPresenter(this) }
    /**
     * Stays empty until setData arrives, so the call row does nothing before the server data
     * loads.
     */
    var phone = ""
    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        iv_left.onClick { finish() }
        tv_title.text = "关于我们"
        lay_tel.onClick {
            if(phone.isNotEmpty())
                Utils.call(this@AboutUsActivity, phone)
        }
        lay_check.onClick {
            // Disabling the row blocks repeat checks while one is running. The failure, no-update,
            // dialog-button, not-newer and onErrer paths turn it back on.
            lay_check.isClickable = false
            mPresenter.appInfoNew()
        }
        ll_web.onClick {
            val intent = Intent(this@AboutUsActivity, WebActivity::class.java)
            intent.putExtra("tupian", "url")
            startActivity(intent)
        }
    }

    override fun setData(info: AboutUpBean) {
        phone = info.mobilePhone
        tv_url.text = info.wwwUrl
        XImage.loadImage(img, info.driverLogoPath)
        tv_name.text = info.driverAppName
        tv_tel.text = phone
    }

    /**
     * Held in a field so the button lambdas, built before the dialog exists, can dismiss it.
     */
    var mAlertDialog: AlertDialog? = null
    override fun appInfoNew(appInfoBean : UpDataBean) {
        // openUpdate 0: update through Pgyer, otherwise download the apk from the given link
        if (appInfoBean.openUpdate == 0) {
            updateForPGYer(appInfoBean)
        }else {
            updateForYYB(appInfoBean)
        }
    }

    /**
     * Shared by both update flows. Each check builds a new one, and the download callbacks read
     * this field when they fire.
     */
    var pro: ProgressDialog? = null

    private fun updateForPGYer(appInfoBean : UpDataBean) {
        pro = ProgressDialog(this@AboutUsActivity)
        pro?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pro?.setMessage("正在下载新版本")
        pro?.setCancelable(false)
        // The SDK decides whether a newer build exists, so the server's version field is not
        // compared on this path.
        PgyUpdateManager.Builder()
                .setUserCanRetry(true)
                .setDeleteHistroyApk(true)
                .setUpdateManagerListener(object : UpdateManagerListener{
                    override fun checkUpdateFailed(e: Exception) {
                        lay_check.isClickable = true
                    }

                    override fun onNoUpdateAvailable() {
                        val version = Utils.getVersion(this@AboutUsActivity)
                        Toast.makeText(this@AboutUsActivity, "当前版本" + version + "已为最新版本！", Toast.LENGTH_SHORT).show()
                        lay_check.isClickable = true
                    }

                    override fun onUpdateAvailable(appBean: AppBean) {
                        mAlertDialog = AlertDialog.Builder(this@AboutUsActivity)
                            .setTitle("更新提示")
                            .setMessage(appBean.releaseNote)
                            .setNegativeButton("取消") { _, _ ->
                                lay_check.isClickable = true
                                // With a forced update, declining closes this screen rather than
                                // just the prompt.
                                if (appInfoBean.forceUpdate == 1) {
                                    mAlertDialog?.dismiss()
                                    finish()
                                }else {
                                    mAlertDialog?.dismiss()
                                }
                            }
                            .setPositiveButton("更新") { _, _ ->
                                lay_check.isClickable = true
                                // Progress is a percentage, hence the max of 100. The SDK download
                                // then reports to the file listener registered below.
                                pro?.max = 100
                                pro!!.show()
                                PgyUpdateManager.downLoadApk(appBean.downloadURL)
                            }
                            .setCancelable(false)
                            .create()
                        mAlertDialog?.show()
                    }

                })
                .setDownloadFileListener(object : DownloadFileListener{
                    override fun downloadFailed() {
                        Log.e("pgyer", "download apk failed")
                        pro?.dismiss()
                    }

                    override fun onProgressUpdate(vararg integers: Int?) {
                        // A null first value returns early and leaves the bar unchanged.
                        pro?.progress = integers[0] ?: return
                    }

                    override fun downloadSuccessful(file: File) {
                        pro?.dismiss()
                        PgyUpdateManager.installApk(file)
                        // Install starts before finish, so a forced update leaves this screen once
                        // the apk is handed over.
                        if (appInfoBean.forceUpdate == 1) {
                            finish()
                        }
                    }

                })
                .register()
    }

    private fun updateForYYB(appInfoBean : UpDataBean) {
        pro = ProgressDialog(this@AboutUsActivity)
        pro?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pro?.setMessage("正在下载新版本")
        pro?.setCancelable(false)
        val version = Utils.getVersion(this@AboutUsActivity)
        val newVersion = appInfoBean.version
        // Prompts only when Utils.compareVersion returns 1 for the server version against the
        // installed one. Any other result is treated as up to date.
        if (Utils.compareVersion(newVersion, version) == 1) {
            mAlertDialog = AlertDialog.Builder(this@AboutUsActivity)
                .setTitle("更新提示")
                .setMessage(appInfoBean.content)
                .setNegativeButton("取消") { _, _ ->
                    lay_check.isClickable = true
                    if (appInfoBean.forceUpdate == 1) {
                        mAlertDialog!!.dismiss()
                        finish()
                    }else {
                        mAlertDialog!!.dismiss()
                    }
                }
                .setPositiveButton("更新") { _, _ ->
                    lay_check.isClickable = true
                    // The progress dialog opens in onStart, when the request begins, rather than
                    // on the tap.
                    OkGo.get<File>(appInfoBean.link)
                        .execute(object : FileCallback() {
                            override fun onSuccess(response: Response<File>) {
                                Toast.makeText(this@AboutUsActivity, "下载成功", Toast.LENGTH_SHORT).show()
                                pro?.dismiss()
                                // Installs through the same SDK call as the other flow, even
                                // though the file came from OkGo.
                                PgyUpdateManager.installApk(response.body())
                                if (appInfoBean.forceUpdate == 1) {
                                    finish()
                                }
                            }

                            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                                super.onStart(request)
                                pro?.show()
                                pro?.max = 100
                            }

                            override fun downloadProgress(progress: Progress) {
                                super.downloadProgress(progress)
                                // Scales bytes to the 0 to 100 range. For example, 512 of 2048
                                // bytes gives 25.
                                pro?.progress = (progress.currentSize * 100.0f / progress.totalSize).toInt()
                            }

                            // Only the dialog closes here. The check row was already re-enabled
                            // when the update button was tapped.
                            override fun onError(response: Response<File>) {
                                super.onError(response)
                                pro?.dismiss()
                                Toast.makeText(this@AboutUsActivity, "下载失败", Toast.LENGTH_SHORT).show()
                            }
                        })
                }
                .setCancelable(false)
                .create()
            mAlertDialog!!.show()
        }else {
            lay_check.isClickable = true
            Toast.makeText(this, "当前版本" + version + "已为最新版本！", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Presenter failure path. It re-enables the check row so the user can try again.
     */
    override fun onErrer() {
        lay_check.isClickable = true
    }

    override fun start() {
        // The result comes back through setData.
        mPresenter.getData()
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_about_us

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in the init block.
        mPresenter.detachView()
    }

}
