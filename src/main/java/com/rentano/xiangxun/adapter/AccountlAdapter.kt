/*
 * Binds wallet records into a row that holds two alternative blocks. A record with order_id 0
 * shows ll_1 with reason, time and amount and hides ll_2. Any other order_id shows ll_2 with
 * title, order number, amount, pay time and arrival time.
 */
package com.rentano.xiangxun.adapter

import android.graphics.Color

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.AccountBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountlAdapter : BaseQuickAdapter<AccountBean.WalletRecordBean, BaseViewHolder>(R.layout.list_item_account) {
    override fun convert(helper: BaseViewHolder, item: AccountBean.WalletRecordBean) {
        if (item.order_id == 0) {
            helper.setGone(R.id.ll_1, true)
                .setGone(R.id.ll_2,false)
                .setText(R.id.tv_money_reason,item.money_reason)
                    .setText(R.id.tv_money_time,item.money_time)
                    .setText(R.id.tv_money_change,item.money_type + "¥" + item.money_change)
        } else {
            helper.setGone(R.id.ll_1, false)
                    .setGone(R.id.ll_2,true)
                    .setText(R.id.tv_title,item.money_reason)
                    .setText(R.id.tv_num,item.order_number)
                    .setText(R.id.tv_je,item.money_type+"¥"+item.money_change)
                    .setText(R.id.tv_zf,"支付："+item.pay_time)
                    .setText(R.id.tv_dz,"到账："+item.money_time)
        }
        // The amount text is money_type, "¥" and money_change, so "+" with 12.5 gives "+¥12.5",
        // and any money_type other than "+" gets #222222. Both text views are recolored on every
        // bind, the hidden one included, so a recycled row never keeps the previous record's
        // color.
        if (item.money_type=="+"){
            helper.setTextColor(R.id.tv_je,Color.parseColor("#f21717"))
            helper.setTextColor(R.id.tv_money_change,Color.parseColor("#f21717"))
        }else{
            helper.setTextColor(R.id.tv_je,Color.parseColor("#222222"))
            helper.setTextColor(R.id.tv_money_change,Color.parseColor("#222222"))
        }
    }


}
