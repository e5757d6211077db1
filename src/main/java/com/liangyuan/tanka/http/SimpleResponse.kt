package com.liangyuan.tanka.http

import com.rentano.xiangxun.http.BaseResponse

/**
 * A reply without data: code and msg.
 */
class SimpleResponse {
    var code: Int = 0
    var msg: String? = null

    fun toBaseResponse(): BaseResponse<Void> = BaseResponse(code.toString(), msg ?: "", null)
}
