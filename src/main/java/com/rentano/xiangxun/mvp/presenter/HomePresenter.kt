/*
 * Binds the home contract to BasePresenter so a view implementing HomeContract.View can be
 * attached and driven.
 */
package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.mvp.contract.HomeContract

class HomePresenter(context: Context) : BasePresenter<HomeContract.View>(context),
    HomeContract.Presenter {
    override fun getBanner() {
    }

    override fun getData(p: Int) {
    }
}
