/*
 * Lists logins one per row, binding the phone number into tv_date and the name into tv_name and
 * nothing else.
 */
package com.rentano.xiangxun.adapter

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.LogingBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LoginAdapter : BaseQuickAdapter<LogingBean, BaseViewHolder>(R.layout.list_item_login) {
    override fun convert(helper: BaseViewHolder, item: LogingBean) {
        helper.setText(R.id.tv_date,item.phone)
            .setText(R.id.tv_name,item.name)
    }
}
