/*
 * Callback for a chosen entry's name, price, id and option index.
 */
package com.rentano.xiangxun.utils

interface SelectCallBack{
    fun onSuccess(name: String?, price: String?, id: String?,options1:Int)
}
