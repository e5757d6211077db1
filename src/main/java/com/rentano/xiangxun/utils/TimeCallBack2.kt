/*
 * A single-method callback that hands back one text result.
 */
package com.rentano.xiangxun.utils

interface TimeCallBack2 {
    fun onSuccess(s: String)
}
