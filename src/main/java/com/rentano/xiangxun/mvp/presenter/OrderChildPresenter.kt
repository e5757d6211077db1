/*
 * Loads paged order lists and performs the pack and deliver actions on one order, reporting
 * results to the order list view. getData picks the endpoint by status and returns OrderListBean
 * data through setData or onErrer. pack and deliver each sign the request with an access_token
 * hashed from the action path and the current date, and send the reply's msg to the view's pack
 * callback. All requests are tagged with the context.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.bean.OrderListBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.mvp.contract.OrderChildContract
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class OrderChildPresenter(context: Context) : BasePresenter<OrderChildContract.View>(context),
    OrderChildContract.Presenter {
    /**
     * pageNum is sent as page and UriConstant.COUNT_SIZE as page_num, so each call asks for one
     * page of COUNT_SIZE rows.
     */
    override fun getData(pageNum: Int, state: Int) {
        val param = HttpParams()
        param.put("page", pageNum)
        param.put("page_num",UriConstant.COUNT_SIZE)
        param.put("status", state)
        // Status 2 goes to getMySendList and any other value, such as 0 or 1, goes to
        // getMyOrderList, while status is still sent in both cases.
        OkGo.post<BaseResponse<OrderListBean>>(if(state==2)"https://api.shop.example/api/Order/getMySendList" else "https://api.shop.example/api/Order/getMyOrderList")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<OrderListBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<OrderListBean>?) {
                    if (mRootView == null || success == null)
                        return
                    val data = success.data ?: return
                    mRootView?.setData(data)
                }

                override fun onError(response: Response<BaseResponse<OrderListBean>>?) {
                    super.onError(response)
                    mRootView?.onErrer()
                }
            })
    }

    override fun pack(order_id: Int, number: String) {
        val param = HttpParams()
        param.put("order_id", order_id)
        param.put("number", number)
        // token: md5 of action path + current date + salt
        param.put(
            "access_token",
            Md5Utils.md5("order/pack" + DateUtils.getCurrentDate() + "SUPPLIER_SALT_PLACEHOLDER")
        )
        // The token depends on DateUtils.getCurrentDate, so the same order packed on two different
        // days sends two different tokens.
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/supplier/order/pack")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                // The pack reply's msg is handed to the view, and there is no onError override, so
                // failures are not forwarded to onErrer.
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    val msg = success.msg ?: return
                    mRootView?.pack(msg)
                }

            })
    }

    /**
     * Signs like pack but hashes the order/deliver path instead, sends no number, and reports
     * through the same pack callback on the view.
     */
    override fun deliver(order_id: Int) {
        val param = HttpParams()
        param.put("order_id", order_id)
        param.put(
            "access_token",
            Md5Utils.md5("order/deliver" + DateUtils.getCurrentDate() + "SUPPLIER_SALT_PLACEHOLDER")
        )
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/supplier/order/deliver")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext, true) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    val msg = success.msg ?: return
                    mRootView?.pack(msg)
                }

            })
    }

}
