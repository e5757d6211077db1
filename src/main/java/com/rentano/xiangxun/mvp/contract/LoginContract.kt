/*
 * Login contract: the presenter takes a mobile number and password, and the view receives the
 * resulting string.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter

interface LoginContract {

    interface Presenter : IPresenter<View> {
        fun getData(mobile: String, password: String)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }

}
