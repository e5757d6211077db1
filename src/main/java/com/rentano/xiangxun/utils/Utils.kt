package com.rentano.xiangxun.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {
    /** An 11-digit mainland mobile number. */
    fun isMobile(phone: String): Boolean = Regex("1[3-9]\\d{9}").matches(phone)

    /** The installed versionName. */
    fun getVersion(ctx: Context): String = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName

    /** 1 when dotted version a is newer than b, -1 when older, 0 when equal. */
    fun compareVersion(a: String, b: String): Int {
        val x = a.split(".")
        val y = b.split(".")
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = (x.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (d != 0) return d
        }
        return 0
    }

    /** Opens the dialer with the number filled in. */
    fun call(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun getScreenWidth(ctx: Context): Int = ctx.resources.displayMetrics.widthPixels
}
