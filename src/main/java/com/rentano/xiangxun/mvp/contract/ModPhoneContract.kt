/*
 * Phone change contract: the presenter takes the old phone, new phone and password, and the view
 * receives a string reply.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter

interface ModPhoneContract {

    interface Presenter : IPresenter<View> {
        fun getData(oldPhone: String, newPhone: String, pwd: String)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }

}
