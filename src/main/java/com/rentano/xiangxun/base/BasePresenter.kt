/*
 * Holds the MVP view reference for a presenter. attachView stores it, and detachView clears it and
 * cancels OkGo requests tagged with the presenter's Context. checkViewAttached throws when no view
 * is bound.
 */
package com.rentano.xiangxun.base

import android.content.Context
import com.lzy.okgo.OkGo

open class BasePresenter<V : IBaseView>(mContext: Context) : IPresenter<V> {
    val mContext: Context
    /**
     * 获取视图
     */
    var mRootView: V? = null
        private set

    /**
     * 绑定view
     * @param mRootView V
     */
    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    /**
     * 判断是否绑定了view
     * @return boolean
     */
    private val isViewAttached: Boolean
        private get() = mRootView != null

    /**
     * 解绑view
     */
    override fun detachView() {
        // Only requests started with mContext as their OkGo tag are cancelled here.
        mRootView = null
        // 解绑 View 并且取消网络请求
        OkGo.getInstance().cancelTag(mContext)
    }

    /**
     * 检测view是否绑定
     * @throws MvpViewNotAttachedException
     */
    fun checkViewAttached() {
        // Call this before using mRootView; a null view raises MvpViewNotAttachedException.
        if (!isViewAttached) {
            throw MvpViewNotAttachedException()
        }
    }

    private class MvpViewNotAttachedException internal constructor() : RuntimeException(
        "Please call IPresenter.attachView(IBaseView) before" +
                " requesting data to the IPresenter"
    )

    init {
        this.mContext = mContext
    }
}
