/*
 * Registration contract: getCode asks for an SMS code and is answered by setCode or onErrer, while
 * register sends the phone, code, two password pairs and an invite code and is answered by
 * register.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter

interface RegisterContract {

    interface Presenter : IPresenter<View> {
        fun getCode(phone: String)

        fun register(phone: String, verification: String, password: String, confirm_password: String,
                     second_password: String, confirm_second_password: String, invite_code: String)
    }

    interface View : IBaseView {
        fun setCode(info: String)
        fun register(info: String)
        fun onErrer()
    }

}
