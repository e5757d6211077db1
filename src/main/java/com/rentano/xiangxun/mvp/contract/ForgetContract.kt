/*
 * Pairs the password-reset presenter with its view: the SMS request is answered through setCode or
 * onErrer, and the reset itself through forgetPass with the server's message.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter

interface ForgetContract {

    interface Presenter : IPresenter<View> {
        fun forgetPass(phone: String, newPwd: String, verifyCode: String)
        //发送手机验证码
        fun verificatPhone(phone: String)
        fun getCode(phone: String, smscode: String)
        fun getData()
    }

    interface View : IBaseView {
        fun setCode(info: String)
        fun setData(info: String)
        fun forgetPass(info: String)
        fun onErrer()
    }

}
