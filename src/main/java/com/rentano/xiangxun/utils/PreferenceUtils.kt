/*
 * Every read and write goes through sp, which opens the same private file each time it is read.
 * Writes use apply, so they are saved asynchronously.
 */
package com.rentano.xiangxun.utils

import android.content.Context
import android.content.SharedPreferences
import com.rentano.xiangxun.App

/**
 * The app's key/value store, one SharedPreferences file opened through App.context.
 */
object PreferenceUtils {
    private val sp: SharedPreferences
        get() = App.context.getSharedPreferences("xiangxun", Context.MODE_PRIVATE)

    /**
     * Reads a fixed key and defaults to false when the key is unset.
     */
    fun getAuthenticationStatus(): Boolean = sp.getBoolean("authenticationStatus", false)

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = sp.getString(key, null)

    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
}
