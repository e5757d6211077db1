package com.rentano.xiangxun

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.lzy.okgo.OkGo
import com.rentano.xiangxun.utils.AccountUtils
import okhttp3.HttpUrl
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.util.Collections

/** Base of the app's tests: a fresh stand-in backend per test, the app pointed at it, activities closed after. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var backend: Backend
    private val controllers = mutableListOf<ActivityController<*>>()
    /** Each request's URL as the app made it, before the server setting points it at the backend. */
    val sent: MutableList<HttpUrl> = Collections.synchronizedList(mutableListOf())

    @Before fun startBackend() {
        backend = Backend.start(0)
        System.setProperty("xiangxun.server", backend.baseUrl())
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().okHttpClient.newBuilder()
            .apply { interceptors().add(0, Interceptor { sent += it.request().url(); it.proceed(it.request()) }) }.build())
    }

    @After fun stopBackend() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        shadowOf(Looper.getMainLooper()).idle()
        System.clearProperty("xiangxun.server")
        backend.stop()
    }

    /** Logs the user in as the login screen leaves it: token stored, flag set. */
    fun login(phone: String = "13800000000") {
        backend.user(phone).token = "token-$phone"
        AccountUtils.setUserToken("token-$phone")
        AccountUtils.setLogin(true)
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName(App.context, cls.name)).also { controllers += it }.setup().get()

    /** Opens the activity that [from] started last, as the system would. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from $from")
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Runs the main looper (and lets OkHttp, Glide and the backend work) until [done] or the deadline. */
    fun idleUntil(ms: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $ms ms")
            Thread.sleep(20)
        }
    }

    /** Points the app at a port where nothing listens, so each request fails to connect. */
    fun noServer() = System.setProperty("xiangxun.server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Every text on screen, in layout order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** Draws [v] into target/screens/<name>.png. */
    fun screenshot(v: View, name: String): File {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return File("target/screens/$name.png").apply { parentFile.mkdirs(); outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}
