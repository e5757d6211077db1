/*
 * Generic reply envelope: status string, message, optional payload.
 */
package com.rentano.xiangxun.http

data class BaseResponse<T>(var status: String, var msg: String, var data: T? = null)
