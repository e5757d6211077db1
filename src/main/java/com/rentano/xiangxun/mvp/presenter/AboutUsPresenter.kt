package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.mvp.contract.AboutUsContract

class AboutUsPresenter(context: Context) : BasePresenter<AboutUsContract.View>(context),
    AboutUsContract.Presenter {
    override fun appInfoNew() {
    }

    override fun getData() {
    }
}
