/*
 * Shows one order's details and lets the user pay for or cancel it. start picks a loader by the
 * status passed in the intent: getData fills the ordinary order view and starts a countdown for an
 * unpaid order, while getDataZengSong reuses the same views to show a gift transfer and its
 * on-chain hash. Both loaders keep the server's reply in bean, and createOrder reads bean to
 * choose between WeChat and Alipay. Cancelling, a successful Alipay payment and an expired
 * countdown each post the same "订单刷新" MessageEvent on EventBus and then close the page; the Alipay
 * result reaches the main thread through mHandler.
 */
package com.rentano.xiangxun.ui.activity

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.EvaluateAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.GoodsPay2Bean
import com.rentano.xiangxun.bean.GoodsPayBean
import com.rentano.xiangxun.bean.OrderDetailsBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.CountDownTimerUtils
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.rentano.xiangxun.utils.payali.AuthResult
import com.rentano.xiangxun.utils.payali.PayResult
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class OrderDetailsActivity : BaseActivity() {


   /**
    * Read from the intent in initView and sent as the "order_id" parameter by every request here;
    * it defaults to 0 when the extra is missing.
    */
   var order_id: Int = 0
   /**
    * The intent's status, used only in start to choose the loader; a value of 2 selects the
    * gift-transfer path. It is separate from the status field of the loaded bean.
    */
   var status: Int = 0
   /**
    * Created lazily on first access; nothing in this class reads it.
    */
   private val adapterEvaluate: EvaluateAdapter by lazy {
      EvaluateAdapter()

   }
   /**
    * Set by whichever loader succeeds. It stays null until a reply arrives, so createOrder falls
    * into the Alipay branch if the pay button is tapped before then.
    */
   var bean: OrderDetailsBean? = null
   // The unpaid-order countdown, cancelled in onDestroy so it stops with the page.
   private var timer: CountDownTimer? = null


   override fun immersionbar() {
      ImmersionBar.with(this).init()
   }

   override fun layoutId() = R.layout.activity_order_details

   /**
    * Reads the intent extras before anything else, because start, which runs afterwards, branches
    * on status.
    */
   override fun initView() {
      order_id = intent.getIntExtra("order_id", 0)
      status = intent.getIntExtra("status", 0)
      immersionbar()
      findViewById<TextView>(R.id.tv_title).text = "订单详情"
      findViewById<ImageView>(R.id.iv_left).onClick {
         finish()
      }

      // tv_1 starts payment and tv_2 cancels the order. getData shows both only for an unpaid
      // order.
      findViewById<TextView>(R.id.tv_1).onClick {
         createOrder()
      }


      findViewById<TextView>(R.id.tv_2).onClick {
         cancelOrder()
      }


   }


   override fun initData() {


   }

   /**
    * For status 2, the payment rows and buttons are hidden before the gift details load, so they
    * never flash on screen while the request is pending.
    */
   override fun start() {
      if (status != 2) {
         getData()
      } else {
         findViewById<LinearLayout>(R.id.ll_yc).visibility = View.GONE
         findViewById<TextView>(R.id.tv_syzfsj).visibility = View.GONE
         findViewById<TextView>(R.id.tv_2).visibility = View.GONE
         findViewById<TextView>(R.id.tv_1).visibility = View.GONE
         findViewById<LinearLayout>(R.id.ll_fksj).visibility = View.GONE
         findViewById<LinearLayout>(R.id.ll_fkfs).visibility = View.GONE

         getDataZengSong()
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      timer?.cancel()
   }

   /**
    * Asks the server to cancel order_id. The page refreshes the list and closes only when the
    * reply carries a message; a reply without one leaves the page open and shows nothing.
    */
   fun cancelOrder() {
      val params = HttpParams()
      params.put("order_id", order_id)
      OkGo.post<BaseResponse<Void>>("https://sc.example/api/Order/cancelOrder")
              .tag(this)
              .params(params)
              .execute(object : JsonCallback<BaseResponse<Void>?>(this, true) {
                 override fun onSuccess(response: BaseResponse<Void>?) {
                    if (response != null) {
                       val msg = response.msg
                       if (msg != null) {
                          Toast.makeText(this@OrderDetailsActivity, msg, Toast.LENGTH_SHORT).show()
                          // Other screens that subscribe to MessageEvent can react to this text,
                          // for example by reloading their order lists.
                          val messageEvent = MessageEvent()
                          messageEvent.mesage = "订单刷新"
                          EventBus.getDefault().post(messageEvent)
                          finish()
                       }

                    }
                 }
              })
   }

   /**
    * Loads the normal order detail, and the order's own status decides the layout. Status 0 means
    * unpaid: it shows the countdown and the pay and cancel buttons. Any other value shows the
    * purchased layout, with the payment time and payment method.
    */
   fun getData() {
      val params = HttpParams()
      params.put("order_id", order_id)
      OkGo.post<BaseResponse<OrderDetailsBean>>("https://sc.example/api/Order/MyOrderListDetail")
              .tag(this)
              .params(params)
              .execute(object : JsonCallback<BaseResponse<OrderDetailsBean>?>(this, true) {
                 override fun onSuccess(response: BaseResponse<OrderDetailsBean>?) {
                    if (response != null) {
                       // The apply block makes the bean the receiver, so bare names such as
                       // cancel_time, pay_at and pro_info below are the bean's fields.
                       response.data?.apply {
                          bean = this
                          if (this.status == 0) {
                             findViewById<TextView>(R.id.tv_status).text = "待支付"
                             findViewById<TextView>(R.id.tv_zt).text = "待支付"
                             val drawable = resources.getDrawable(R.mipmap.xiangqingbeijing)
                             drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                             findViewById<TextView>(R.id.tv_status).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

                             findViewById<TextView>(R.id.tv_syzfsj).visibility = View.VISIBLE
                             findViewById<TextView>(R.id.tv_2).visibility = View.VISIBLE
                             findViewById<TextView>(R.id.tv_1).visibility = View.VISIBLE
                             findViewById<LinearLayout>(R.id.ll_fksj).visibility = View.GONE
                             findViewById<LinearLayout>(R.id.ll_fkfs).visibility = View.GONE
                             // Without cancel_time no timer starts, and tv_syzfsj stays visible
                             // but is never filled in.
                             if (cancel_time != null) {
                                val countTime = DateUtils.stampToDate(System.currentTimeMillis())
                                // Remaining milliseconds until cancel_time, measured from the
                                // current time that DateUtils has formatted as a date string.
                                val residueTimeout = DateUtils.residueTimeout(cancel_time, countTime)
                                // Ticks once a second. For example, with 90000 ms left it fires
                                // about 90 ticks before onFinish. The timer is stored in the field
                                // so onDestroy can stop it.
                                timer = CountDownTimerUtils.getCountDownTimer()
                                        .setMillisInFuture(residueTimeout)//毫秒
                                        .setCountDownInterval(1000)
                                        .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                                           // Rewrites the remaining-time label on every tick.
                                           override fun onTick(millisUntilFinished: Long) {
                                              DateUtils.liveDescCountTime2(millisUntilFinished, findViewById<TextView>(R.id.tv_syzfsj))

                                           }
                                        })
                                        .setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                                           // When the payment window runs out, other screens are
                                           // told to refresh and this page closes, so an expired
                                           // order cannot be paid from here.
                                           override fun onFinish() {
                                              val messageEvent = MessageEvent()
                                              messageEvent.mesage = "订单刷新"
                                              EventBus.getDefault().post(messageEvent)
                                              finish()

                                           }
                                        })
                                        .start()
                             }


                          } else {

                             findViewById<TextView>(R.id.tv_status).text = "已购买"
                             findViewById<TextView>(R.id.tv_zt).text = "已购买"
                             val drawable = resources.getDrawable(R.mipmap.order_ygm)
                             drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                             findViewById<TextView>(R.id.tv_status).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

                             findViewById<TextView>(R.id.tv_syzfsj).visibility = View.GONE
                             findViewById<TextView>(R.id.tv_2).visibility = View.GONE
                             findViewById<TextView>(R.id.tv_1).visibility = View.GONE
                             findViewById<LinearLayout>(R.id.ll_fksj).visibility = View.VISIBLE
                             findViewById<LinearLayout>(R.id.ll_fkfs).visibility = View.VISIBLE
                             // Only a paid order shows the payment time and method; the unpaid
                             // branch hides these rows.
                             findViewById<TextView>(R.id.tv_fksj).text = pay_at
                             // Only "zfb" is shown as Alipay. Any other value, including null, is
                             // shown as WeChat.
                             if (pay_type == "zfb") {
                                findViewById<TextView>(R.id.tv_fkfs).text = "支付宝"
                             } else {
                                findViewById<TextView>(R.id.tv_fkfs).text = "微信"

                             }
                          }
                          // Product and author fields are filled the same way for both paid and
                          // unpaid orders.
                          XImage.loadImage(findViewById<ImageView>(R.id.iv_img), pro_info.cover)
                          XImage.loadImage(findViewById<CircleImageView>(R.id.iv_head), pro_info.auth_img)
                          findViewById<TextView>(R.id.tv_name).text = pro_info.name
                          findViewById<TextView>(R.id.tv_username).text = pro_info.auth_name
                          findViewById<TextView>(R.id.tv_price).text = "¥" + pro_info.price
                          findViewById<TextView>(R.id.tv_count).text = num.toString()
                          // The same pay_price fills both the total and the paid-amount fields.
                          findViewById<TextView>(R.id.tv_heji).text = pay_price.toString()
                          findViewById<TextView>(R.id.tv_pay_price).text = pay_price.toString()
                          findViewById<TextView>(R.id.tv_order_no).text = order_no
                          findViewById<TextView>(R.id.tv_cjsj).text = create_at
                       }


                    }
                 }
              })
   }


   /**
    * Loads a gift-transfer record and relabels the shared order views to fit it. The price row
    * shows the transfer time, the order-number row shows the other party, and the creation-time
    * row shows the chain hash, which can be copied.
    */
   fun getDataZengSong() {
      val params = HttpParams()
      params.put("order_id", order_id)
      OkGo.post<BaseResponse<OrderDetailsBean>>("https://sc.example/api/Order/getMySendListDetail")
              .tag(this)
              .params(params)
              .execute(object : JsonCallback<BaseResponse<OrderDetailsBean>?>(this, true) {
                 override fun onSuccess(response: BaseResponse<OrderDetailsBean>?) {
                    if (response != null) {
                       response.data?.apply {
                          // bean is also set here, but start has already hidden the buttons that
                          // would call createOrder or cancelOrder on this path.
                          bean = this
                          findViewById<TextView>(R.id.tv_status).text = "已转赠"
                          findViewById<TextView>(R.id.tv_zt).text = "已转赠"
                          val drawable = resources.getDrawable(R.mipmap.order_yzz)
                          drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                          findViewById<TextView>(R.id.tv_status).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                          // The row ids stay the same while their meanings change. tv_pay_price
                          // now shows over_time, and the label next to it is renamed to match.
                          findViewById<TextView>(R.id.tv_pay_price).text = over_time
                          findViewById<TextView>(R.id.tv_zysj).text = "赠与时间"
                          // Shows send_name in the order-number row. The label switch below says
                          // whether this person is the recipient or the sender.
                          findViewById<TextView>(R.id.tv_order_no).text = send_name

                          // This is the loaded record's status, not the intent's. A value of 2
                          // labels the person as the recipient, and any other value labels them as
                          // the sender.
                          if (this.status == 2) {
                             findViewById<TextView>(R.id.tv_szr).text = "受赠人"

                          } else {
                             findViewById<TextView>(R.id.tv_szr).text = "转赠人"

                          }
                          // The hash goes into tv_cjsj, and the copy handler below reads it back
                          // from there.
                          findViewById<TextView>(R.id.tv_cjsj).text = company_hash
                          findViewById<TextView>(R.id.tv_dz).text = "链上HASH"
                          val copyIcon = resources.getDrawable(R.mipmap.image_copy)
                          copyIcon.setBounds(0, 0, copyIcon.minimumWidth, copyIcon.minimumHeight)
                          findViewById<TextView>(R.id.tv_dz).setCompoundDrawables(null, null, copyIcon, null)
                          // The copy icon is drawn at the end of the label, and tapping the label
                          // copies the text currently shown in tv_cjsj.
                          findViewById<TextView>(R.id.tv_dz).onClick {
                             val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                             // copies the on-chain hash shown in tv_cjsj
                             val clipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_cjsj).text.toString())
                             clipboardManager.setPrimaryClip(clipData)
                             Toast.makeText(this@OrderDetailsActivity, "复制成功", Toast.LENGTH_SHORT).show()

                          }

                          XImage.loadImage(findViewById<ImageView>(R.id.iv_img), pro_info.cover)
                          XImage.loadImage(findViewById<CircleImageView>(R.id.iv_head), pro_info.auth_img)
                          findViewById<TextView>(R.id.tv_name).text = pro_info.name
                          findViewById<TextView>(R.id.tv_username).text = pro_info.auth_name


                       }


                    }
                 }
              })
   }


   /**
    * The message codes mHandler switches on. The Alipay thread in createOrder sends SDK_PAY_FLAG.
    */
   private val SDK_PAY_FLAG = 1

   private val SDK_AUTH_FLAG = 2

   /**
    * Created on the main thread together with the activity, so its messages are handled on the UI
    * thread. That lets the payment worker thread pass results here before toasting or finishing.
    */
   @SuppressLint("HandlerLeak")
   private val mHandler: Handler = object : Handler() {
      @SuppressWarnings("unused")
      override fun handleMessage(msg: Message) {
         when (msg.what) {
            SDK_PAY_FLAG -> {
               progressDialog?.dismiss()
               // msg.obj carries the raw string returned by PayTask.pay, and PayResult parses it
               // into a status and a result.
               val payResult = PayResult(msg.obj as String)

               val resultInfo = payResult.result// 同步返回需要验证的信息
               val resultStatus = payResult.resultStatus
               // Only status "9000" counts as paid: the page posts the refresh event and closes.
               // Every other status shows a toast and leaves the page open, so the user can try
               // again.
               if (TextUtils.equals(resultStatus, "9000")) {
                  Toast.makeText(this@OrderDetailsActivity, "支付成功", Toast.LENGTH_SHORT).show()
                  val messageEvent = MessageEvent()
                  messageEvent.mesage = "订单刷新"
                  EventBus.getDefault().post(messageEvent)
                  finish()


               } else if (TextUtils.equals(resultStatus, "8000")) {
                  Toast.makeText(this@OrderDetailsActivity, "支付结果确认中", Toast.LENGTH_SHORT).show()
               } else if (TextUtils.equals(resultStatus, "4000")) {
                  Toast.makeText(this@OrderDetailsActivity, "支付失败：请安装支付宝", Toast.LENGTH_SHORT).show()
               } else if (TextUtils.equals(resultStatus, "6001")) {
                  Toast.makeText(this@OrderDetailsActivity, "支付取消", Toast.LENGTH_SHORT).show()
               } else {
                  Toast.makeText(this@OrderDetailsActivity, "支付失败", Toast.LENGTH_SHORT).show()
               }
            }
            // Casts msg.obj to a string map, and reports success only when both the result status
            // and the result code match.
            SDK_AUTH_FLAG -> {
               progressDialog?.dismiss()

               val authResult = AuthResult(msg.obj as Map<String, String>, true)
               val resultStatus = authResult.resultStatus

               // resultStatus 为“9000”且result_code 为“200”则代表授权成功
               if (TextUtils.equals(resultStatus, "9000")
                       && TextUtils.equals(authResult.resultCode, "200")) {
                  Toast.makeText(this@OrderDetailsActivity,
                          """授权成功
${String.format("authCode:%s", authResult.authCode)}""", Toast.LENGTH_SHORT).show()
               } else {
                  // 其他状态值则为授权失败
                  Toast.makeText(this@OrderDetailsActivity,
                          "授权失败" + String.format("authCode:%s", authResult.authCode), Toast.LENGTH_SHORT).show()
               }
            }
         }
      }
   }

   /**
    * Pays order_id through the method given in bean.pay_type. The server endpoint is the same for
    * both methods, but the reply is parsed as GoodsPayBean for WeChat and GoodsPay2Bean otherwise.
    */
   fun createOrder() {
      // The dialog is dismissed on error, on a reply without data, when WeChat is missing, right
      // after the WeChat request is handed off, or in mHandler once Alipay returns.
      progressDialog?.show()
      val params = HttpParams()
      params.put("order_id", order_id)
      // "wx" selects WeChat. Anything else, including a null bean, goes to Alipay.
      if (bean?.pay_type == "wx") {
         OkGo.post<BaseResponse<GoodsPayBean>>("https://sc.example/api/Order/payOrder")
                 .tag(this)
                 .params(params)
                 .execute(object : JsonCallback<BaseResponse<GoodsPayBean>>(this, true) {

                    override fun onError(response: Response<BaseResponse<GoodsPayBean>>?) {
                       super.onError(response)
                       progressDialog?.dismiss()
                    }

                    override fun onSuccess(response: BaseResponse<GoodsPayBean>?) {
                       // An empty reply ends the flow here, since the apply block below is skipped
                       // when data is null.
                       if (response?.data == null) progressDialog?.dismiss()
                       response?.data?.apply {
                          // The WeChat API is built with the appid from the server reply, and the
                          // app is registered with that same id before the request is sent.
                          val api = WXAPIFactory.createWXAPI(this@OrderDetailsActivity, pay.appid, true)
                          if (!api.isWXAppInstalled) {
                             progressDialog?.dismiss()

                             Toast.makeText(this@OrderDetailsActivity, "支付失败：请安装微信", Toast.LENGTH_SHORT).show()
                          } else {
                             val req = PayReq()
                             api.registerApp(pay.appid)
                             req.appId = pay.appid
                             req.partnerId = pay.partnerid
                             req.prepayId = pay.prepayid
                             req.packageValue = pay.packageX
                             req.nonceStr = pay.noncestr
                             // PayReq expects the timestamp as text, so the numeric server value
                             // is converted.
                             req.timeStamp = pay.timestamp.toString()
                             req.sign = pay.sign
                             api.sendReq(req)
                             // Only the hand-off to WeChat is confirmed here. The payment result
                             // comes back outside this class, so this page neither finishes nor
                             // posts an event.
                             progressDialog?.dismiss()

                          }


                       }
                    }

                 })
      } else {
         OkGo.post<BaseResponse<GoodsPay2Bean>>("https://sc.example/api/Order/payOrder")
                 .tag(this)
                 .params(params)
                 .execute(object : JsonCallback<BaseResponse<GoodsPay2Bean>>(this, true) {
                    override fun onError(response: Response<BaseResponse<GoodsPay2Bean>>?) {
                       super.onError(response)
                       progressDialog?.dismiss()
                    }

                    override fun onSuccess(response: BaseResponse<GoodsPay2Bean>?) {
                       // Same empty-reply handling as in the WeChat branch; otherwise the dialog
                       // stays open until mHandler receives the Alipay result.
                       if (response?.data == null) progressDialog?.dismiss()
                       response?.data?.apply {
                          // PayTask.pay blocks while Alipay runs, so it is kept off the main
                          // thread. Its result string is handed back through mHandler as
                          // SDK_PAY_FLAG.
                          val payRunnable = Runnable {
                             // 构造PayTask 对象
                             val alipay = PayTask(this@OrderDetailsActivity)
                             // 调用支付接口，获取支付结果
                             val result = alipay.pay(pay, true)
                             // Message carries the result across threads. The what field routes it
                             // to the payment branch of handleMessage.
                             val msg = Message()
                             msg.what = SDK_PAY_FLAG
                             msg.obj = result
                             mHandler.sendMessage(msg)
                          }


                          // The worker thread is started at once, and the callback returns without
                          // waiting for the payment to finish.
                          try {
                             val payThread = Thread(payRunnable)
                             payThread.start()
                          } catch (e: Exception) {

                          }


                       }
                    }

                 })

      }

   }

}
