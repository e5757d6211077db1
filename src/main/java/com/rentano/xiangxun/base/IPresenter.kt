package com.rentano.xiangxun.base

/**
 * Contravariant in V, so a presenter of a general view type can be used where one for a subtype is
 * expected.
 */
interface IPresenter<in V : IBaseView?> {
    /**
     * 绑定view
     *
     * @param mRootView 需要和Presenter绑定的view
     */
    fun attachView(mRootView: V)

    /**
     * 解绑View
     */
    fun detachView()
}
