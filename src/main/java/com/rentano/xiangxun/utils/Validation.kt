/*
 * Delegates to Utils.isMobile, so both apply the same 11-digit rule.
 */
package com.rentano.xiangxun.utils

object Validation {
    fun isMobile(s: String): Boolean = Utils.isMobile(s)
}
