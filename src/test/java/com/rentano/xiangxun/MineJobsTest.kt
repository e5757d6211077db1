/*
 * Drives the me tab and the screens it opens through Robolectric. Tests open them through meTab or
 * launch, tap views and read back the texts, copied clips, started intents and dialogs, then check
 * the backend's users, items, messages and uploaded files. The local tap clicks and then runs 50
 * ms of looper time, so posted work has happened before the next assertion. dlg always reads the
 * newest dialog, so a flow through several dialogs works on whichever is in front.
 */
package com.rentano.xiangxun

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rentano.xiangxun.adapter.MeAdapter
import com.rentano.xiangxun.ui.activity.*
import com.rentano.xiangxun.ui.fragment.HomeFragment
import com.rentano.xiangxun.ui.fragment.MeFragment
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Jobs 9, 12–23: the me tab and the screens it opens, against the stand-in backend. */
class MineJobsTest : AppTest() {
    /**
     * u1 is the account that login() signs in by default; u2 receives gifts.
     */
    private val u1 = "13800000000"
    private val u2 = "13900000000"

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    /**
     * Reads the first item of the primary clip; fails when nothing has been copied yet.
     */
    private fun clip() = (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    /**
     * Unlike the login tests' tap, this does not clear toasts first, so toast() may still show an
     * older message.
     */
    private fun tap(v: View, id: Int) { v.findViewById<View>(id).performClick(); frame() }
    private fun tap(a: Activity, id: Int) { tap(a.window.decorView, id) }
    /**
     * Keeps only the simple class name, so intents compare as names like "MyOrderActivity".
     */
    private fun cls(i: Intent) = i.component!!.shortClassName.substringAfterLast('.')
    private fun dlg() = ShadowDialog.getLatestDialog().window!!.decorView
    /**
     * Nullable here: returns null when nothing was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * isShown is true only when the view and all its ancestors are visible and attached.
     */
    private fun shown(v: View, id: Int) = v.findViewById<View>(id).isShown
    private fun rv(v: View) = v.findViewById<RecyclerView>(R.id.rv)
    /**
     * Only rows already laid out have a holder, so callers run a frame first or the !! fails.
     */
    private fun row(v: View, i: Int) = rv(v).findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Centre pixel of the image's bitmap, or null until a BitmapDrawable is set; used to wait
     * until a given picture has loaded.
     */
    private fun pixel(v: View, id: Int) = (v.findViewById<ImageView>(id).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }
    /**
     * Saved images go to the app's external Pictures directory; empty files are not counted.
     */
    private fun pictures(a: Activity) = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.filter { it.length() > 0 }

    /** Main with the me tab chosen and its profile and grid loaded; returns (main, me view). */
    private fun meTab(): Pair<MainActivity, View> {
        // Selecting the item switches tabs; the wait for the username means the profile reply has
        // been applied, and the extra frame lays out the grid.
        val m = launch(MainActivity::class.java)
        m.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_me
        frame()
        val me = m.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        idleUntil { me.findViewById<TextView>(R.id.tv_username).text.isNotEmpty() }
        frame()
        return m to me
    }

    /** The give screen's path as a user takes it: fields, confirm, tick the agreement, second password. */
    private fun give(g: Activity, pw: String) {
        // Fills the receiver's phone and wallet and confirms. It says yes in the first dialog,
        // ticks the agreement and goes on in the second, then enters the second password in the
        // third and submits.
        type(g, R.id.et_phone, u2)
        type(g, R.id.et_wallet_address, backend.user(u2).wallet_address)
        tap(g, R.id.btn_login)
        tap(dlg(), R.id.tv_yes)
        tap(dlg(), R.id.cb)
        tap(dlg(), R.id.btn_ok)
        dlg().findViewById<EditText>(R.id.et_count).setText(pw)
        tap(dlg(), R.id.btn_ok)
    }

    /**
     * Opens the give screen directly with extras describing item 1, skipping the collection
     * screen.
     */
    private fun giveScreen() = launch(GiveActivity::class.java, Intent().putExtra("id", 1).putExtra("name", "敦煌·飞天")
        .putExtra("img", backend.baseUrl() + "/img/c1.png").putExtra("tag", "#0001/1000"))

    @Test fun job9_me() {
        login()
        val (m, me) = meTab()
        // The first seven texts in layout order are the profile name, the real-name label, the
        // wallet line and two label/value pairs from the backend.
        assertEquals(listOf("像寻藏家", "已实名", "钱包地址:" + backend.user(u1).wallet_address, "积分", "158", "快照卡", "1"), texts(me).subList(0, 7))
        // A user who has passed real-name checks sees the grid and no real-name banner.
        assertTrue(!shown(me, R.id.ll_sm) && shown(me, R.id.rv))
        // The avatar is fetched straight from the backend and decoded, so its centre pixel can be
        // compared with what the head image shows.
        val avatar = java.net.URL(backend.baseUrl() + "/img/avatar.png").readBytes()
        val want = BitmapFactory.decodeByteArray(avatar, 0, avatar.size).let { it.getPixel(it.width / 2, it.height / 2) }
        idleUntil { pixel(me, R.id.img_head) == want }
        tap(me, R.id.tv_wallet_address)
        assertEquals("复制成功" to backend.user(u1).wallet_address, toast() to clip())
        idleUntil { rv(me).adapter!!.itemCount == 1 }
        frame()
        row(me, 0).performClick()
        // The grid's single row opens that collection with its item id 1.
        assertEquals("MyCollectionActivity 1", started(m).let { cls(it) + " " + it.extras!!.get("id") })
        // Each entry must start the named screen with its type extra, or its title extra when
        // there is no type, or nothing; the order entries pass tab 0, 0, 1 or 2.
        val entries = listOf(R.id.tv_order to "MyOrderActivity 0", R.id.tv_dzf to "MyOrderActivity 0", R.id.tv_ygm to "MyOrderActivity 1",
            R.id.tv_yzz to "MyOrderActivity 2", R.id.iv_message to "MessageActivity null", R.id.iv_share to "ShareActivity null",
            R.id.ll_user_info to "UserInfoActivity null", R.id.iv_setting to "SettingActivity null", R.id.tv_smr to "PhoneAuthentActivity null",
            R.id.tv_lscx to "WebActivity 链上查询", R.id.tv_hz to "WebActivity 合作协议", R.id.tv_zcxy to "WebActivity 注册协议",
            R.id.tv_yszc to "WebActivity 隐私政策", R.id.tv_lttyrzfw to "WebActivity 联通统一认证服务条款")
        for ((id, want) in entries) {
            tap(me, id)
            val i = started(m)
            assertEquals(want, cls(i) + " " + (i.extras?.get("type") ?: i.extras?.get("title")))
        }
    }

    @Test fun job12_collectionDetail() {
        login()
        val c = launch(MyCollectionActivity::class.java, Intent().putExtra("id", 1))
        idleUntil { text(c, R.id.tv_name) == "敦煌·飞天" }
        // The backend's item 1 supplies the expected hashes and creation time.
        val it = backend.items[1]!!
        assertEquals(listOf("像寻藏家", it.collectors_hash, it.create_at, it.company_hash, "像寻数字科技"),
            listOf(R.id.tv_collectors_name, R.id.tv_collectors_hash, R.id.tv_create_at, R.id.tv_jyhash, R.id.tv_gsxx).map { id -> text(c, id) })
        tap(c, R.id.tv_collectors_hash)
        assertEquals(it.collectors_hash, clip())
        tap(c, R.id.tv_jyhash)
        assertEquals(it.company_hash, clip())
        // The give screen opened from the detail carries the item's name, company and tag.
        tap(c, R.id.tv_zz)
        val g = next(c)
        assertEquals(listOf("转赠", "敦煌·飞天", "敦煌文创", "#0001/1000"), listOf(R.id.tv_title, R.id.tv_name, R.id.tv_company, R.id.tv_tag).map { id -> text(g, id) })
        tap(c, R.id.tv_download)
        assertEquals("DownloadActivity", cls(started(c)))
        tap(c, R.id.iv_search)
        // The share dialog shows the author; picking the chat option without its client installed
        // only toasts, and one non-empty picture is left on disk.
        assertTrue(texts(dlg()).contains("作者：敦煌文创"))
        tap(dlg(), R.id.tv_wechat)
        assertEquals("您还未安装微信客户端", toast())
        assertEquals(1, pictures(c).size)
        // no detail loaded: the share icon opens nothing
        val none = launch(MyCollectionActivity::class.java, Intent().putExtra("id", 999))
        idleUntil { toast() == "藏品不存在" }
        val dialogs = ShadowDialog.getShownDialogs().size
        tap(none, R.id.iv_search)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test fun job13_give() {
        login()
        val (m, me) = meTab()
        idleUntil { rv(me).adapter!!.itemCount == 1 }
        frame()
        row(me, 0).performClick()
        val c = next(m)
        idleUntil { text(c, R.id.tv_name) == "敦煌·飞天" }
        tap(c, R.id.tv_zz)
        val g = next(c)
        // A wrong second password gets the server's message and item 1 keeps owner 1; the correct
        // one finishes the screen and moves it to owner 2. The me grid then reloads empty.
        give(g, "654321")
        idleUntil { toast() == "二级密码错误" }
        assertEquals(1, backend.items[1]!!.owner)
        give(g, "123456")
        idleUntil { g.isFinishing }
        assertEquals("转赠成功", toast())
        assertEquals(2, backend.items[1]!!.owner)
        idleUntil { (rv(me).adapter as MeAdapter).data.isEmpty() }
    }

    @Test fun giveChecks() {
        login()
        val g = giveScreen()
        // Checks run before any dialog: first the phone, then the wallet address.
        tap(g, R.id.btn_login)
        assertEquals("请输入手机号", toast())
        type(g, R.id.et_phone, u2)
        tap(g, R.id.btn_login)
        assertEquals("请输入好友的区块链地址", toast())
        type(g, R.id.et_wallet_address, backend.user(u2).wallet_address)
        tap(g, R.id.btn_login)
        assertTrue(texts(dlg()).contains("是否转赠藏品"))
        tap(dlg(), R.id.tv_yes)
        // The second dialog repeats the receiver's phone and address for a last look.
        assertEquals(listOf(u2, backend.user(u2).wallet_address), listOf(R.id.tv_phone, R.id.tv_wallet_address).map { dlg().findViewById<TextView>(it).text.toString() })
        // Going on without ticking the agreement only toasts.
        tap(dlg(), R.id.btn_ok)
        assertEquals("请勾选协议", toast())
        tap(dlg(), R.id.cb)
        // The first tap, now with the box ticked, opens the password dialog; the second submits it
        // empty, which is refused with the dialog still open and the item unmoved.
        tap(dlg(), R.id.btn_ok)
        tap(dlg(), R.id.btn_ok)
        assertEquals("请输入二级密码", toast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing && !g.isFinishing)
        assertEquals(1, backend.items[1]!!.owner)
    }

    @Test fun job14_certificate() {
        login()
        val c = launch(MyCollectionActivity::class.java, Intent().putExtra("id", 1))
        idleUntil { text(c, R.id.tv_name) == "敦煌·飞天" }
        tap(c, R.id.tv_download)
        val d = next(c)
        val it = backend.items[1]!!
        // The certificate shows the item's name, author, tag, holder, creation time, company and
        // holder hash from the backend.
        assertEquals(listOf("敦煌·飞天", "敦煌文创", "#0001/1000", "像寻藏家", it.create_at, "像寻数字科技", it.collectors_hash),
            listOf(R.id.tv_name, R.id.tv_auth_name, R.id.tv_tag, R.id.tv_collectors_name, R.id.tv_create_at, R.id.tv_company, R.id.tv_collectors_hash).map { id -> text(d, id) })
        tap(d, R.id.tv_collectors_hash)
        assertEquals(it.collectors_hash, clip())
        // Saving writes exactly one non-empty picture and toasts.
        tap(d, R.id.btn_login)
        assertEquals("下载成功", toast())
        assertEquals(1, pictures(d).size)
    }

    @Test fun job15_messages() {
        login()
        // Adds 20 messages, ids 100 to 119, for user 1, on top of what the backend already holds.
        for (k in 100 until 120) backend.messages[k] = Backend.Msg().apply { id = k; user = 1; title = "t$k"; content = "c$k"; create_at = "2024-06-01 00:00:00" }
        // With notifications off, the screen shows a banner whose button opens the app's
        // notification settings.
        shadowOf(App.context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val a = launch(MessageActivity::class.java)
        val v = a.window.decorView
        assertTrue(shown(v, R.id.ll_ts))
        tap(v, R.id.tv_kaiqi)
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started(a).action)
        // The first page holds 15 rows, and row 0 is the newest message, 119, still marked unread.
        idleUntil { rv(v).adapter!!.itemCount == 15 }
        frame()
        assertTrue(shown(row(v, 0), R.id.tv_isred))
        // Clicking hides the unread mark and opens the detail with title, text and id as extras.
        row(v, 0).performClick()
        frame()
        assertTrue(!shown(row(v, 0), R.id.tv_isred))
        val i = started(a)
        assertEquals(listOf("MessageDetailsActivity", "t119", "c119", 119), listOf(cls(i), i.getStringExtra("bt"), i.getStringExtra("nr"), i.getIntExtra("id", 0)))
        // Scrolling to the last loaded row pulls the next page, after which 23 rows are present.
        rv(v).scrollToPosition(14)
        frame()
        idleUntil { rv(v).adapter!!.itemCount == 23 }
    }

    @Test fun job16_messageDetail() {
        login()
        val d = launch(MessageDetailsActivity::class.java, Intent().putExtra("bt", "购买成功").putExtra("nr", "已购买").putExtra("id", 2))
        // Title and text come straight from the extras, while opening the screen marks message 2
        // read on the backend through exactly one request, sent over https.
        assertEquals(listOf("消息详情", "购买成功", "已购买"), listOf(R.id.tv_title, R.id.tv_bt, R.id.tv_nr).map { text(d, it) })
        idleUntil { backend.messages[2]!!.is_read }
        assertTrue(sent.single().isHttps)
    }

    @Test fun job17_settings() {
        login()
        // Puts 300000 bytes in the cache: 300000 / 1024 is about 292.97, so the size label is
        // expected to read 293K.
        File(App.context.cacheDir, "junk").writeBytes(ByteArray(300000))
        val s = launch(SettingActivity::class.java)
        val v = s.window.decorView
        // Each entry must start its screen with the given title extra, or with none.
        val entries = listOf(R.id.tv_zcxy to "WebActivity 使用条款", R.id.tv_yszc to "WebActivity 隐私协议", R.id.tv_wgcf to "WebActivity 违规处罚",
            R.id.tv_gywm to "WebActivity 关于我们", R.id.tv_zhxx to "UserInfoActivity null", R.id.tv_zhaq to "EditPwdActivity null",
            R.id.tv_zjmm to "EditPwd2Activity null")
        for ((id, want) in entries) {
            tap(v, id)
            val i = started(s)
            assertEquals(want, cls(i) + " " + i.extras?.get("title"))
        }
        val ver = Utils.getVersion(s)
        assertEquals("版本：$ver", text(s, R.id.tv_versionName))
        tap(v, R.id.ll_updata)
        assertEquals("当前版本${ver}已为最新版本！", toast())
        assertEquals("293K", text(s, R.id.tv_cache))
        // Clearing after confirmation toasts, resets the label and deletes the file.
        tap(v, R.id.ll_cache)
        tap(dlg(), R.id.tv_yes)
        assertEquals(listOf("清理成功", "0M", "false"), listOf(toast(), text(s, R.id.tv_cache), File(App.context.cacheDir, "junk").exists().toString()))
        tap(v, R.id.ll_service)
        assertEquals("tel:4000000000", started(s).data.toString())
        tap(v, R.id.tv_outloging)
        assertTrue(texts(dlg()).contains("是否退出登录"))
        tap(dlg(), R.id.tv_yes)
        val i = started(s)
        assertEquals(LoginActivity::class.java.name, i.component!!.className)
        // Logout must set at least these two flags and clear the token and login flag.
        assertTrue(i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && i.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(AccountUtils.getUserToken().isEmpty() && !AccountUtils.isLogin())
    }

    @Test fun job18_accountInfo() {
        login()
        val a = launch(UserInfoActivity::class.java)
        val v = a.window.decorView
        // The name field is filled once the profile reply arrives; phone and address come from the
        // backend's user.
        idleUntil { text(a, R.id.et_con_name) == "像寻藏家" }
        assertEquals(listOf(u1, backend.user(u1).wallet_address), listOf(text(a, R.id.tv_phone), text(a, R.id.tv_dz)))
        tap(v, R.id.tv_dz)
        assertEquals(backend.user(u1).wallet_address, clip())
        tap(v, R.id.et_con_name)
        // Submitting the name dialog empty is refused with a toast, and the dialog stays open.
        tap(dlg(), R.id.btn_ok)
        assertEquals("请输入二级密码", toast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The name is entered with surrounding spaces; the backend must end up holding it trimmed.
        dlg().findViewById<EditText>(R.id.et_count).setText(" 新昵称 ")
        tap(dlg(), R.id.btn_ok)
        idleUntil { backend.user(u1).name == "新昵称" }
        assertEquals("新昵称", text(a, R.id.et_con_name))
        tap(v, R.id.iv_logo)
        // The logo opens the picker for a result; an 8x8 red PNG is handed back as if picked and
        // compressed.
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals("PictureSelectorActivity", cls(pick.intent))
        val png = File(a.cacheDir, "me.png").apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val n = ShadowToast.shownToastCount()
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path; compressPath = png.path })))
        idleUntil { ShadowToast.shownToastCount() > n }
        // The upload toasts, leaves the name alone, stores one file of the PNG's size and points
        // the head image at that file; the logo then turns red.
        assertEquals(listOf("保存成功", "新昵称", png.length().toInt()), listOf(toast(), backend.user(u1).name, backend.files.values.single().size))
        assertTrue(backend.user(u1).headimg.endsWith(backend.files.keys.single()))
        idleUntil { pixel(v, R.id.iv_logo) == Color.RED }
        // a picture the picker did not compress goes up as it is
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = png.path; realPath = png.path })))
        idleUntil { backend.files.size == 2 }
    }

    @Test fun job19_loginPassword() {
        login()
        val s = launch(SettingActivity::class.java)
        tap(s, R.id.tv_zhaq)
        val e = next(s)
        type(e, R.id.old_password, "000000")
        type(e, R.id.et_password, "654321")
        type(e, R.id.et_password2, "654321")
        tap(e, R.id.tv_register)
        // A wrong old password gets the server's refusal.
        idleUntil { toast() == "原密码错误" }
        type(e, R.id.old_password, "123456")
        tap(e, R.id.tv_register)
        // The correct one stores the new password on the backend, clears the session and starts
        // Login.
        idleUntil { toast() == "修改成功，请重新登录" }
        assertEquals("654321", backend.user(u1).password)
        assertEquals(LoginActivity::class.java.name, started(e).component!!.className)
        assertTrue(AccountUtils.getUserToken().isEmpty() && !AccountUtils.isLogin())
    }

    @Test fun job20_secondPassword() {
        login()
        val s = launch(SettingActivity::class.java)
        tap(s, R.id.tv_zjmm)
        val e = next(s)
        // Both fields get the same value; the backend then holds it as the second password.
        type(e, R.id.old_password, "111111")
        type(e, R.id.et_password, "111111")
        tap(e, R.id.tv_register)
        idleUntil { e.isFinishing }
        assertEquals("修改成功" to "111111", toast() to backend.user(u1).second_password)
        val g = giveScreen()
        // A give with the new second password succeeds and moves item 1 to owner 2.
        give(g, "111111")
        idleUntil { g.isFinishing }
        assertEquals(2, backend.items[1]!!.owner)
    }

    @Test fun job21_webPages() {
        login()
        val w = launch(WebActivity::class.java, Intent().putExtra("title", "注册协议"))
        fun web(a: Activity) = a.findViewById<ViewGroup>(R.id.ll_1).getChildAt(0) as WebView?
        idleUntil { web(w) != null }
        // A titled web screen loads the matching backend config HTML into the WebView it adds to
        // ll_1.
        assertEquals(backend.config["registration_agreement"], shadowOf(web(w)!!).lastLoadDataWithBaseURL.data)
        val hz = launch(WebActivity::class.java, Intent().putExtra("title", "合作协议"))
        idleUntil { web(hz) != null }
        assertEquals(backend.config["platform_agreement"], shadowOf(web(hz)!!).lastLoadDataWithBaseURL.data)
        val url = backend.baseUrl() + "/page/sign"
        // A full URL is loaded as is, already by the end of setup, so no wait is needed.
        assertEquals(url, shadowOf(web(launch(Web2Activity::class.java, Intent().putExtra("url", url)))!!).lastLoadedUrl)
        val w2 = launch(Web2Activity::class.java, Intent().putExtra("url", "1"))
        idleUntil { web(w2) != null }
        // The url extra "1" gives that title and loads the backend's sign page.
        assertEquals(listOf("签约", url), listOf(text(w2, R.id.tv_title), shadowOf(web(w2)!!).lastLoadedUrl))
    }

    @Test fun job22_shareRecords() {
        login()
        val (m, me) = meTab()
        tap(me, R.id.iv_share)
        val s = next(m)
        assertEquals("分享", text(s, R.id.tv_title))
        // The right-hand button opens the share list screen.
        tap(s, R.id.tv_right)
        assertEquals(ShaerListActivity::class.java, next(s).javaClass)
    }

    @Test fun job23_realName() {
        login()
        // An unverified user gets a banner on the home tab and a real-name block on the me tab
        // instead of the grid.
        backend.user(u1).is_auth = 0
        val (m, me) = meTab()
        val home = m.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        idleUntil { home.findViewById<View>(R.id.ll_is_auth).visibility == View.VISIBLE }
        assertTrue(shown(me, R.id.ll_sm) && !shown(me, R.id.rv) && !shown(me, R.id.tv_is_auth))
        tap(home, R.id.tv_sm)
        val p = next(m)
        type(p, R.id.et_name, "王五")
        // An id card ending in lowercase x is stored with an uppercase X.
        type(p, R.id.et_id_card, "11010119950101123x")
        tap(p, R.id.tv_submit)
        idleUntil { p.isFinishing }
        assertEquals("认证成功", toast())
        assertEquals(listOf("1", "王五", "11010119950101123X"), backend.user(u1).let { listOf(it.is_auth.toString(), it.real_name, it.id_card) })
        // After success both tabs refresh: the banner is gone, and the grid and real-name label
        // show again.
        idleUntil { home.findViewById<View>(R.id.ll_is_auth).visibility == View.GONE && !shown(me, R.id.ll_sm) }
        assertTrue(shown(me, R.id.tv_is_auth) && shown(me, R.id.rv))
    }

    @Test fun realNameChecks() {
        login()
        backend.user(u1).is_auth = 0
        val p = launch(PhoneAuthentActivity::class.java)
        // Empty name, then empty id number, are refused on the tap.
        tap(p, R.id.tv_submit)
        assertEquals("请输入真实姓名", toast())
        type(p, R.id.et_name, "王五")
        tap(p, R.id.tv_submit)
        assertEquals("请输入身份证号", toast())
        // The format message for a bad id arrives only after the looper runs, so it is awaited;
        // the screen stays open and the user stays unverified.
        type(p, R.id.et_id_card, "123")
        tap(p, R.id.tv_submit)
        idleUntil { toast() == "身份证号格式错误" }
        assertTrue(!p.isFinishing && backend.user(u1).is_auth == 0)
    }
}
