/*
 * Shows the details of one item fetched by id, counts down to its sale time, and lets the user buy
 * it through WeChat or Alipay. initView reads the id and name from the Intent and wires the buy
 * and share taps. initData then posts the detail request, and on success it stores bean, fills the
 * page, starts the countdown and sets the buy button from the item's state. The buy sheet reads
 * bean and passes its quantity and pay type to createOrder, which posts one order endpoint and
 * branches on the pay type. WeChat payment goes straight to the WeChat SDK, while Alipay runs on a
 * worker thread and reports back through mHandler.
 */
package com.rentano.xiangxun.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.ImageAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.GoodsDetailsBean
import com.rentano.xiangxun.bean.GoodsPay2Bean
import com.rentano.xiangxun.bean.GoodsPayBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.CountDownTimerUtils
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.rentano.xiangxun.utils.payali.AuthResult
import com.rentano.xiangxun.utils.payali.PayResult
import com.rentano.xiangxun.widget.MyDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_goods_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

class GoodsDetailsActivity : BaseActivity() {
    /**
     * Set from the Intent extra "id" in initView, defaulting to 0 when absent, and sent as the id
     * parameter of both the detail and the order requests.
     */
    var id: Int = 0
    var name: String = ""
    /**
     * Holds the last loaded detail and is replaced on each successful detail response that carries
     * data.
     */
    var bean: GoodsDetailsBean? = null
    // The sale-time countdown, cancelled in onDestroy so it stops with the screen.
    private var timer: CountDownTimer? = null
    override fun layoutId(): Int {
        return R.layout.activity_goods_details
    }

    override fun initView() {
        mAlphaScrollView.initAlphaTitle(ll_p, iv_1, Color.parseColor("#14161C"), intArrayOf(20, 22, 28))
        id = intent.getIntExtra("id", 0)
        name = intent.getStringExtra("name")
        tv_title.text = name
        iv_left.onClick {
            finish()
        }
        immersionbar()
        // Nested scrolling is turned off so the image list moves with the outer scroll view rather
        // than scrolling on its own.
        rv_image.layoutManager = LinearLayoutManager(this)
        rv_image.adapter = adapter
        rv_image.isNestedScrollingEnabled = false
        // Bottom sheet for choosing the payment method and quantity
        btn_login.onClick {
            // Declared before it is assigned so the close button's handler can capture it. It is
            // set further down, just before show, and the handler reads it only when tapped.
            var dialogPay: BottomSheetDialog? = null
            val dialogView = LayoutInflater.from(this@GoodsDetailsActivity).inflate(R.layout.dialog_item_pay, null)
            val iv_guanbi = dialogView.find<ImageView>(R.id.iv_guanbi)
            val ll_wechat = dialogView.find<LinearLayout>(R.id.ll_wechat)
            val ll_alpay = dialogView.find<LinearLayout>(R.id.ll_alpay)
            var iv_weChat = dialogView.find<ImageView>(R.id.iv_weChat)
            var iv_alipay = dialogView.find<ImageView>(R.id.iv_alipay)
            val iv_cover = dialogView.find<ImageView>(R.id.iv_cover)
            val iv_sub = dialogView.find<ImageView>(R.id.iv_sub)
            val iv_add = dialogView.find<ImageView>(R.id.iv_add)
            val iv_pay = dialogView.find<ImageView>(R.id.iv_pay)
            var tv_count = dialogView.find<TextView>(R.id.tv_count)
            val tv_goods_name = dialogView.find<TextView>(R.id.tv_goods_name)
            val tv_goods_price = dialogView.find<TextView>(R.id.tv_goods_price)
            val tv_pay_user = dialogView.find<TextView>(R.id.tv_pay_user)
            val tv_unit = dialogView.find<TextView>(R.id.tv_unit)
            val btn_pay = dialogView.find<Button>(R.id.btn_pay)
            // Defaults to WeChat, which matches createOrder's wx branch. Any other value,
            // including "zfb", takes the Alipay branch.
            var pay_type = "wx"
            // The two rows act as a radio pair: each swaps the check images and sets pay_type,
            // which btn_pay reads when it is tapped.
            ll_wechat.onClick {
                iv_weChat.setImageResource(R.mipmap.xuanzhong)
                iv_alipay.setImageResource(R.mipmap.weixuanz)
                pay_type = "wx"
            }
            ll_alpay.onClick {
                iv_weChat.setImageResource(R.mipmap.weixuanz)
                iv_alipay.setImageResource(R.mipmap.xuanzhong)
                pay_type = "zfb"
            }
            iv_sub.onClick {
                // The quantity lives only in tv_count's text. The minus button stops at 1, so from
                // 2 a tap gives 1 and from 1 it stays at 1.
                var count = tv_count.text.toString().toInt()
                if (count > 1) {
                    count--
                    tv_count.text = count.toString()
                }
            }
            iv_add.onClick {
                val count = tv_count.text.toString().toInt() + 1
                tv_count.text = count.toString()
            }
            iv_guanbi.onClick {
                dialogPay?.dismiss()
            }
            btn_pay.onClick {
                // Rejects a zero count, which the minus button cannot produce on its own.
                if (tv_count.text.toString().toInt() == 0) {
                    Toast.makeText(this@GoodsDetailsActivity, "请选择购买数量", Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                // The count is passed as text, and createOrder sends it unchanged as num.
                createOrder(tv_count.text.toString(), pay_type)
            }
            // Filled only once the detail request has succeeded. With bean still null the sheet
            // opens with the layout defaults.
            bean?.let {
                XImage.loadImage(iv_cover, it.cover)
                XImage.loadImage(iv_pay, it.auth_img)
                tv_goods_name.text = it.name
                tv_goods_price.text = it.price
                tv_pay_user.text = it.auth_name
                tv_unit.text = "库存:${it.now_inventory}"
            }
            // Built only after every listener is attached, so the sheet shows fully wired.
            dialogPay = BottomSheetDialog(this@GoodsDetailsActivity, R.style.dialogNoBg)
            dialogPay.setContentView(dialogView)
            dialogPay.setCancelable(true)
            dialogPay.setCanceledOnTouchOutside(true)
            dialogPay.show()
        }
        iv_search.onClick {
            // Also depends on bean having been loaded; before that the tap does nothing.
            bean?.let { MyDialog(this@GoodsDetailsActivity).showShareCode(it.cover, it.name, it.auth_name, it.share_img) }
        }
    }

    /**
     * Only starts the detail load; the rest of the page fills in from its callback.
     */
    override fun initData() {
        getDataFromServer()
    }

    override fun start() {
    }

    override fun immersionbar() {
        ImmersionBar.with(this).init()
    }

    /**
     * The timer is null if the detail load never got as far as starting one, and the safe call
     * then skips the cancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    fun getDataFromServer() {
        val params = HttpParams()
        params.put("id", id)
        OkGo.post<BaseResponse<GoodsDetailsBean>>("https://shop.example/api/Index/CollectionDetail").tag(this).params(params)
            .execute(object : JsonCallback<BaseResponse<GoodsDetailsBean>>(this, true) {
                override fun onSuccess(response: BaseResponse<GoodsDetailsBean>?) {
                    // A reply without data leaves both bean and the page as they were.
                    response?.data?.let {
                        bean = it
                        XImage.loadImage(iv_1, it.cover)
                        XImage.loadImage(iv_head, it.auth_img)
                        tv_name.text = it.name
                        tv_label.text = it.label
                        tv_now_inventory.text = it.now_inventory.toString()
                        tv_price.text = it.price
                        tv_auth_name.text = it.auth_name
                        tv_instructions.text = it.instructions
                        adapter.setNewData(it.describe)
                        // The current time in the form DateUtils.stampToDate gives, passed with
                        // sell_time to residueTimeout to get the milliseconds left.
                        val current = DateUtils.stampToDate(System.currentTimeMillis())
                        // Counts down to the sale start, then enables the buy button
                        try {
                            // If residueTimeout throws, no timer starts, and the button keeps
                            // whatever the state switch below sets.
                            val times = DateUtils.residueTimeout(it.sell_time, current)
                            // Stored in the field so onDestroy can cancel it.
                            timer = CountDownTimerUtils.getCountDownTimer()
                                .setMillisInFuture(times)
                                .setCountDownInterval(1000)
                                .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                                    // Runs about once a second and writes the remaining time onto
                                    // btn_login through liveDescCountTime.
                                    override fun onTick(time: Long) {
                                        DateUtils.liveDescCountTime(time, btn_login)
                                    }
                                }).setFinishDelegate(object :
                                    CountDownTimerUtils.FinishDelegate {
                                    // When the countdown ends, these steps undo the greyed,
                                    // unclickable look that state 2 gives the button.
                                    override fun onFinish() {
                                        tv_kaiqng.visibility = View.GONE
                                        btn_login.setBackgroundResource(R.mipmap.login_main)
                                        btn_login.text = "立即抢购"
                                        btn_login.setTextColor(Color.parseColor("#222222"))
                                        btn_login.isClickable = true
                                    }
                                }).start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Applied just after the timer starts. For state 2 the button therefore
                        // begins disabled, and only the timer's onFinish enables it. State 1
                        // leaves the button as the layout has it, state 3 marks it sold out, and
                        // any other value changes nothing.
                        when (it.state) {
                            1 -> {
                                tv_kaiqng.visibility = View.GONE
                            }
                            2 -> {
                                tv_kaiqng.visibility = View.VISIBLE
                                tv_kaiqng.text = "${it.sell_time}开抢"
                                btn_login.setBackgroundResource(R.mipmap.anniu2)
                                btn_login.setTextColor(Color.parseColor("#9F9F9F"))
                                btn_login.isClickable = false
                            }
                            3 -> {
                                tv_kaiqng.visibility = View.VISIBLE
                                tv_kaiqng.text = "已售罄"
                                btn_login.setBackgroundResource(R.mipmap.anniu2)
                                btn_login.text = "已售罄"
                                btn_login.isClickable = false
                            }
                        }
                    }
                }
            })
    }

    /**
     * Posts id, num and pay_type to the order endpoint. The two branches differ in the reply type,
     * because pay holds WeChat request fields for wx and a single order string that PayTask takes
     * for Alipay.
     */
    fun createOrder(num: String, pay_type: String) {
        // This is dismissed on each WeChat outcome and on a reply without data. For Alipay it is
        // dismissed on error, or in mHandler once the SDK returns a result.
        progressDialog?.show()
        val params = HttpParams()
        params.put("id", id)
        params.put("num", num)
        params.put("pay_type", pay_type)
        if (pay_type == "wx") {
            OkGo.post<BaseResponse<GoodsPayBean>>("https://shop.example/api/Order/createOrder").tag(this).params(params)
                .execute(object : JsonCallback<BaseResponse<GoodsPayBean>>(this, true) {
                    override fun onSuccess(response: BaseResponse<GoodsPayBean>?) {
                        // This line covers only the reply without data; when data is present, the
                        // block below dismisses the dialog on every path it takes.
                        if (response?.data == null) progressDialog?.dismiss()
                        response?.data?.let {
                            val msgApi = WXAPIFactory.createWXAPI(this@GoodsDetailsActivity, it.pay.appid, true)
                            // Checked before any request is built, so without WeChat installed
                            // nothing is sent and the user gets a toast.
                            if (!msgApi.isWXAppInstalled) {
                                progressDialog?.dismiss()
                                Toast.makeText(this@GoodsDetailsActivity, "支付失败：请安装微信", Toast.LENGTH_SHORT).show()
                                return
                            }

                            val request = PayReq()
                            // The app is registered with the appid from the order reply before
                            // sendReq is called.
                            msgApi.registerApp(it.pay.appid)
                            request.appId = it.pay.appid
                            request.partnerId = it.pay.partnerid
                            request.prepayId = it.pay.prepayid
                            request.packageValue = it.pay.packageX
                            request.nonceStr = it.pay.noncestr
                            // PayReq holds the timestamp as a String, so the value from the reply
                            // is converted with toString.
                            request.timeStamp = it.pay.timestamp.toString()
                            request.sign = it.pay.sign
                            msgApi.sendReq(request)
                            // Dismissed as soon as the request is handed to WeChat; the payment
                            // outcome does not come back through this method.
                            progressDialog?.dismiss()
                        }
                    }

                    override fun onError(response: Response<BaseResponse<GoodsPayBean>>?) {
                        // The parent's error handling runs first, then the progress dialog is
                        // dismissed.
                        super.onError(response)
                        progressDialog?.dismiss()
                    }
                })
        } else {
            OkGo.post<BaseResponse<GoodsPay2Bean>>("https://shop.example/api/Order/createOrder").tag(this).params(params)
                .execute(object : JsonCallback<BaseResponse<GoodsPay2Bean>>(this, true) {
                    override fun onSuccess(response: BaseResponse<GoodsPay2Bean>?) {
                        if (response?.data == null) progressDialog?.dismiss()
                        response?.data?.let {
                            try {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                                // new thread. Its result string goes to mHandler under
                                // SDK_PAY_FLAG, and the handler then works on the main thread.
                                val runnable = Runnable {
                                    val alipay = PayTask(this@GoodsDetailsActivity)
                                    // The second argument asks the SDK to show its own loading
                                    // view while it works.
                                    val result = alipay.pay(it.pay, true)
                                    val msg = Message()
                                    msg.what = SDK_PAY_FLAG
                                    msg.obj = result
                                    mHandler.sendMessage(msg)
                                }
                                val payThread = Thread(runnable)
                                payThread.start()
                            } catch (e: Exception) {
                            }
                        }
                    }

                    override fun onError(response: Response<BaseResponse<GoodsPay2Bean>>?) {
                        super.onError(response)
                        progressDialog?.dismiss()
                    }
                })
        }
    }

    /**
     * Created on first access in initView; each successful detail load replaces its items with the
     * describe list.
     */
    private val adapter by lazy {
        ImageAdapter()
    }

    /**
     * The what code that the Alipay thread in createOrder sets on its result message.
     */
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    // Receives Alipay pay and auth results posted from the background thread
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // The Handler is built with the no-argument constructor while the activity is being
        // constructed on the main thread, so this method runs there and can show toasts.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    progressDialog?.dismiss()
                    // PayResult parses the raw string from PayTask.pay, and its resultStatus alone
                    // picks the branch below.
                    val payResult = PayResult(msg.obj as String)
                    val resultInfo = payResult.result
                    val resultStatus = payResult.resultStatus
                    // Only this status posts a MessageEvent on the default EventBus, so other
                    // subscribers learn of the payment; every other status just shows a toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@GoodsDetailsActivity, "支付成功", Toast.LENGTH_SHORT).show()
                        val event = MessageEvent()
                        event.mesage = "支付成功"
                        EventBus.getDefault().post(event)
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(this@GoodsDetailsActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(this@GoodsDetailsActivity, "支付失败：请安装支付宝", Toast.LENGTH_SHORT).show()
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(this@GoodsDetailsActivity, "支付取消", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@GoodsDetailsActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            if (msg.what == SDK_AUTH_FLAG) {
                progressDialog?.dismiss()
                @Suppress("UNCHECKED_CAST")
                val authResult = AuthResult(msg.obj as Map<String, String>, true)
                val resultStatus = authResult.resultStatus

                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(
                        authResult.resultCode, "200"
                    )
                ) {
                    Toast.makeText(
                        this@GoodsDetailsActivity, "授权成功\n" + String.format(
                            "authCode:%s", authResult.authCode
                        ), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        this@GoodsDetailsActivity, "授权失败" + String.format(
                            "authCode:%s", authResult.authCode
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

}
