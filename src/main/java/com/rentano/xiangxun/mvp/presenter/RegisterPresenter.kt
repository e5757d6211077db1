/*
 * Registers a new account in two steps. getCode requests an SMS code with event register and is
 * answered through setCode or onErrer. register then posts the phone, that code, two password and
 * confirmation pairs and an invite code, and is answered through the view's register callback with
 * the server's msg.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.RegisterContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class RegisterPresenter(context: Context) : BasePresenter<RegisterContract.View>(context),
    RegisterContract.Presenter {
    override fun getCode(phone: String) {
        val param = HttpParams()
        param.put("phone", phone)
        // ForgetPresenter calls the same endpoint with event forgetpwd, so this value is what
        // separates the two requests.
        param.put("event", "register")
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/Sms/send")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    val msg = success.msg ?: return
                    mRootView?.setCode(msg)
                }

                override fun onError(response: Response<BaseResponse<Void>>?) {
                    super.onError(response)
                    mRootView?.onErrer()
                }
            })
    }

    /**
     * Every argument is sent as given, and no matching of password against confirm_password or
     * second_password against its confirmation happens here.
     */
    override fun register(phone: String, verification: String, password: String, confirm_password: String, second_password: String, confirm_second_password: String, invite_code: String) {
        val param = HttpParams()
        param.put("phone", phone)
        param.put("ver_code", verification)
        param.put("password", password)
        param.put("confirm_password", confirm_password)
        param.put("second_password", second_password)
        param.put("confirm_second_password", confirm_second_password)
        param.put("invite_code", invite_code)
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/Login/Register")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    // A null msg drops the reply, and failures are not forwarded because
                    // register's callback has no onError override.
                    val msg = success.msg ?: return
                    mRootView?.register(msg)
                }
            })
    }
}
