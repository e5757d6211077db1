/*
 * Binds each message row with its title, content and creation time, and shows or removes the
 * tv_isred marker depending on whether the message has been read.
 */
package com.rentano.xiangxun.adapter

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.MessageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 消息
 */
class MessageAdapter(
) : BaseQuickAdapter<MessageBean.ListBean, BaseViewHolder>(R.layout.list_item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageBean.ListBean) {
        helper.setText(R.id.tv_purpose, item.title).setText(R.id.tv_content, item.content)
            .setText(R.id.tv_time, item.create_at)
        // setGone's flag means visible, so a read message removes tv_isred and an unread one shows
        // it.
        if (item.isIs_read)
            helper.setGone(R.id.tv_isred, false)
        else
            helper.setGone(R.id.tv_isred, true)
    }
}
