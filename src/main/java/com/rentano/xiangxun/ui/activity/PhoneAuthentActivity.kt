/*
 * Collects a name and an ID number, rejects either one when it is blank after trimming, and posts
 * both to the certification endpoint. The request is tagged with this activity and handled by a
 * JsonCallback built with the activity and true. On success it toasts the server's message, posts
 * the event and closes. The screen loads no data, so initData and start stay empty.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Real-name verification: name and ID number go to userCertification; on success home and me
 * refresh through the "实名认证" event.
 */
class PhoneAuthentActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_phone_authent

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "实名认证"
        findViewById<ImageView>(R.id.iv_left).onClick { finish() }
        findViewById<TextView>(R.id.tv_submit).onClick { submit() }
    }

    private fun submit() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty and gets its
        // toast.
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.et_id_card).text.toString().trim()
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show()
            return
        }
        if (idCard.isEmpty()) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show()
            return
        }
        val params = HttpParams()
        params.put("name", name)
        params.put("id_card", idCard)
        // tag(this) files the request under this activity, so cancelling by that tag stops it.
        OkGo.post<BaseResponse<Void>>(UriConstant.userCertification).tag(this).params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(this, true) {
                override fun onSuccess(success: BaseResponse<Void>?) {
                    Toast.makeText(this@PhoneAuthentActivity, success?.msg, Toast.LENGTH_SHORT).show()
                    val event = MessageEvent()
                    event.mesage = "实名认证"
                    // The event goes out before finish, and its text is the only thing receivers
                    // can match on, so changing the string breaks their check.
                    EventBus.getDefault().post(event)
                    finish()
                }
            })
    }

    override fun initData() {
    }

    override fun start() {
    }
}
