package com.rentano.xiangxun.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import java.io.File

/**
 * Draws a view into a PNG in the app's pictures folder, adds it to the gallery, returns its path.
 */
object ScreenshotUtil {
    fun saveScreenshotFromView(v: View, act: Activity): String? {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        val file = File(act.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "xx_${System.currentTimeMillis()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaScannerConnection.scanFile(act, arrayOf(file.absolutePath), null, null)
        return file.absolutePath
    }

    fun saveScreenshotFromActivity(act: Activity): String? = saveScreenshotFromView(act.window.decorView, act)
}
