/*
 * Fetches the app's version info and the about-us content by POSTing with empty params, and hands
 * each decoded data object to the attached view. Both requests are tagged with the context and run
 * through JsonCallback. Results reach the view only when a view is set and the response carries
 * data. Only the version request reports failure back through onErrer.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.bean.AboutUpBean
import com.rentano.xiangxun.bean.UpDataBean
import com.rentano.xiangxun.mvp.contract.AboutUsContract

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response

class AboutUsPresenter(context: Context) : BasePresenter<AboutUsContract.View>(context),
    AboutUsContract.Presenter {
    override fun appInfoNew() {
        OkGo.post<BaseResponse<UpDataBean>>("https://api.shop.example/api/Publics/appInfoNew")
            .tag(this.mContext)
            .params(HttpParams())
            .execute(object : JsonCallback<BaseResponse<UpDataBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<UpDataBean>?) {
                    // A missing view or body drops the result silently, as does a null data field
                    // on the next line.
                    if (mRootView == null || success == null)
                        return
                    val info = success.data ?: return
                    mRootView?.appInfoNew(info)
                }

                override fun onError(response: Response<BaseResponse<UpDataBean>>?) {
                    super.onError(response)
                    mRootView?.onErrer()
                }
            })
    }

    /**
     * There is no onError override here, so a failed about-us request never reaches the view's
     * onErrer.
     */
    override fun getData() {
        OkGo.post<BaseResponse<AboutUpBean>>("https://api.shop.example/api/Publics/aboutUs")
            .tag(this.mContext)
            .params(HttpParams())
            .execute(object : JsonCallback<BaseResponse<AboutUpBean>>(mContext) {
                override fun onSuccess(success: BaseResponse<AboutUpBean>?) {
                    if (mRootView == null || success == null)
                        return
                    val info = success.data ?: return
                    mRootView?.setData(info)
                }
            })
    }
}
