/*
 * Binds home sale cards: a full-width cover, name, price, inventory, and a button block ll_ok
 * whose clicks go to the item-child click listener. State 1 shows the buy label. State 2 shows
 * sell_time and switches the button between two reminder looks by is_remind. State 3 hides the
 * button and marks the row sold out.
 */
package com.rentano.xiangxun.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.HomeBean
import com.rentano.xiangxun.utils.Utils
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HomeAdapter : BaseQuickAdapter<HomeBean, BaseViewHolder>(R.layout.list_item_home) {
    override fun convert(helper: BaseViewHolder, item: HomeBean) {
        val width = Utils.getScreenWidth(mContext)
        // The height is 5/4 of the screen width, so a 1080 px width gives 1080/4*5 = 1350 px. The
        // RelativeLayout params require iv_1's parent to be a RelativeLayout.
        val height = width.toFloat() /4*5

        val imageGds = helper.getView<ImageView>(R.id.iv_1)
        imageGds.layoutParams = RelativeLayout.LayoutParams(width,height.toInt())
        XImage.loadImage(imageGds, item.cover)

        // inventory is turned into a String because setText with an Int would be taken as a string
        // resource id.
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_price, item.price)
                .setText(R.id.tv_inventory, item.inventory.toString())
                .addOnClickListener(R.id.ll_ok)

        when (item.state) {
            1 -> {
                helper.setGone(R.id.ll_ok,true)
                        .setText(R.id.tv_state,"进行中")
                        .setText(R.id.tv_ok,"立即抢购")
                        .setImageResource(R.id.iv_tx,R.mipmap.home_qgou)
                        .setBackgroundRes(R.id.ll_ok,R.drawable.bg_home_2)
            }
            2 -> {
                helper.setGone(R.id.ll_ok,true)
                        .setText(R.id.tv_state,"即将开售 "+item.sell_time)

                // is_remind is compared as text. Any value other than "true" or "false" leaves the
                // button's text, icon and background as the recycled view last had them.
                when(item.is_remind){
                    "true" ->{
                        helper.setText(R.id.tv_ok, "已设置提醒")
                                .setImageResource(R.id.iv_tx,R.mipmap.ysztx)
                                .setBackgroundColor(R.id.ll_ok, Color.parseColor("#3e3e3e"))
                    }
                    "false" ->{
                        helper.setText(R.id.tv_ok, "提醒我")
                                .setImageResource(R.id.iv_tx,R.mipmap.shezhitixing)
                                .setBackgroundRes(R.id.ll_ok,R.drawable.bg_home_2)
                    }
                }
            }
            3 -> {
                helper.setText(R.id.tv_ok, "已售罄").setGone(R.id.ll_ok,false)
                    .setText(R.id.tv_state,"已售罄")
            }
        }

    }

}
