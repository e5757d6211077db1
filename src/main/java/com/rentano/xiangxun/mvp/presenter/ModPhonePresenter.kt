/*
 * Changes the account's phone number by POSTing the old phone, new phone and password to
 * updatePhone and passing the reply's msg to the view's setData.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.ModPhoneContract

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ModPhonePresenter(context: Context) : BasePresenter<ModPhoneContract.View>(context),
    ModPhoneContract.Presenter {
    override fun getData(oldPhone: String, newPhone: String, pwd: String) {
        val param = HttpParams()
        // The server keys are mobile and new_mobile, unlike the phone key used by the login and
        // SMS requests.
        param.put("mobile", oldPhone)
        param.put("new_mobile", newPhone)
        param.put("password", pwd)
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/User_center/updatePhone")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    // A null msg ends the callback quietly, and a failed request has no onError
                    // override, so the view is not notified.
                    val msg = success.msg ?: return
                    mRootView?.setData(msg)
                }
            })
    }
}
