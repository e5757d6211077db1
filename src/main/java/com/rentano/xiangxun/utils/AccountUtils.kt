/*
 * Wraps the token and isLogin preference keys. A missing token reads as empty text, and a missing
 * flag reads as false.
 */
package com.rentano.xiangxun.utils

/**
 * Login flag and token, kept in PreferenceUtils.
 */
object AccountUtils {
    fun getUserToken(): String = PreferenceUtils.getString("token") ?: ""

    fun setUserToken(token: String) = PreferenceUtils.putString("token", token)

    fun isLogin(): Boolean = PreferenceUtils.getBoolean("isLogin", false)

    fun setLogin(login: Boolean) = PreferenceUtils.putBoolean("isLogin", login)
}
