/*
 * Password change contract: the presenter takes the old and new password, and the view receives
 * the server's reply as a string.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter

interface ModPassWordContract {

    interface Presenter : IPresenter<View> {
        fun getData(oldPwd: String, newPwd: String)
    }

    interface View : IBaseView {
        fun setData(info: String)
    }

}
