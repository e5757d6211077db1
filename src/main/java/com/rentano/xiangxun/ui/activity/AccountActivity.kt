/*
 * Shows a store's wallet for a chosen month: balances, spending and income totals, and a paged
 * list of wallet records. getData posts the month and the page number p to the wallet endpoint,
 * then fills the header texts and the list from the reply. Page 1 replaces the list and later
 * pages are appended. Swipe-refresh, picking a new month and onResume reset p to 1, while
 * load-more raises it. The time field is sent exactly as held, so it must stay in the
 * year-hyphen-month form set in initView.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.AccountlAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.AccountBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.rentano.xiangxun.utils.SelectData
import com.rentano.xiangxun.utils.TimeCallBack2
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Date

class AccountActivity : BaseActivity() {
    private val adapter by lazy { AccountlAdapter() }
     var money = ""
     var time = ""


    override fun initView() {

        findViewById<TextView>(R.id.tv_title).text = "我的账户"

        findViewById<ImageView>(R.id.iv_left).onClick {
            finish()
        }

        findViewById<TextView>(R.id.tv_tx)?.onClick {

        }

        findViewById<TextView>(R.id.tv_mx)?.onClick {
        }

        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

         // Only year and month are kept, since the request filters records by month. For display,
         // the hyphen becomes the year character and the month character is appended.
         time = SimpleDateFormat("yyyy-MM").format(Date(System.currentTimeMillis()))
        findViewById<TextView>(R.id.tv_time)?.text = time.replace("-", "年") + "月"
        //  选择时间
        findViewById<TextView>(R.id.tv_time)?.onClick {
            SelectData(this@AccountActivity).getTimeDate(object : TimeCallBack2 {
                override fun onSuccess(s: String) {
                    // The picked string is stored and sent without conversion. The label below
                    // only reads correctly if it uses the same hyphenated year-month form.
                    time = s
                    findViewById<TextView>(R.id.tv_time)?.text = time.replace("-", "年") + "月"
                    // A new month starts over from the first page, so the old month's rows are
                    // replaced rather than added to.
                    p = 1
                    getData()
                }
            }, "选择时间")
        }


    }

    override fun initData() {

        adapter?.setOnLoadMoreListener({
            // A page shorter than COUNT_SIZE means no more data. For example, with a size of 10,
            // after page 2 holding 17 rows in total, 17 < 20 ends loading. With 20 rows, page 3 is
            // requested.
            if (mCurrentCounter < p * UriConstant.COUNT_SIZE) {
                adapter?.loadMoreEnd()
            } else {
                p++
                getData()
            }
        }, findViewById<RecyclerView>(R.id.rv))
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefresh).setOnRefreshListener {
            p = 1
            getData()
        }

    }

    override fun layoutId(): Int {
        return R.layout.activity_account
    }

    override fun start() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads page 1, so balances changed elsewhere show up.
        p = 1
        getData()
    }
    fun getData() {
        var params: HttpParams = HttpParams()
        // The token is the MD5 of the endpoint path, the current date string and a fixed suffix.
        // It therefore changes whenever DateUtils.getCurrentDate changes.
        params.put("access_token", Md5Utils.md5("store/wallet" + DateUtils.getCurrentDate() + "your_api_salt"))
      params.put("time",time)
        params.put("page", p)
        OkGo.post<BaseResponse<AccountBean>>("https://shop.example/supplier/store/wallet")
            .tag(this@AccountActivity)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<AccountBean>>(this@AccountActivity, true) {
                override fun onSuccess(data: BaseResponse<AccountBean>?) {
                    if (data != null) {
                        val bean = data.data
                        if (bean != null) {
                            findViewById<TextView>(R.id.tv_ktx)?.text = "可提现金额¥" + bean.wallet.money
                            findViewById<TextView>(R.id.tv_money)?.text ="${bean.wallet.all_money}"
                            money = bean.wallet.money
                            findViewById<TextView>(R.id.tv_djd)?.text =
                                "待解冻订单货款： ¥" + bean.wallet.frozen_order
                            findViewById<TextView>(R.id.tv_frozen_money)?.text =
                                "待解冻提成 ：¥" + bean.wallet.frozen_money
                            findViewById<TextView>(R.id.tv_zhi)?.text = "支：¥" + bean.account.chu
                            findViewById<TextView>(R.id.tv_shou)?.text = "收：¥" + bean.account.ru
                            //服务器返回的分页数据集合
                            if (this@AccountActivity.p == 1) {
                                adapter?.setNewData(bean.wallet_record)
                                if (bean.wallet_record.isEmpty()) {
                                    adapter?.setEmptyView(emptyView)
                                }
                            } else {
                                adapter?.addData(bean.wallet_record)
                            }
                            // Holds the total row count across all loaded pages. The load-more
                            // check compares it with p times the page size.
                            mCurrentCounter = adapter?.getData()!!.size

                        }
                    }
                }

                // Runs after a failure or an empty reply too, so the spinner and load-more
                // always stop.
                override fun onFinish() {
                    adapter?.loadMoreComplete()
                    findViewById<SwipeRefreshLayout>(R.id.mSwipeRefresh).isRefreshing = false
                }
            })

    }
}
