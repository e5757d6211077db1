/*
 * Binds launch-calendar entries and lets the user ask for a reminder on one of them. Tapping ll_ok
 * while is_remind is "false" calls setRemind with the item's id. On a reply carrying a msg, the
 * item is marked "true" in place and the whole list is redrawn. The button then takes the reminded
 * look, and further taps send nothing.
 */
package com.rentano.xiangxun.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout

import com.rentano.xiangxun.R
import com.rentano.xiangxun.bean.LaunchCalenBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.XImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import org.jetbrains.anko.sdk27.coroutines.onClick

class LaunchCalendarAdapter : BaseQuickAdapter<LaunchCalenBean.ListBean, BaseViewHolder>(R.layout.item_list_launch_calendar) {
    override fun convert(helper: BaseViewHolder, item: LaunchCalenBean.ListBean) {
        val imageGds = helper.getView<ImageView>(R.id.iv_1)
        XImage.loadImage(imageGds, item.cover)

        helper.setText(R.id.tv_sell_time,item.time)
                .setText(R.id.tv_name,item.name)
                .setText(R.id.tv_inventory,item.inventory.toString())
                .setText(R.id.tv_price,item.price)

        when(item.is_remind){
            "true" ->{
                helper.setText(R.id.tv_ok, "已设置提醒")
                    .setImageResource(R.id.iv_tx,R.mipmap.ysztx)
                    .setBackgroundColor(R.id.ll_ok, Color.parseColor("#3E3E3E"))
            }
            "false" ->{
                helper.setText(R.id.tv_ok, "提醒我")
                        .setImageResource(R.id.iv_tx,R.mipmap.shezhitixing)
                        .setBackgroundRes(R.id.ll_ok,R.drawable.bg_home_2)
            }
        }


        val llok = helper.getView<LinearLayout>(R.id.ll_ok)
        // The listener is set on every bind and replaces the one left by the view's previous item,
        // so a recycled row acts only for its current item.
        llok.onClick {
            if (item.is_remind =="false"){
                setRemind(item.id,item)
            }
        }


    }


    fun setRemind(id: Int, item: LaunchCalenBean.ListBean){
        val params = HttpParams()
        params.put("id",id)

        // The request is tagged with the context so it can be cancelled together with others under
        // OkGo's tag cancel. A null response or a null msg leaves the item unchanged.
        OkGo.post<BaseResponse<Void>>("https://api.mall.example/api/Index/setRemind")
            .tag(mContext)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<Void>>(mContext,false){
                override fun onSuccess(response: BaseResponse<Void>?) {
                    if (response!=null&&response.msg !=null){

                        item.is_remind = "true"
                        this@LaunchCalendarAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

}
