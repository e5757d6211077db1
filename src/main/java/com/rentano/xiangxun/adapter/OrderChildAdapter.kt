/*
 * Binds order rows. The order number, product name, price, quantity and cover come from each item,
 * while the adapter-wide status picks one of three layouts for every row. Status 0 shows unpaid
 * orders with a live countdown to cancel_time, held as a CountDownTimer in tv_time's tag and
 * cancelled whenever the row is rebound. Status 1 shows purchases with their time. Any other
 * status shows transfers, labelled by each item's own status. Taps on tv_send and tv_buy1 go to
 * the adapter's item-child click listener.
 */
package com.rentano.xiangxun.adapter

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.OrderListBean
import com.rentano.xiangxun.utils.CountDownTimerUtils
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderChildAdapter : BaseQuickAdapter<OrderListBean.ListBean, BaseViewHolder>
    (R.layout.item_order_list) {
    /**
     * Set by the owner before binding. It applies to all rows at once, not per item, and is read
     * on every convert call.
     */
    var status = 0
    override fun convert(helper: BaseViewHolder, item: OrderListBean.ListBean) {
        helper.addOnClickListener(R.id.tv_send)
            .addOnClickListener(R.id.tv_buy1)

            .setText(
                R.id.tv_order_num,
                "订单编号：${item.order_no}"
            )
            .setText(R.id.tv_title, item.pro_info.name)
            .setText(
                R.id.tv_price,
                item.pro_info.price
            )
            .setText(R.id.tv_num, "x${item.num}")

        XImage.loadImage(
            helper.getView(R.id.iv_1),
            item.pro_info.cover
        )
        // A recycled row still runs the countdown of the order it showed before; it is stopped so
        // only this item's timer writes into tv_time.
        (helper.getView<TextView>(R.id.tv_time).tag as? CountDownTimer)?.cancel()
        // Branches on the adapter's status, not item.status. BaseViewHolder.setGone(id, visible)
        // shows the view when the flag is true and removes it from layout when it is false.
        when (status) {
            0 -> {
                // Unpaid: tv_time starts blank until the first tick, and tv_send, tv_buy1, tv_l
                // and tv_num are all shown.
                helper.setText(R.id.tv_status, "待支付")
                    .setText(R.id.tv_time, "")
                    .setBackgroundColor(
                        R.id.tv_time,
                        Color.parseColor("#14161C")
                    )
                    .setTextColor(
                        R.id.tv_status,
                        Color.parseColor("#AFAFAF")
                    )
                    .setBackgroundRes(R.id.tv_status, R.drawable.bg_null_white28)
                    .setGone(R.id.tv_send, true)
                    .setGone(R.id.tv_buy1, true)
                    .setGone(R.id.tv_l, true)
                    .setGone(R.id.tv_num, true)

                // Without a cancel_time no timer is started and tv_time stays blank.
                if (item.cancel_time != null) {
                    val time = DateUtils.stampToDate(System.currentTimeMillis())
                    // Remaining milliseconds until cancel_time. The current time is first passed
                    // through stampToDate so that residueTimeout compares it against cancel_time.
                    val millisLeft = DateUtils.residueTimeout(item.cancel_time, time)
                    val tv = helper.getView<TextView>(R.id.tv_time)
                    // A new timer is started on every bind of an unpaid row and kept in the row's
                    // tv_time tag. It ticks every 1000 ms and writes the remaining time there.
                    tv.tag = CountDownTimerUtils.getCountDownTimer()
                        //总时长 时：分：秒：毫秒
                        .setMillisInFuture(millisLeft)
                        // 设置间隔时间
                        .setCountDownInterval(1000)
                        // 每次倒计时间隔回调
                        .setTickDelegate(object : CountDownTimerUtils.TickDelegate {
                            override fun onTick(millisUntilFinished: Long) {
                                // Each tick hands the remainder to liveDescCountTime2, which
                                // renders it into tv. With a millisLeft of 90000, this happens
                                // about once a second for 90 seconds.
                                DateUtils.liveDescCountTime2(millisUntilFinished, tv)
                            }
                        }).setFinishDelegate(object : CountDownTimerUtils.FinishDelegate {
                            // Left empty, so when the countdown ends the row keeps its last tick
                            // text and is not refreshed or removed.
                            override fun onFinish() {

                            }
                        }).start()
                }
            }
            // Purchased: tv_time shows create_at, only tv_num stays visible, and tv_send, tv_buy1
            // and tv_l are removed.
            1 -> {
                helper.setText(R.id.tv_status, "已购买")
                    .setText(R.id.tv_time, "购买时间：${item.create_at}")
                    .setBackgroundColor(
                        R.id.tv_time,
                        Color.parseColor("#232631")
                    )
                    .setTextColor(
                        R.id.tv_status,
                        Color.parseColor("#AFAFAF")
                    )
                    .setBackgroundRes(R.id.tv_status, R.drawable.bg_null_white28)
                    .setGone(R.id.tv_send, false)
                    .setGone(R.id.tv_buy1, false)
                    .setGone(R.id.tv_l, false)
                    .setGone(R.id.tv_num, true)

            }
            else -> {

                // Transfer rows use over_time and hide all four of tv_send, tv_buy1, tv_l and
                // tv_num.
                helper.setText(R.id.tv_time, "转赠送时间：${item.over_time}")
                    .setBackgroundColor(
                        R.id.tv_time,
                        Color.parseColor("#232631")
                    )

                    .setGone(R.id.tv_send, false)
                    .setGone(R.id.tv_buy1, false)
                    .setGone(R.id.tv_l, false)
                    .setGone(R.id.tv_num, false)
                // A per-item status of 2 marks an order given away; any other value is labelled as
                // received.
                if (item.status == 2) {
                    helper.setText(R.id.tv_status, "赠出")
                        .setTextColor(
                            R.id.tv_status,
                            Color.parseColor("#ABB1FF")
                        )
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_null_white26)
                } else {
                    helper.setText(R.id.tv_status, "获赠")
                        .setTextColor(
                            R.id.tv_status,
                            Color.parseColor("#68ECF0")
                        )
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_null_white27)
                }
            }
        }

    }
}
