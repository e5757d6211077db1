package com.rentano.xiangxun.utils

import java.security.MessageDigest

object Md5Utils {
    /** Lower-case hex MD5 of the UTF-8 text. */
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
