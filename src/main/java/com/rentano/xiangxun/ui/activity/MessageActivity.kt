/*
 * Shows the user's message list with pull-to-refresh and paged loading, plus a banner that opens
 * the system notification settings when notifications are off. Each list request sends p as the
 * page number. A reply for page 1 replaces the adapter data and later pages are appended, while
 * mCurrentCounter records the total held so load-more can tell whether the last page was full.
 * Tapping a row marks it read locally and opens MessageDetailsActivity with its title, content and
 * id. An id in the launching intent is reported read through isRead, which posts a refresh event
 * on success.
 */
package com.rentano.xiangxun.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.MessageAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.MessageBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_message.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 描述：消息界面
 *
 */

class MessageActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_message


    /**
     * Created on first access; the list, click and load-more handlers all share this one instance,
     * so its data list is what row positions index into.
     */
    private val adapter: MessageAdapter by lazy { MessageAdapter() }
    /**
     * Message id taken from the launching intent in initData; 0 means none was given, and isRead
     * is then skipped.
     */
    var id: Int = 0
    /**
     * 进入当前页面初始化控件和添加事件
     */
    override fun initView() {
        tv_title.text = "消息"
        iv_left.onClick {
            finish()

        }
        // Opens the per-app notification settings screen, passing the package and uid under both
        // the provider extra keys and the plain app_package/app_uid keys.
        tv_kaiqi.onClick {
            var intent = Intent()//自定义Intent
            try {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)

                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivity(intent)
            } catch (e: Exception) {
                // 通知设置页打不开时退回到应用详情页
                e.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", packageName)
                startActivity(intent)
            }
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // Marks the tapped row read before opening it, so the list shows it read on return without
        // a reload; title, content and id go to the details screen under the keys bt, nr and id.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (adapter.data[i].isIs_read==false) {
                adapter.data[i].isIs_read = true
                adapter.notifyDataSetChanged()

            }

            startActivity<MessageDetailsActivity>("bt" to adapter.data[i].title, "nr" to adapter.data[i].content,"id" to adapter.data[i].id)
        }
        mSwipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {

            override fun onRefresh() {
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                p = 1
                getDataFromServer()
            }
        })
        adapter.setOnLoadMoreListener({
            // A short last page means there is nothing more to fetch: with a page size of 10 and p
            // at 2, holding 17 items (17 < 20) ends loading, while holding 20 requests page 3.
            if (mCurrentCounter < p * UriConstant.COUNT_SIZE) {
                adapter.loadMoreEnd()
            } else {
                p++
                getDataFromServer()
            }
        }, rv)
    }

    override fun start() {
        // Shows or hides the ll_ts banner according to the system notification setting.
        checkPushSwitchStatus()
    }

    override fun initData() {
        id = intent.getIntExtra("id", 0)
        if (id != 0) isRead()
        getDataFromServer()

    }

    @SuppressLint("CheckResult")
    fun getDataFromServer() {
        val params = HttpParams()
        params.put("page", p)
        params.put("page_num", UriConstant.COUNT_SIZE)
        OkGo.post<BaseResponse<MessageBean>>("https://api.app.example/api/User_center/messageList")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MessageBean>>(this@MessageActivity, true) {
                    override fun onSuccess(response: BaseResponse<MessageBean>?) {
                        if (response != null) {
                            val messageBean = response.data
                            if (messageBean != null) {
                                messageBean?.list?.let {
                                    // Page 1 replaces the list and shows the empty view only if it
                                    // came back empty; any other page is appended.
                                    if (p == 1) {
                                        adapter.setNewData(it)
                                        if (it.isEmpty()) {
                                            adapter.emptyView = emptyView
                                        }
                                    } else {
                                        adapter.addData(it)
                                    }
                                    // Counted after the update, so it covers every page loaded so
                                    // far, which the load-more check compares against.
                                    mCurrentCounter = adapter.data!!.size
                                }
                            }
                        }
                    }

                    // Runs after a failure or an empty reply too, so the spinner and load-more
                    // always stop.
                    override fun onFinish() {
                        adapter.loadMoreComplete()
                        mSwipeRefresh.isRefreshing = false
                    }
                })
    }

    fun isRead() {
        val params = HttpParams()
        // The access token is the MD5 of the endpoint path, the date string from DateUtils and a
        // fixed suffix, so it varies with that date string.
        val base = "index/is_read" + DateUtils.getCurrentDate() + "YOUR_TOKEN_SALT"
        var str = Md5Utils.md5(base)
        params.put("access_token",str)
        params.put("id",id)
        OkGo.post<BaseResponse<Void>>("https://api.app.example/supplier/index/is_read")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(this@MessageActivity) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (response != null) {
                            val msg = response.msg
                            // The refresh event goes to the default EventBus only when the reply
                            // carries a non-null msg.
                            if (msg != null) {
                                val messageEvent = MessageEvent()
                                messageEvent.mesage = "消息刷新"
                                EventBus.getDefault().post(messageEvent)
                            }
                        }
                    }
                })
    }

/**
 * 检测当前手机的推送是否开启
 */
private fun checkPushSwitchStatus(){
    val notify = NotificationManagerCompat.from(this)
    val areNotificationsEnabled = notify.areNotificationsEnabled()
    // Hidden when notifications are enabled for the app, shown otherwise.
    if (areNotificationsEnabled) {
        ll_ts.visibility = View.GONE
    } else {
        ll_ts.visibility = View.VISIBLE
    }
}
}
