package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.mvp.contract.ModPassWordContract

class ModPassWordPresenter(context: Context) : BasePresenter<ModPassWordContract.View>(context),
    ModPassWordContract.Presenter {
    override fun getData(oldPwd: String, newPwd: String) {
    }
}
