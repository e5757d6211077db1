/*
 * Shows one tab of the user's orders in a paged list and lets the user pay for an order or cancel
 * it. The int under "index" in the arguments picks the tab and is passed to the adapter, to every
 * getData call and to the detail screen. Results come back through the presenter's setData and
 * onErrer, which stop the refresh and load-more indicators. Paying through WeChat or Alipay,
 * cancelling, and a successful Alipay result all end by reloading with p set to 1, directly or
 * through the EventBus refresh message.
 */
package com.rentano.xiangxun.ui.fragment

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.OrderChildAdapter
import com.rentano.xiangxun.base.BaseFragment
import com.rentano.xiangxun.bean.GoodsPay2Bean
import com.rentano.xiangxun.bean.GoodsPayBean
import com.rentano.xiangxun.bean.OrderListBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.mvp.contract.OrderChildContract
import com.rentano.xiangxun.mvp.presenter.OrderChildPresenter
import com.rentano.xiangxun.ui.activity.OrderDetailsActivity
import com.rentano.xiangxun.utils.DialogCallBack
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.rentano.xiangxun.utils.payali.AuthResult
import com.rentano.xiangxun.utils.payali.PayResult
import com.rentano.xiangxun.widget.MyDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.fragment_order_child.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class OrderChildFragment : BaseFragment(), OrderChildContract.View {

    /**
     * Read once in initView. It must be set before lazyLoad or any listener calls getData.
     */
    var index = 0

    /**
     * Built on first access. It is attached in initView and detached in onDestroy, so it is live
     * only between those two calls.
     */
    internal val mPresenter by lazy { OrderChildPresenter(requireActivity()) }
    internal val adapter by lazy { OrderChildAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_order_child

    override fun initView() {
        mPresenter.attachView(this)
        // The !! throws if the fragment was created without an arguments bundle.
        index = arguments!!.getInt("index")
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter

        adapter.status = index
        adapter?.setOnLoadMoreListener({
            // With COUNT_SIZE 10 and p 2, holding 15 items is below 20, so loadMoreEnd is called.
            // Holding 20 items raises p to 3 and requests again.
            if (mCurrentCounter < p * UriConstant.COUNT_SIZE){
                adapter?.loadMoreEnd()
            }else{
                p++
                mPresenter.getData(p, index)
            }
        }, rv)
        mSwipeRefresh.setOnRefreshListener {
            p = 1
            mPresenter.getData(p, index)
        }

        adapter.setOnItemClickListener { _, _, i ->
            requireActivity().startActivity<OrderDetailsActivity>(
                "order_id" to this.adapter.data[i].id,
                "status" to index
            )
        }
        // tv_buy1 starts payment with the row's pay_type. tv_send opens a confirm dialog, and only
        // onConfirm() cancels the order.
        adapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.tv_buy1 -> {
                    createOrder(adapter.data[i].id, adapter.data[i].pay_type)
                }
                R.id.tv_send -> {
                    MyDialog(requireActivity()).getDialogDate(object : DialogCallBack {
                        override fun onConfirm() {
                            cancelOrder(this@OrderChildFragment.adapter.data[i].id)
                        }

                        override fun onConfirm(count: String) {
                        }
                    }, "提示", "是否取消订单", "确定")
                }
            }
        }
    }

    /**
     * Shows the spinner before the request, because setData or onErrer is what hides it.
     */
    override fun lazyLoad() {
        mSwipeRefresh.isRefreshing = true
        mPresenter.getData(p, index)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * When p is 1, the list replaces the adapter data, and an empty list gets the empty view. Any
     * other p appends. A null list leaves the data as it was, but both indicators still stop.
     */
    override fun setData(info: OrderListBean) {
        adapter?.loadMoreComplete()
        mSwipeRefresh.isRefreshing = false
        val list = info.list
        list?.let {
            if (p == 1) {
                adapter?.setNewData(list)
                if (list.isEmpty()) adapter?.emptyView = getEmptyView()
            } else {
                adapter?.addData(list)
            }
            // This count drives the load-more check in initView.
            mCurrentCounter = adapter?.data!!.size
        }
    }

    // A failed load still stops the spinner and load-more.
    override fun onErrer() {
        adapter?.loadMoreComplete()
        mSwipeRefresh.isRefreshing = false
    }

    /**
     * This fragment also subscribes to this event, so every live instance, this one included,
     * reloads from the first page.
     */
    override fun pack(info: String) {
        requireActivity().toast(info)
        val event = MessageEvent()
        event.mesage = "订单刷新"
        EventBus.getDefault().post(event)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Runs on the main thread because it touches mSwipeRefresh. It reacts only to the refresh text
     * that pack and mHandler post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.mesage == "订单刷新") {
            mSwipeRefresh.isRefreshing = true
            p = 1
            mPresenter.getData(p, index)
        }
    }

    /**
     * Reloads only when the reply carries a non-null msg. A null msg leaves the list unchanged.
     */
    fun cancelOrder(order_id: Int) {
        val params = HttpParams()
        params.put("order_id", order_id)
        OkGo.post<BaseResponse<Void>>("https://shop-api.example/api/Order/cancelOrder")
            .tag(requireActivity())
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(requireActivity(), true) {
                override fun onSuccess(response: BaseResponse<Void>?) {
                    val msg = response?.msg
                    msg?.let {
                        requireActivity().toast(it)
                        p = 1
                        mPresenter.getData(p, index)
                    }
                }

            })
    }

    /**
     * Both branches post order_id to the same endpoint. They parse the reply into GoodsPayBean
     * when pay_type is "wx" and into GoodsPay2Bean otherwise.
     */
    fun createOrder(order_id: Int, pay_type: String) {
        // The dialog is dismissed on a request error, on a reply without data, when WeChat is
        // missing, after sendReq, or in mHandler once the Alipay result arrives.
        progressDialog?.show()

        val params = HttpParams()
        params.put("order_id", order_id)

        /*获取支付签名串*/
        if (pay_type == "wx") {
            OkGo.post<BaseResponse<GoodsPayBean>>("https://shop-api.example/api/Order/payOrder")
                .tag(requireActivity())
                .params(params)
                .execute(object : JsonCallback<BaseResponse<GoodsPayBean>>(requireActivity(), true) {

                    override fun onError(response: Response<BaseResponse<GoodsPayBean>>?) {
                        super.onError(response)
                        progressDialog?.dismiss()
                    }
                    override fun onSuccess(response: BaseResponse<GoodsPayBean>?) {
                        val data = response?.data
                        if (data == null) progressDialog?.dismiss()
                        data?.apply {
                            // The app id comes from the reply. registerApp must run before
                            // sendReq.
                            val api = WXAPIFactory.createWXAPI(requireActivity(), pay.appid, true)
                            if (!api.isWXAppInstalled) {
                                progressDialog?.dismiss()
                                requireActivity().toast("支付失败：请安装微信")
                                return
                            }
                            val wxPayRequest = PayReq()
                            api.registerApp(pay.appid)
                            wxPayRequest.appId = pay.appid
                            wxPayRequest.partnerId = pay.partnerid
                            wxPayRequest.prepayId = pay.prepayid
                            wxPayRequest.packageValue = pay.packageX
                            wxPayRequest.nonceStr = pay.noncestr
                            // PayReq takes the timestamp as a String.
                            wxPayRequest.timeStamp = pay.timestamp.toString()
                            wxPayRequest.sign = pay.sign
                            api.sendReq(wxPayRequest)
                            // Dismissed right after the request is handed to WeChat. The payment
                            // result is not handled in this callback.
                            progressDialog?.dismiss()
                        }
                    }
                })
        } else {
            OkGo.post<BaseResponse<GoodsPay2Bean>>("https://shop-api.example/api/Order/payOrder")
                .tag(requireActivity())
                .params(params)
                .execute(object : JsonCallback<BaseResponse<GoodsPay2Bean>>(requireActivity(), true) {
                    override fun onSuccess(response: BaseResponse<GoodsPay2Bean>?) {
                        val data = response?.data
                        // When data is present, the dialog stays open until mHandler receives the
                        // Alipay result.
                        if (data == null) progressDialog?.dismiss()
                        data?.let {
                            try {
                                // PayTask.pay blocks until Alipay returns, so it runs on a new
                                // thread. The result goes to mHandler so the toasts and reload
                                // happen on the handler's thread.
                                val payRunnable = Runnable {
                                    val alipay = PayTask(requireActivity())
                                    val result = alipay.pay(it.pay, true)

                                    val msg = Message()
                                    msg.what = SDK_PAY_FLAG
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }

                                // 必须异步调用
                                val payThread = Thread(payRunnable)
                                // Thread.start() throws only in rare cases. If it does, the catch
                                // swallows it and the dialog stays shown.
                                payThread.start()
                            } catch (e: Exception) {

                            }
                        }

                    }

                    override fun onError(response: Response<BaseResponse<GoodsPay2Bean>>?) {
                        super.onError(response)
                        progressDialog?.dismiss()
                    }
                })
        }

    }



    /**
     * These values tell the two message kinds apart in mHandler. This file sends only SDK_PAY_FLAG
     * messages.
     */
    internal val SDK_PAY_FLAG = 1
    internal val SDK_AUTH_FLAG = 2

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    internal val mHandler = object : Handler() {
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    progressDialog?.dismiss()
                    // The pay thread puts the raw result String in obj.
                    val payResult = PayResult(msg.obj as String)
                    // 支付宝返回此次支付结果及加签
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为“9000”则代表支付成功
                    when {
                        // Posts the refresh event and also reloads directly. Because this fragment
                        // receives its own event, getData runs twice for this tab.
                        TextUtils.equals(resultStatus, "9000") -> {
                            requireActivity().toast("支付成功")

                            val event = MessageEvent()
                            event.mesage = "订单刷新"
                            EventBus.getDefault().post(event)


                            p = 1
                            mPresenter.getData(p, index)
                        }
                        // Each of the other listed statuses gets its own toast. Any unlisted
                        // status gets the generic failure toast.
                        TextUtils.equals(resultStatus, "8000") -> requireActivity().toast("支付结果确认中")
                        TextUtils.equals(resultStatus, "4000") -> requireActivity().toast("支付失败：请安装支付宝")
                        TextUtils.equals(resultStatus, "6001") -> requireActivity().toast("支付取消")
                        else -> requireActivity().toast("支付失败")
                    }
                }
                SDK_AUTH_FLAG -> {
                    progressDialog?.dismiss()
                    @Suppress("UNCHECKED_CAST")
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    val resultStatus = authResult.resultStatus

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                        requireActivity().toast("授权成功\n" + String.format("authCode:%s", authResult.authCode))

                    } else {
                        // 其他状态值则为授权失败
                        requireActivity().toast("授权失败" + String.format("authCode:%s", authResult.authCode))
                    }
                }
                else -> {
                }
            }
        }
    }

}
