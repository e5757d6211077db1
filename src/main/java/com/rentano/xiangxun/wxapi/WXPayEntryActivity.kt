/*
 * Receives the result of a WeChat payment. The WeChat Open SDK opens this activity, and
 * handleIntent passes the response to onResp through this handler. On success it shows a toast,
 * posts a MessageEvent on the default EventBus and opens MyOrderActivity; on failure it shows a
 * toast. Either way it then finishes.
 */
package com.rentano.xiangxun.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.rentano.xiangxun.ui.activity.MyOrderActivity
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER")
        // handleIntent parses the intent and calls onReq or onResp on this object.
        api!!.handleIntent(intent, this)
        println("11111111111111111")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // api!! depends on onCreate having run first, and setIntent makes getIntent return this
        // newest intent.
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        println("22222222222222")
    }

    override fun onResp(resp: BaseResp) {
        println("..............")
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any non-zero errCode counts as failure, including a user cancel.
            if (resp.errCode == 0) {
                val toast = Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT)
                toast.show()
                val event = MessageEvent()
                event.mesage = "订单刷新"
                EventBus.getDefault().post(event)
                startActivity<MyOrderActivity>("type" to 1)

            } else {
                val toast = Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        // Non-payment responses also reach this line, so the activity closes after every response.
        finish()
    }

    companion object {

        private val TAG = "MicroMsg.SDKSample.WXPayEntryActivity"
    }
}
