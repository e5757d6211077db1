/*
 * Binds goods rows: cover image, name, price, "/" plus unit, number, and a tv_btn whose clicks go
 * to the adapter's item-child click listener. status picks the button label and whether tv_kc and
 * tv_s are shown. Only status 1 shows them, while statuses 2, 3 and 4 hide them and each sets its
 * own label.
 */
package com.rentano.xiangxun.adapter

import android.text.Html
import android.widget.ImageView

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.GoodsBean
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsAdapter : BaseQuickAdapter<GoodsBean.ListBean, BaseViewHolder>(R.layout.item_goods_list) {
    override fun convert(helper: BaseViewHolder, item: GoodsBean.ListBean) {
        val iv = helper.getView<ImageView>(R.id.iv_1)
        XImage.loadImage(iv,item.feng)

        helper.setText(R.id.tv_name,item.name)
            .setText(R.id.tv_price,item.price)
            .setText(R.id.tv_unit,"/"+item.unit)
            .addOnClickListener(R.id.tv_btn)
            .setText(R.id.tv_rumber,item.number)
        // A status outside 1–4 changes none of these views, so the row keeps what it showed when
        // it was last bound.
        if (item.status == 1){ //上架中
            helper.setGone(R.id.tv_kc,true)
                .setText(R.id.tv_btn,"修改库存")
                   .setGone(R.id.tv_s,true)

            // With is_remind 1, the stock is wrapped in a font tag and rendered through
            // Html.fromHtml, so stock 3 shows the warning prefix followed by 3 in #F21717. Both
            // branches set a background, which resets a recycled row.
            if (item.is_remind==1){
                helper.setBackgroundRes(R.id.tv_kc,R.drawable.bg_null_white19)
                helper.setText(R.id.tv_kc,Html.fromHtml("库存预警：<font color = \"#F21717\">${item.stock}</font>"))
            }else{
                helper.setText(R.id.tv_kc,"库存："+item.stock)
                helper.setBackgroundColor(R.id.tv_kc,mContext.resources.getColor(R.color.color_white))
            }


        }else if (item.status==2){// 待上架
            helper.setGone(R.id.tv_kc,false)
                .setText(R.id.tv_btn,"申请上架")
                .setGone(R.id.tv_s,false)

        }else if (item.status==3){//审核中
            helper.setGone(R.id.tv_kc,false)
                .setText(R.id.tv_btn,"撤销审核")
                .setGone(R.id.tv_s,false)
        }else if (item.status==4){//已拒绝
            helper.setGone(R.id.tv_kc,false)
                .setText(R.id.tv_btn,"去修改")
                .setGone(R.id.tv_s,false)
        }
    }
}
