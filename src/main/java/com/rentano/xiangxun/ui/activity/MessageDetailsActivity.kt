/*
 * Shows one message's title and content, taken from the list screen's intent extras bt and nr, and
 * posts the message id to the readMessage endpoint to mark it read.
 */
package com.rentano.xiangxun.ui.activity

import android.annotation.SuppressLint

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_message_details.*

import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 描述：消息详情界面
 *
 */

class MessageDetailsActivity: BaseActivity() {

    var id: Int=0

    override fun layoutId() = R.layout.activity_message_details


    /**
     * 进入当前页面初始化控件和添加事件
     */
    override fun initView() {
        tv_title.text="消息详情"
        iv_left.onClick {
            finish()
        }
        val bt = intent.getStringExtra("bt")
        val nr = intent.getStringExtra("nr")
        // Defaults to 0 when the launching intent has no id; the read request is still sent with
        // that value.
        id = intent.getIntExtra("id",0)
        tv_bt.text=bt
        tv_nr.text=nr
    }

    override fun start() {
        // Uses the id read in initView, so initView must run first, otherwise 0 is sent.
        getDataFromServer()
    }

    override fun initData() {

    }

    @SuppressLint("CheckResult")
    fun getDataFromServer() {
        val params = HttpParams()
        params.put("id", id)
        OkGo.post<BaseResponse<Void>>("https://api.app.example/api/User_center/readMessage")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(this@MessageDetailsActivity, true) {
                    override fun onSuccess(response: BaseResponse<Void>?) {
                        if (response != null) {
                            response.msg
                        }
                    }
                })
    }

}
