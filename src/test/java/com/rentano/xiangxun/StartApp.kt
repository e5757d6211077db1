package com.rentano.xiangxun

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The README's start command: the app run from its launcher intent under Robolectric (this app's host here)
 * as a new user goes, against the stand-in backend. Prints each screen's texts and writes a PNG of each under target/screens.
 */
class StartApp : AppTest() {
    private fun show(v: View, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        println("== $name: ${texts(v)}  -> ${screenshot(v, name)}")
    }

    @Test fun start() {
        val intent = App.context.packageManager.getLaunchIntentForPackage(App.context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val splash = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        show(splash.window.decorView, "1-splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        val consent = ShadowDialog.getLatestDialog()
        show(consent.window!!.decorView, "2-consent")
        consent.findViewById<View>(R.id.tv_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(splash).lastRequestedPermission
        println("== permission asked: ${asked.requestedPermissions.joinToString()} -> allowed")
        shadowOf(splash.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val login = next(splash)
        show(login.window.decorView, "3-login")
    }
}
