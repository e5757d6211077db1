/*
 * Loads a MeBean with an empty-parameter POST to the user centre's getUserInfo endpoint and hands
 * it to the view's setData.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.bean.MeBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.MeContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class MePresenter(context: Context) : BasePresenter<MeContract.View>(context),
    MeContract.Presenter {
    override fun getData() {
        val param = HttpParams()
        OkGo.post<BaseResponse<MeBean>>("https://api.shop.example/api/User_center/getUserInfo")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<MeBean>>(mContext) {
                // A null view, body or data field ends the callback without calling the view, and
                // request failures are not forwarded either, as there is no onError override.
                override fun onSuccess(success: BaseResponse<MeBean>?) {
                    if (mRootView == null || success == null)
                        return
                    val data = success.data ?: return
                    mRootView?.setData(data)
                }
            })
    }

}
