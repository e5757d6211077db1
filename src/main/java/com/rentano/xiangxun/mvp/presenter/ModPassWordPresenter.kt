/*
 * Changes the password by POSTing the old and new password to updatePass, then shows the server's
 * msg through the view's setData.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.ModPassWordContract

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

class ModPassWordPresenter(context: Context) : BasePresenter<ModPassWordContract.View>(context),
    ModPassWordContract.Presenter {
    override fun getData(oldPwd: String, newPwd: String) {
        val param = HttpParams()
        param.put("old_password", oldPwd)
        param.put("new_password", newPwd)
        // confirm_password is sent with the same value as new_password, so the two always match;
        // for example, newPwd abc123 goes out in both fields.
        param.put("confirm_password", newPwd)
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/User_center/updatePass")
            .tag(this.mContext)
            .params(param)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    if (mRootView == null || success == null)
                        return
                    // Only msg is used from the reply, and if it is null the view hears nothing.
                    val msg = success.msg ?: return
                    mRootView?.setData(msg)
                }
            })
    }
}
