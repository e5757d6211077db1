/*
 * Drives the account screens through Robolectric against the backend that AppTest starts. Each
 * test launches activities, types into fields, taps buttons and runs the main looper until a
 * toast, a finish or a started intent appears. It then checks both the screen and the backend's
 * stored state. The @After hook runs before AppTest's own and clears static state left in the
 * push, update and image-loader libraries, so one test's initialisation is not seen by the next.
 */
package com.rentano.xiangxun

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.nostra13.universalimageloader.core.ImageLoader
import com.pgyersdk.update.PgyUpdateManager
import com.rentano.xiangxun.ui.activity.*
import com.rentano.xiangxun.ui.fragment.HomeFragment
import com.rentano.xiangxun.ui.fragment.MeFragment
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Jobs 1-5 and 32: start and consent, log in, register, reset password, main tabs, session end and errors. */
class AccountJobsTest : AppTest() {
    /**
     * A static private field read by reflection; mainTabs reads it and resetLibs nulls it, both
     * with a null receiver.
     */
    private val pgyRegistered = PgyUpdateManager::class.java.getDeclaredField("registered").apply { isAccessible = true }

    @After fun resetLibs() {
        // Resets every JPushInterface field the tests assert on, so startAndConsent's context
        // check and mainTabs' alias check see only what the current test set.
        JPushInterface.context = null; JPushInterface.alias = null; JPushInterface.debugMode = false; JPushInterface.sequence = 0
        pgyRegistered.set(null, null)
        // Destroys the loader only when initialised, so the next test's isInited check starts from
        // an uninitialised singleton.
        if (ImageLoader.getInstance().isInited) ImageLoader.getInstance().destroy()
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due; this is how the
     * splash delay and the 60-second code countdown are passed without real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Sets the text directly, so only text watchers fire and no key events are sent.
     */
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    /**
     * Checks the agreement box without a click, so only a checked-change listener, not a click
     * listener, sees it.
     */
    private fun tick(a: Activity) { a.findViewById<CheckBox>(R.id.checkbox).isChecked = true }
    /**
     * Pops the oldest start recorded by the shadow, so each call consumes one intent; a second
     * call for the same start fails.
     */
    private fun started(a: Activity): Intent = shadowOf(a).nextStartedActivity ?: throw AssertionError("nothing started")
    /**
     * Clearing toasts first means toast() afterwards is null unless this tap, or what it triggers,
     * showed one; checks and logInJob rely on that.
     */
    private fun tap(a: Activity, id: Int) { ShadowToast.reset(); click(a, id) }

    /** Taps [id] and runs the looper until a toast shows; returns it. */
    private fun request(a: Activity, id: Int): String? { tap(a, id); idleUntil { toast() != null || a.isFinishing }; return toast() }

    /** The app as the launcher starts it, after the splash delay. */
    private fun splash(): Activity {
        // Uses the launcher intent from the package manager, so the test starts whatever activity
        // the manifest marks as launcher; 3100 ms of looper time then passes the splash delay.
        val intent = App.context.packageManager.getLaunchIntentForPackage(App.context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { idleFor(3100) }
    }

    /**
     * Fills the form, ticks the box and waits for the reply's toast or for the screen to finish;
     * the activity is returned so callers can read what it started.
     */
    private fun logIn(phone: String, pw: String) = launch(LoginActivity::class.java).also {
        type(it, R.id.et_phone, phone); type(it, R.id.et_password, pw); tick(it); request(it, R.id.btn_login)
    }

    /** Taps [button] first as is, then after each field change; each tap must give the listed toast. */
    private fun checks(a: Activity, button: Int, first: String, vararg steps: Triple<Int, String, String>) {
        // The first tap is made on the form as launched, so the first message is the earliest
        // check that fails.
        tap(a, button); assertEquals(first, toast())
        // Each step changes one field and taps again, so the steps must follow the screen's check
        // order; for a checkbox step the value is ignored and the box is ticked.
        for ((id, value, msg) in steps) {
            if (id == R.id.checkbox) tick(a) else type(a, id, value)
            tap(a, button); assertEquals(msg, toast())
        }
    }

    /**
     * First start shows a consent dialog whose text carries clickable links to the agreements;
     * cancel must leave consent unrecorded, and accept must record it, set up push and images, and
     * ask for storage.
     */
    @Test fun startAndConsent() {
        val s = splash()
        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.content)
        val text = content.text as Spanned
        // Each link is clicked in text order; the web screen it starts is launched, and its
        // WebView in ll_1 is awaited until HTML has been loaded. The link text, the screen title
        // and that HTML are collected.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).map { span ->
            span.onClick(content)
            val web = next(s)
            val ll = web.findViewById<ViewGroup>(R.id.ll_1)
            idleUntil { ll.childCount > 0 && shadowOf(ll.getChildAt(0) as WebView).lastLoadDataWithBaseURL != null }
            Triple(text.substring(text.getSpanStart(span), text.getSpanEnd(span)), text(web, R.id.tv_title),
                shadowOf(ll.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data)
        }
        assertEquals(listOf(Triple("《用户协议》", "注册协议", backend.config["registration_agreement"]),
            Triple("《隐私政策》", "隐私政策", backend.config["privacy"])), links)
        // cancel closes the app and the next start asks again
        dialog.findViewById<TextView>(R.id.tv_cancel).performClick()
        // Cancel finishes the splash; with the default true, this passes whether isFirst was never
        // written or written true.
        assertTrue(s.isFinishing)
        assertTrue(PreferenceUtils.getBoolean("isFirst", true))
        val s2 = splash()
        // A new dialog instance proves the second start asked again instead of reusing the first.
        assertNotSame(dialog, ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_ok).performClick()
        // idleFor(0) runs only tasks already due, enough for what accepting posts.
        idleFor(0)
        assertFalse(PreferenceUtils.getBoolean("isFirst", true))
        assertNotNull(JPushInterface.context)
        assertTrue(ImageLoader.getInstance().isInited)
        // The grant is delivered by calling onRequestPermissionsResult with the recorded request
        // code; with no login stored, the splash then starts Login and finishes.
        val asked = shadowOf(s2).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(s2.application).grantPermissions(*asked.requestedPermissions)
        s2.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(LoginActivity::class.java.name, started(s2).component!!.className)
        assertTrue(s2.isFinishing)
        // logged in: no dialog, straight to Main
        login()
        // With a session stored, the dialog count must not grow, so the third start skips consent
        // and goes to Main.
        val dialogs = ShadowDialog.getShownDialogs().size
        val s3 = splash()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, started(s3).component!!.className)
    }

    @Test fun loginInputChecks() {
        val a = launch(LoginActivity::class.java)
        // With the box ticked and the phone empty, or ten digits, the phone is refused. With
        // eleven digits the empty and the five-character password both get the same text the
        // server sends for a wrong password, and they get it on the tap itself, before any looper
        // run.
        checks(a, R.id.btn_login, "请阅读并同意用户协议",
            Triple(R.id.checkbox, "", "请输入正确账号"),
            Triple(R.id.et_phone, "1380000000", "请输入正确账号"),
            Triple(R.id.et_phone, "13800000000", "密码错误"),
            Triple(R.id.et_password, "12345", "密码错误"))
        // No screen started and no token issued by the backend shows that none of these taps
        // reached a login.
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(backend.user("13800000000").token)
    }

    @Test fun logInJob() {
        val logged = mutableListOf<String>()
        // Collects every message on the OKGO logger, so the password can be searched for after the
        // login request.
        val log = object : java.util.logging.Handler() {
            override fun publish(r: LogRecord) { logged += r.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("OKGO").addHandler(log)
        val a = launch(LoginActivity::class.java)
        // Each link must start its screen with the given title or url extra; for register and
        // forget neither extra is set, so null is expected.
        for ((id, cls, extra) in listOf(Triple(R.id.tv_register, RegisterActivity::class.java, null),
            Triple(R.id.tv_forget, ForgetActivity::class.java, null), Triple(R.id.tv_1, WebActivity::class.java, "注册协议"),
            Triple(R.id.tv_2, WebActivity::class.java, "隐私政策"), Triple(R.id.iv_1, Web2Activity::class.java, "http://www.portal.example/index/index/back"))) {
            click(a, id)
            val i = started(a)
            assertEquals(cls.name, i.component!!.className)
            assertEquals(extra, i.getStringExtra("title") ?: i.getStringExtra("url"))
        }
        val pw = a.findViewById<EditText>(R.id.et_password)
        // The eye box toggles the password between shown and masked on each click.
        click(a, R.id.cb_yanjin)
        assertTrue(pw.transformationMethod is HideReturnsTransformationMethod)
        click(a, R.id.cb_yanjin)
        assertTrue(pw.transformationMethod is PasswordTransformationMethod)
        // a wrong password: no toast on the tap, the server's message after it
        type(a, R.id.et_phone, "13800000000"); pw.setText("654321"); tick(a)
        // A six-character wrong password passes the device's checks, so the tap itself shows
        // nothing and the message only comes with the server's reply.
        tap(a, R.id.btn_login)
        assertNull(toast())
        idleUntil { toast() != null }
        assertEquals("密码错误", toast())
        assertNull(shadowOf(a).nextStartedActivity)
        pw.setText("123456")
        // The correct password stores the backend's token for the account, sets the login flag and
        // starts Main.
        request(a, R.id.btn_login)
        assertEquals(backend.user("13800000000").token, AccountUtils.getUserToken())
        assertTrue(AccountUtils.isLogin())
        assertEquals(MainActivity::class.java.name, started(a).component!!.className)
        Logger.getLogger("OKGO").removeHandler(log)
        // Checked after the handler is removed: no logged line may contain the password.
        assertTrue(logged.none { it.contains("123456") }) // no request body in the log
        // next time the drop-down list offers the account; picking it fills both fields
        val b = launch(LoginActivity::class.java)
        // Fields are cleared first so the fill from the drop-down can be seen.
        type(b, R.id.et_phone, ""); type(b, R.id.et_password, "")
        click(b, R.id.iv_more)
        idleFor(0)
        // The list sits in a popup window, found through the application's shadow; it must hold
        // exactly the account logged in above.
        val rv = shadowOf(b.application).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv)
        assertEquals(listOf("13800000000"), texts(rv))
        rv.getChildAt(0).performClick()
        assertEquals("13800000000", text(b, R.id.et_phone))
        assertEquals("123456", text(b, R.id.et_password))
    }

    @Test fun registerInputChecks() {
        val a = launch(RegisterActivity::class.java)
        // With no phone, the code button refuses before any request.
        tap(a, R.id.tv_verification)
        assertEquals("请输入正确手机号", toast())
        // Register checks, in order: agreement, code, password, confirmation, a length of at least
        // 8 (checked only once both are filled), a match, the phone, then the second password and
        // its confirmation.
        checks(a, R.id.tv_register, "请阅读并同意用户协议",
            Triple(R.id.checkbox, "", "验证码不能为空"),
            Triple(R.id.et_verification, "123456", "请输入密码"),
            Triple(R.id.et_password, "12345", "请确认密码"),
            Triple(R.id.et_password2, "12345", "密码长度不能少于8位"),
            Triple(R.id.et_password, "123456", "密码长度不能少于8位"),
            Triple(R.id.et_password2, "123457", "两次密码输入不一致"),
            Triple(R.id.et_password2, "123456", "请输入正确的手机号"),
            Triple(R.id.et_phone, "13700000000", "请输入二级密码"),
            Triple(R.id.et_second_password, "1", "请确认二级密码"),
            Triple(R.id.et_confirm_second_password, "2", "两次二级密码输入不一致"))
        // Failing checks must leave no account for the new phone on the backend.
        assertNull(backend.user("13700000000"))
    }

    @Test fun register() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.tv_register)
        val a = next(login)
        val code = a.findViewById<TextView>(R.id.tv_verification)
        type(a, R.id.et_phone, "13800000000")
        // An already registered phone gets the server's refusal, and the code button is clickable
        // again afterwards.
        assertEquals("该手机号已注册", request(a, R.id.tv_verification))
        assertTrue(code.isClickable)
        type(a, R.id.et_phone, "13700000000")
        assertEquals("验证码已发送", request(a, R.id.tv_verification))
        // After the code is sent, the button shows a 60-second countdown and stays locked until
        // 60000 ms of looper time has passed.
        idleFor(0)
        assertEquals("60s", code.text.toString())
        assertFalse(code.isClickable)
        idleFor(60000)
        assertEquals("重新发送", code.text.toString())
        assertTrue(code.isClickable)
        // Reads from the backend the code it issued for this phone under the register purpose.
        type(a, R.id.et_verification, backend.smsCode("13700000000", "register"))
        type(a, R.id.et_password, "abc12345"); type(a, R.id.et_password2, "abc12345")
        type(a, R.id.et_second_password, "222222"); type(a, R.id.et_confirm_second_password, "222222"); tick(a)
        assertEquals("注册成功", request(a, R.id.tv_register))
        assertTrue(a.isFinishing)
        assertEquals("222222", backend.user("13700000000").second_password)
        // The new account must log in with the password it was registered with.
        val l = logIn("13700000000", "abc12345")
        assertEquals(backend.user("13700000000").token, AccountUtils.getUserToken())
        assertEquals(MainActivity::class.java.name, started(l).component!!.className)
        // AppTest records each URL as the app built it; at least one request must exist, and every
        // recorded URL must use https.
        assertTrue(sent.isNotEmpty() && sent.all { it.isHttps }) // codes and passwords go out encrypted
    }

    @Test fun forgetInputChecks() {
        val a = launch(ForgetActivity::class.java)
        tap(a, R.id.tv_verification)
        assertEquals("请输入正确的手机号", toast())
        // The reset form has no agreement box, so the first tap already fails on the empty code;
        // the remaining order matches register's without the second password.
        checks(a, R.id.tv_register, "验证码不正确",
            Triple(R.id.et_verification, "123456", "请输入密码"),
            Triple(R.id.et_password, "12345", "请确认密码"),
            Triple(R.id.et_password2, "12345", "密码长度不能少于8位"),
            Triple(R.id.et_password, "123456", "密码长度不能少于8位"),
            Triple(R.id.et_password2, "123457", "两次密码输入不一致"),
            Triple(R.id.et_password2, "123456", "请输入正确的手机号"))
        // The failed checks leave the existing account's password unchanged on the backend.
        assertEquals("123456", backend.user("13800000000").password)
    }

    @Test fun resetPassword() {
        val login = launch(LoginActivity::class.java)
        click(login, R.id.tv_forget)
        val a = next(login)
        val code = a.findViewById<TextView>(R.id.tv_verification)
        type(a, R.id.et_phone, "13800000000")
        tap(a, R.id.tv_verification)
        // The button locks on the tap itself, before the reply arrives.
        assertFalse(code.isClickable)
        idleUntil { toast() != null }
        assertEquals("验证码已发送", toast())
        idleFor(0)
        assertEquals("60s", code.text.toString())
        // The code is read from the backend under the forgetpwd purpose.
        type(a, R.id.et_verification, backend.smsCode("13800000000", "forgetpwd"))
        type(a, R.id.et_password, "newpw123"); type(a, R.id.et_password2, "newpw123")
        assertEquals("密码重置成功", request(a, R.id.tv_register))
        assertTrue(a.isFinishing)
        // After the reset, the old password is refused by the server and no session is stored; the
        // new one logs in and starts Main.
        logIn("13800000000", "123456")
        assertEquals("密码错误", toast())
        assertFalse(AccountUtils.isLogin())
        val l = logIn("13800000000", "newpw123")
        assertTrue(AccountUtils.isLogin())
        assertEquals(MainActivity::class.java.name, started(l).component!!.className)
    }

    @Test fun mainTabs() {
        login()
        // The push alias is "s" followed by this stored supplier id, so "7" gives "s7".
        PreferenceUtils.putString("supplier_id", "7")
        val main = launch(MainActivity::class.java)
        assertEquals("s7", JPushInterface.alias)
        assertTrue(pgyRegistered.get(null) is PgyUpdateManager.Builder)
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Tabs are kept as fragments and switched by show and hide, so the same instances are
        // expected visible or hidden.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        assertTrue(home.isVisible)
        nav.selectedItemId = R.id.navigation_me
        idleFor(0)
        val me = main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single()
        assertTrue(me.isVisible && home.isHidden)
        // The me tab loads the profile from the backend; the name appears only once the reply is
        // handled.
        idleUntil { text(main, R.id.tv_username) == "像寻藏家" }
        nav.selectedItemId = R.id.navigation_home
        idleFor(0)
        assertTrue(home.isVisible && me.isHidden)
        ShadowToast.reset()
        // The first back press only warns; the second, with no looper time passed in between,
        // finishes Main.
        main.onBackPressed()
        assertEquals("再按一次退出", toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test fun sessionEndAndErrors() {
        // code 66: the server no longer knows the token -> logged out to Login, fresh task
        login()
        // Changes the server-side token, so the token the app stored no longer matches.
        backend.user("13800000000").token = "expired"
        launch(MainActivity::class.java)
        idleUntil { !AccountUtils.isLogin() && toast() != null }
        assertEquals("请先登录", toast())
        // Login is started from the application context, not an activity, so it is read from the
        // application's shadow with exactly these two flags.
        val i = shadowOf(App.context as Application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, i.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, i.flags)
        // another code on a reply without data: the server's msg, the code button unlocked again
        val a = launch(ForgetActivity::class.java)
        val code = a.findViewById<TextView>(R.id.tv_verification)
        type(a, R.id.et_phone, "13600000000")
        // A phone the backend does not know gets the server's msg as the toast, and the code
        // button is released.
        assertEquals("该手机号未注册", request(a, R.id.tv_verification))
        assertTrue(code.isClickable)
        // no server
        noServer()
        assertEquals("网络连接失败,请连接网络", request(a, R.id.tv_verification))
        assertTrue(code.isClickable)
    }
}
