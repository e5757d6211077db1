package com.rentano.xiangxun.utils

import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date texts use the server's format for sell_time and cancel_time: yyyy-MM-dd HH:mm:ss.
 */
object DateUtils {
    private const val FORMAT = "yyyy-MM-dd HH:mm:ss"

    fun getCurrentDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    fun stampToDate(ms: Long): String = SimpleDateFormat(FORMAT, Locale.CHINA).format(Date(ms))

    /** Milliseconds from now to target; 0 when either text cannot be read. */
    fun residueTimeout(target: String, now: String): Long = try {
        val f = SimpleDateFormat(FORMAT, Locale.CHINA)
        f.parse(target)!!.time - f.parse(now)!!.time
    } catch (e: Exception) {
        0
    }

    /** Time left before the sale, on the buy button. */
    fun liveDescCountTime(ms: Long, tv: TextView) {
        tv.text = "距开抢 " + left(ms)
    }

    /** Time left to pay an order. */
    fun liveDescCountTime2(ms: Long, tv: TextView) {
        tv.text = "剩余支付时间 " + left(ms)
    }

    private fun left(ms: Long): String {
        val s = (ms + 999) / 1000
        val hms = String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60)
        return if (s >= 86400) "${s / 86400}天 $hms" else hms
    }
}
