package com.rentano.xiangxun.utils

/**
 * onConfirm() is the dialog's confirm button; onConfirm(text) carries the cancel button's "1" or
 * the typed input.
 */
interface DialogCallBack {
    fun onConfirm()

    fun onConfirm(count: String)
}
