/*
 * Declares the home screen's presenter, which loads home data for a given Int and banner data, and
 * the view that receives them as HomeOrderBean and BannerBean.
 */
package com.rentano.xiangxun.mvp.contract

import com.rentano.xiangxun.base.IBaseView
import com.rentano.xiangxun.base.IPresenter
import com.rentano.xiangxun.bean.BannerBean
import com.rentano.xiangxun.bean.HomeOrderBean

interface HomeContract {

    interface Presenter : IPresenter<View> {
        //首页数据
        fun getData(p: Int)

        //首页广告数据
        fun getBanner()
    }

    interface View : IBaseView {
        fun setData(info: HomeOrderBean)

        fun setBanner(info: BannerBean)
    }

}
