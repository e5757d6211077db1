/*
 * Lets the user give a collection item to another person. It shows the item's details from intent
 * extras and collects a phone number and a chain address. Submitting goes through a chain of
 * steps: a confirm dialog, then a bottom sheet that shows the recipient back and requires a
 * checkbox, then a password prompt, and finally `examples`, which posts the transfer. The fields
 * `id`, `phone` and `wallet_address` are set in `initView` and read by the later steps.
 */
package com.rentano.xiangxun.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.OrderListBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.DialogCallBack
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.rentano.xiangxun.widget.MyDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_give.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class GiveActivity : BaseActivity() {
    /**
     * Item id read from the "id" extra, defaulting to 0 when the extra is missing. It is sent as
     * "id" in the transfer request.
     */
    var id = 0
    var phone = ""
    var wallet_address = ""

    override fun layoutId(): Int {
        return R.layout.activity_give
    }

    override fun initView() {
        iv_left.onClick {
            finish()
        }
        tv_title.text = "转赠"
        btn_login.onClick {
            // `phone` and `wallet_address` are captured when the button is tapped, so the sheet
            // and the request use the values from the latest tap, not whatever is in the inputs
            // later.
            phone = et_phone.text.toString()
            wallet_address = et_wallet_address.text.toString()
            // Only empty input is rejected; whitespace-only text passes and is sent as is.
            if (phone.length == 0) {
                Toast.makeText(this@GiveActivity, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            } else if (wallet_address.length == 0) {
                Toast.makeText(this@GiveActivity, "请输入好友的区块链地址", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Only the no-argument `onConfirm` matters here: it opens the bottom sheet. The string
            // variant is left empty.
            MyDialog(this@GiveActivity).getDialogDate(object : DialogCallBack {
                override fun onConfirm() {
                    showDialog()
                }

                override fun onConfirm(count: String) {}
            }, "提示", "是否转赠藏品", "确定")
        }
        val name = intent.getStringExtra("name")
        val img = intent.getStringExtra("img")
        val tag = intent.getStringExtra("tag")
        val company = intent.getStringExtra("company")
        val examples_illustrate = intent.getStringExtra("examples_illustrate")
        id = intent.getIntExtra("id", 0)

        tv_name.text = name
        tv_company.text = company
        tv_tag.text = tag
        tv_examples_illustrate.text = examples_illustrate
        XImage.loadImage(iv_1, img!!)
    }

    fun showDialog() {
        // Declared as a nullable `var` before the click lambdas so they can capture it. It is
        // assigned further down, before `show`, so by the time a tap can happen it holds the
        // sheet.
        var dialogPay: BottomSheetDialog? = null
        val dialogView = LayoutInflater.from(this@GiveActivity).inflate(R.layout.dialog_item_give, null)
        val iv_guanbi = dialogView.findViewById<View>(R.id.iv_guanbi)
        val cb = dialogView.findViewById<CheckBox>(R.id.cb)
        val btn_ok = dialogView.findViewById<Button>(R.id.btn_ok)
        val tv_wallet_address = dialogView.findViewById<TextView>(R.id.tv_wallet_address)
        val tv_phone = dialogView.findViewById<TextView>(R.id.tv_phone)
        tv_wallet_address.text = wallet_address
        tv_phone.text = phone
        btn_ok.onClick {
            // The checkbox must be ticked before the password prompt appears. The sheet is
            // dismissed first so only the prompt is showing.
            if (cb.isChecked) {
                dialogPay?.dismiss()
                MyDialog(this@GiveActivity).showEditCount(object : DialogCallBack {
                    override fun onConfirm() {}
                    override fun onConfirm(count: String) {
                        // An empty password shows a toast and returns without sending anything.
                        if (count.length == 0) {
                            Toast.makeText(this@GiveActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                            return
                        }
                        examples(count)
                    }
                })
            } else {
                Toast.makeText(this@GiveActivity, "请勾选协议", Toast.LENGTH_SHORT).show()
            }
        }
        iv_guanbi.onClick {
            dialogPay?.dismiss()
        }
        dialogPay = BottomSheetDialog(this@GiveActivity, R.style.dialogNoBg)
        dialogPay.setContentView(dialogView)
        dialogPay.setCancelable(true)
        dialogPay.setCanceledOnTouchOutside(true)
        dialogPay.show()
    }

    /**
     * 转赠
     */
    fun examples(second_password: String) {
        // All four values go in the POST body: the intent's item id, the two captured recipient
        // fields and the password from the prompt.
        val params = HttpParams()
        params.put("id", id)
        params.put("phone", phone)
        params.put("wallet_address", wallet_address)
        params.put("second_password", second_password)
        // The request is tagged with this activity, and the callback is built with it as context.
        OkGo.post<BaseResponse<OrderListBean>>("https://api.example/api/User_center/examples").tag(this).params(params)
                .execute(object : JsonCallback<BaseResponse<OrderListBean>>(this@GiveActivity) {
                    override fun onSuccess(baseBean: BaseResponse<OrderListBean>?) {
                        // The screen reacts only when both the body and its `msg` are non-null: it
                        // shows `msg`, broadcasts a refresh `MessageEvent` on the default EventBus
                        // and closes. Otherwise it stays open and does nothing.
                        if (baseBean != null) {
                            val msg = baseBean.msg
                            if (msg != null) {
                                Toast.makeText(this@GiveActivity, msg, Toast.LENGTH_SHORT).show()
                                val messageEvent = MessageEvent()
                                messageEvent.setMesage("订单刷新")
                                EventBus.getDefault().post(messageEvent)
                                finish()
                            }
                        }
                    }
                })
    }

    /**
     * These `BaseActivity` hooks have no work here; all setup happens in `initView`.
     */
    override fun initData() {}
    override fun start() {}
}
