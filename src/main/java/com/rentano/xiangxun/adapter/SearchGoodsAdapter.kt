/*
 * Binds goods search results: the cover comes from feng, along with the name, item number and
 * stock text. A tap on tv_btn is routed to the adapter's item-child click listener.
 */
package com.rentano.xiangxun.adapter

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.GoodsBean
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchGoodsAdapter() : BaseQuickAdapter<GoodsBean.ListBean, BaseViewHolder>
    (R.layout.item_goods_list_search) {
    override fun convert(helper: BaseViewHolder, item: GoodsBean.ListBean) {
        XImage.loadImage(
            helper.getView(R.id.iv_1),
            item.feng
        )
        helper.setText(R.id.tv_title, item.name)
            .addOnClickListener(R.id.tv_btn)
            .setText(R.id.tv_hh, "货号:${item.number}")
        // The stock text is always visible.
        helper.setText(R.id.tv_kc, "库存：${item.stock}")
            .setGone(R.id.tv_kc, true)
        // Only an is_remind equal to 1 shows the tv_kcyj marker; 0 or any other value removes it.
        if (item.is_remind == 1) {
            helper.setGone(R.id.tv_kcyj, true)
        } else {
            helper.setGone(R.id.tv_kcyj, false)
        }
    }


}
