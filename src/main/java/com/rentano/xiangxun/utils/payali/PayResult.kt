/*
 * Splits the pay result text into its three braced values; a key missing from the text gives null.
 */
package com.rentano.xiangxun.utils.payali

/**
 * Alipay's pay result text: resultStatus={…};memo={…};result={…}.
 */
class PayResult(raw: String) {
    /**
     * A value ends at the first "}" followed by ";key={" or by the end, so braces inside a value
     * survive.
     */
    private val values = Regex("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", RegexOption.DOT_MATCHES_ALL)
        .findAll(raw).associate { it.groupValues[1] to it.groupValues[2] }

    val resultStatus: String? = values["resultStatus"]
    val memo: String? = values["memo"]
    val result: String? = values["result"]
}
