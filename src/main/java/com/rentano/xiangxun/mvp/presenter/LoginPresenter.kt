/*
 * Logs in with phone and password by POSTing to the password login endpoint and passes the
 * returned data string to the view's setData.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.LoginContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class LoginPresenter(context: Context) : BasePresenter<LoginContract.View>(context),
    LoginContract.Presenter {
    override fun getData(mobile: String, password: String) {
        val param = HttpParams()
        // The mobile argument is sent under the key phone.
        param.put("phone", mobile)
        param.put("password", password)
        OkGo.post<BaseResponse<String>>("https://api.shop.example/api/Login/passwordLogin")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<String>>(mContext, true) {
                override fun onSuccess(success: BaseResponse<String>?) {
                    if (mRootView == null || success == null)
                        return
                    val data = success.data ?: return
                    mRootView?.setData(data)
                }
            })
    }


}
