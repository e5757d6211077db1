/*
 * Drives the forgotten-password flow: verificatPhone asks the SMS endpoint for a code with event
 * forgetpwd, then forgetPass posts the phone, new password and that code to the reset endpoint.
 * Each reply's msg string is passed to the view, setCode for the SMS step and forgetPass for the
 * reset. Only the SMS step forwards failures to onErrer.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.ForgetContract
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class ForgetPresenter(context: Context) : BasePresenter<ForgetContract.View>(context),
    ForgetContract.Presenter {
    /**
     * The reset has no onError override, so on failure the view receives nothing from this
     * presenter.
     */
    override fun forgetPass(phone: String, newPwd: String, verifyCode: String) {
        val param = HttpParams()
        param.put("phone", phone)
        param.put("password", newPwd)
        param.put("ver_code", verifyCode)
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/Login/forgetPass")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    // A response without msg is dropped, so the view is not called even when the
                    // request succeeded.
                    val msg = success.msg ?: return
                    mRootView?.forgetPass(msg)
                }
            })

    }

    override fun verificatPhone(phone: String) {
        val param = HttpParams()
        param.put("phone", phone)
        // RegisterPresenter calls the same SMS endpoint with event register, so this value is what
        // separates the two requests.
        param.put("event", "forgetpwd")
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

    override fun getCode(phone: String, smscode: String) {
    }

    override fun getData() {
    }
}
