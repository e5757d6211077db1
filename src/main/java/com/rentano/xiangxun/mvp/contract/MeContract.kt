/*
 * Pairs a presenter with one parameterless load and a view that receives its result as a MeBean.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter
import com.rentano.xiangxun.bean.MeBean

/**
 * 我的
 */
interface MeContract {

    interface Presenter : IPresenter<View> {
        fun getData()
    }

    interface View : IBaseView {
        fun setData(info:MeBean)
    }

}
