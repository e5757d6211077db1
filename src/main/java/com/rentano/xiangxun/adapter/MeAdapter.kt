/*
 * Binds each MeCollectionBean into a list_item_me row: the cover image is loaded into iv_1, and
 * the name, tag and author name fill three text views.
 */
package com.rentano.xiangxun.adapter

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.MeCollectionBean
import com.rentano.xiangxun.utils.PreferenceUtils
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MeAdapter() : BaseQuickAdapter<MeCollectionBean, BaseViewHolder>
    (R.layout.list_item_me) {
    /**
     * Read from preferences once, when the adapter is constructed.
     */
    var wallet_address = PreferenceUtils.getString("wallet_address")
    override fun convert(helper: BaseViewHolder, item: MeCollectionBean) {
        XImage.loadImage(
            helper.getView(R.id.iv_1),
            item.cover
        )
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_sx, item.tag)
            .setText(R.id.tv_author, item.auth_name)

    }
}
