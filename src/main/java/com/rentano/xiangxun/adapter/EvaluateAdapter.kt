/*
 * Shows one date per row, with that date's entries in a nested vertical list.
 */
package com.rentano.xiangxun.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.LaunchCalenBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class EvaluateAdapter : BaseQuickAdapter<LaunchCalenBean, BaseViewHolder>(R.layout.list_item_evaluate) {
    override fun convert(helper: BaseViewHolder, item: LaunchCalenBean) {
        helper.setText(R.id.tv_date,item.date)
        val rcImg = helper.getView<RecyclerView>(R.id.rv_img)
        rcImg.layoutManager = LinearLayoutManager(mContext)
        // Each bind builds a new layout manager and a new LaunchCalendarAdapter, so the inner list
        // shows only this item's list and nothing left from a recycled row.
        val calendarAdapter = LaunchCalendarAdapter()
        rcImg.adapter = calendarAdapter
        calendarAdapter.setNewData(item.list)
    }
}
