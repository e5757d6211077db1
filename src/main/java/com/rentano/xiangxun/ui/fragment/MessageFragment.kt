/*
 * Shows a paged message list fetched from a server endpoint, filtered by the "index" argument,
 * which is sent as the status field. initView wires the list, item clicks, swipe refresh and
 * load-more. Swipe refresh, lazyLoad and a matching EventBus event all end in getDataFromServer.
 * Its callback fills the adapter and stores the total item count in mCurrentCounter, which
 * load-more checks before asking for another page.
 */
package com.rentano.xiangxun.ui.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.MessageAdapter
import com.rentano.xiangxun.base.BaseFragment
import com.rentano.xiangxun.bean.MessageBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.ui.activity.MessageActivity
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_message.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MessageFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_message


    override fun initView() {
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        // The !! throws if the fragment was created without arguments; a missing "index" key gives
        // 0.
        index = arguments!!.getInt("index",0)
        adapter.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<MessageActivity>("id" to adapter.data[position].id
                    ,"status" to index
            )
        }
        mSwipeRefresh.setOnRefreshListener {
            p = 1
            getDataFromServer()
        }
        // Worked example: if COUNT_SIZE were 10, then after p reaches 2 a total of 17 loaded items
        // is below 20, so loading ends; a total of 20 moves p to 3 and fetches again.
        adapter.setOnLoadMoreListener({
            // 15 items per page; a short page means there is nothing more to load
            if (mCurrentCounter < p * UriConstant.COUNT_SIZE){
                adapter?.loadMoreEnd()
                return@setOnLoadMoreListener
            }
            p++
            getDataFromServer()
        }, rv)
    }

    /**
     * Unlike refresh, this keeps the current p rather than resetting it to 1.
     */
    override fun lazyLoad() {
        mSwipeRefresh.isRefreshing = true
        getDataFromServer()
    }




    var index = 0
    /**
     * Lazy, so the click, load-more and network callbacks all share this one adapter.
     */
    private val adapter by lazy { MessageAdapter() }

    fun getDataFromServer() {
        val params = HttpParams()
        params.put("page",p)
        params.put("status",index)
        // The token is an MD5 of the endpoint path, the current date and a constant, so it changes
        // whenever DateUtils.getCurrentDate returns a new value.
        params.put("access_token", "${Md5Utils.md5("index/msg" + DateUtils.getCurrentDate() + "YOUR_TOKEN_SALT")}")
        OkGo.post<BaseResponse<MessageBean>>("https://sc.example/supplier/index/msg")
                .tag(requireActivity())
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MessageBean>>(requireActivity()) {

                    override fun onSuccess(response: BaseResponse<MessageBean>?) {
                        response?.data?.let {
                            it.list?.let {list->
                                if (p == 1){
                                    // On p == 1 the list is replaced rather than appended, and the
                                    // empty view is shown only when this first page is empty.
                                    adapter?.setNewData(list)
                                    if (list.isEmpty())
                                        adapter?.emptyView = getEmptyView()
                                }else {
                                    adapter?.addData(list)
                                }
                                // This is the running total across all pages, not the size of this
                                // page, which is what the load-more check needs.
                                mCurrentCounter = adapter?.data!!.size
                            }
                        }

                    }

                    // Runs after a failure or an empty reply too, so the spinner and load-more
                    // always stop.
                    override fun onFinish() {
                        adapter?.loadMoreComplete()
                        mSwipeRefresh.isRefreshing = false
                    }

                })
    }


    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * MAIN delivery is required because the handler touches the refresh view; only the exact
     * matching message text triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.mesage == "消息刷新" ){
            mSwipeRefresh.isRefreshing = true
            p=1
            getDataFromServer()
        }
    }

}
