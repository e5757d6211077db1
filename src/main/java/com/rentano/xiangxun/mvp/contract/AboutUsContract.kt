/*
 * Defines the about screen's presenter and view: appInfoNew answers with an UpDataBean, getData
 * with an AboutUpBean, and onErrer reports a failed request.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter
import com.rentano.xiangxun.bean.AboutUpBean
import com.rentano.xiangxun.bean.UpDataBean

interface AboutUsContract {

    interface Presenter : IPresenter<View> {
        fun appInfoNew()
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info: AboutUpBean)
        fun appInfoNew(info: UpDataBean)
        fun onErrer()
    }

}
