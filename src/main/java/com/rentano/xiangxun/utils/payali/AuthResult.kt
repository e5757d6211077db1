package com.rentano.xiangxun.utils.payali

/**
 * Alipay's auth result: resultStatus, memo and result, where result holds
 * result_code=…&auth_code=… pairs (quoted when removeBrackets is asked for).
 */
class AuthResult(raw: Map<String, String>, removeBrackets: Boolean) {
    val resultStatus: String? = raw["resultStatus"]
    val memo: String? = raw["memo"]
    val result: String? = raw["result"]
    private val pairs = result.orEmpty().split("&").associate {
        val v = it.substringAfter("=", "")
        it.substringBefore("=") to if (removeBrackets) v.removeSurrounding("\"") else v
    }
    val resultCode: String? = pairs["result_code"]
    val authCode: String? = pairs["auth_code"]
}
