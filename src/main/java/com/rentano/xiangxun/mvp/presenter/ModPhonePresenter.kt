package com.rentano.xiangxun.mvp.presenter

import android.content.Context

import com.rentano.xiangxun.base.BasePresenter
import com.rentano.xiangxun.mvp.contract.ModPhoneContract

class ModPhonePresenter(context: Context) : BasePresenter<ModPhoneContract.View>(context),
    ModPhoneContract.Presenter {
    override fun getData(oldPhone: String, newPhone: String, pwd: String) {
    }
}
