/*
 * Shows a release calendar as a list. start turns on the refresh spinner and calls
 * getDataFromServer, and each pull-to-refresh calls it again. getDataFromServer posts an empty
 * parameter set with OkGo. On success it replaces or appends the adapter's rows depending on p,
 * and onFinish ends the spinner.
 */
package com.rentano.xiangxun.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.EvaluateAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.LaunchCalenBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_evaluate.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class LaunchCalendarActivity : BaseActivity() {
    private val adapter by lazy { EvaluateAdapter() }
    var order_id = 0
    override fun layoutId(): Int {
        return R.layout.activity_evaluate
    }

    override fun initView() {
        order_id = intent.getIntExtra("order_id",0)
        tv_title.text = "发售日历"
        iv_left.onClick {
            finish()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
        }
        // Each pull re-runs the same request, and only the callback's onFinish turns the spinner
        // off.
        mSwipeRefresh.setOnRefreshListener( object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getDataFromServer()
            }
        })
    }

    override fun start() {
        mSwipeRefresh.isRefreshing = true
        getDataFromServer()
    }

    override fun initData() {

    }
    fun getDataFromServer() {
        // Tagging the request with this activity lets OkGo find or cancel it by that tag.
        OkGo.post<BaseResponse<List<LaunchCalenBean?>?>>("https://shop.example/api/Index/CollectionCalendar")
            .tag(this)
            .params(HttpParams())
            .execute(object :
                JsonCallback<BaseResponse<List<LaunchCalenBean?>?>?>(this) {
                override fun onSuccess(response: BaseResponse<List<LaunchCalenBean?>?>?) {
                    response?.data?.let {
                        // When p is 1, the reply replaces the list, and an empty reply shows the
                        // empty view. Any other p appends, so 10 shown rows plus 5 new ones give
                        // 15. A null response or null data leaves the list unchanged.
                        it.let { it ->
                            if (p == 1) {
                                adapter?.setNewData(it)
                                if (it.isEmpty()) {
                                    adapter?.emptyView = emptyView
                                }
                            } else {
                                adapter?.addData(it)
                            }
                            // Records the adapter's total row count after the replace or append,
                            // not the size of this reply.
                            mCurrentCounter = adapter?.data!!.size
                        }
                    }
                }

                // Runs after a failure or an empty reply too, so the spinner always stops.
                override fun onFinish() {
                    mSwipeRefresh.isRefreshing = false
                }
            })
    }

}
