/*
 * Both methods go through dirs, which drops a missing external cache. clearAllCache deletes each
 * dir's children but keeps the dirs themselves.
 */
package com.rentano.xiangxun.utils

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
object DataCleanManager {
    private fun dirs(ctx: Context) = listOfNotNull(ctx.cacheDir, ctx.externalCacheDir)

    fun getTotalCacheSize(ctx: Context): String {
        val size = dirs(ctx).sumOf { d -> d.walk().filter { it.isFile }.sumOf(File::length) }
        val mb = size / 1048576.0
        // Sizes of 1 MB or more, and zero, are shown in M; anything else is in K. For example,
        // 1572864 bytes gives "1.5M", 512000 gives "500K" and 0 gives "0M".
        return if (mb >= 1 || size == 0L) label(mb) + "M" else label(size / 1024.0) + "K"
    }

    private fun label(v: Double) =
        BigDecimal(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    fun clearAllCache(ctx: Context) {
        dirs(ctx).forEach { d -> d.listFiles()?.forEach { it.deleteRecursively() } }
    }
}
