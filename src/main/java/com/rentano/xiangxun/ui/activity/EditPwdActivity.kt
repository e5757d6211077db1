/*
 * Changes the login password: tapping tv_register posts the old password, the new one and its
 * confirmation to the updatePass endpoint. When the reply carries a message, the screen shows it,
 * marks the account as logged out through AccountUtils and restarts at LoginActivity in a fresh
 * task. Whether the change is accepted is decided by the server; this screen only reacts to the
 * returned message.
 */
package com.rentano.xiangxun.ui.activity

import android.content.Intent
import android.widget.Toast
import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.AccountUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_edit_pwd.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class EditPwdActivity : BaseActivity() {
    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_edit_pwd
    }


    var type = 0

    override fun initView() {

        tv_title.text = "账户安全"
        iv_left.onClick {
            finish()
        }
        tv_register.onClick {
            updatePassword()
        }
    }

    /**
     * 提交修改登录密码，成功后退出登录
     */
    private fun updatePassword() {
        // new_password and confirm_password come from separate fields and are not compared before
        // sending.
        val params = HttpParams()
        params.put("old_password", old_password.text.toString())
        params.put("new_password", et_password.text.toString())
        params.put("confirm_password", et_password2.text.toString())
        OkGo.post<BaseResponse<Void>>("https://shop.example/api/User_center/updatePass").tag(this).params(params).execute(object :
            JsonCallback<BaseResponse<Void>>(
                context = this@EditPwdActivity
            ) {
            override fun onSuccess(success: BaseResponse<Void>?) {
                success?.msg?.let {
                    Toast.makeText(this@EditPwdActivity, it, Toast.LENGTH_SHORT).show()
                    // Login state is cleared before navigating, so LoginActivity opens with the
                    // account marked as logged out and an empty token.
                    AccountUtils.setLogin(false)
                    AccountUtils.setUserToken("")
                    val intent = Intent(App.context, LoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears every activity in the existing
                    // task, this one included, so Back cannot return to the signed-in screens.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
        }
        )

    }

    override fun initData() {
    }

}
