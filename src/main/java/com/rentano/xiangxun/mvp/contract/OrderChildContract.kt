/*
 * Order list contract: the presenter loads a page of orders for a status and packs or delivers an
 * order, while the view gets the list via setData, action messages via pack, and onErrer on
 * failure.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter
import com.rentano.xiangxun.bean.OrderListBean

interface OrderChildContract {

    interface Presenter : IPresenter<View> {
        fun getData(pageNum: Int, state: Int)
        //打包
        fun pack(order_id: Int, number: String)

        //发货
        fun deliver(order_id: Int)
    }

    interface View : IBaseView {
        fun setData(data: OrderListBean)
        fun pack(info: String)
        fun onErrer()
    }

}
