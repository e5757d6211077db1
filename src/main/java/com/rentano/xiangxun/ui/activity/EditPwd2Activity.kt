/*
 * Submits a second password: tapping tv_register posts two edit fields to the updateSecondPass
 * endpoint, and if the server replies with a message, that message is shown and the screen closes.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.Toast
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_edit_pwd2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class EditPwd2Activity : BaseActivity() {
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_pwd2
    }

    var type = 0
    var pwd: String = ""

    override fun initView() {
        tv_title.text = "二级密码"
        iv_left.onClick {
            finish()
        }
        tv_register.onClick {
            updateSecondPassword()
        }
    }

    /**
     * 提交修改二级密码
     */
    private fun updateSecondPassword() {
        // old_password is sent as second_password and et_password as confirm_second_password;
        // nothing compares the two here, so any match check is the server's.
        val params = HttpParams()
        params.put("second_password", old_password.text.toString())
        params.put("confirm_second_password", et_password.text.toString())
        // tag(this) labels the request with this activity, so OkGo can find or cancel it by that
        // tag.
        OkGo.post<BaseResponse<Void>>("https://shop.example/api/User_center/updateSecondPass").tag(this).params(params).execute(object :
            JsonCallback<BaseResponse<Void>>(
                context = this@EditPwd2Activity
            ) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                // Only a non-null msg leads to the toast and finish; a null response or msg leaves
                // the screen open with nothing shown by this callback.
                success?.msg?.let {
                    Toast.makeText(this@EditPwd2Activity, it, Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
        )

    }

    override fun initData() {
    }

}
