/*
 * Drives the app's intent-only screens under Robolectric against a shared in-process backend
 * object. Each test seeds backend maps under the backend's lock, launches an activity, then waits
 * with idleUntil until a view, list or toast reaches the expected state. Private helpers read a
 * RecyclerView's BaseQuickAdapter data, ask for the next page by scrolling to the last row, and
 * fire SwipeRefreshLayout's listener through reflection. Tests that call noServer must set the
 * xiangxun.server property back to the backend URL before the screen makes its next request, as
 * aboutUs does.
 */
package com.rentano.xiangxun

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.google.android.material.tabs.TabLayout
import com.rentano.xiangxun.bean.AccountBean
import com.rentano.xiangxun.bean.GoodsBean
import com.rentano.xiangxun.bean.MessageBean
import com.rentano.xiangxun.ui.activity.*
import com.rentano.xiangxun.ui.fragment.MessageFragment
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Jobs 25-31: the screens opened by intent only (about us, wallet, password, phone, goods search, notices, video). */
class MoreJobsTest : AppTest() {
    /**
     * Depth-first walk of the view tree that collects every NumberPicker in child order. The
     * wallet test destructures the first two results as year and month, so it depends on the year
     * wheel coming first in the dialog's layout.
     */
    private fun wheels(v: View): List<NumberPicker> =
        if (v is NumberPicker) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { wheels(v.getChildAt(it)) } else emptyList()

    /**
     * Sets each (view id, text) pair on its EditText in argument order. It only sets text; it
     * sends no click and no IME action.
     */
    private fun type(a: Activity, vararg f: Pair<Int, String>) = f.forEach { a.findViewById<EditText>(it.first).setText(it.second) }

    /**
     * The cast is unchecked because the adapter's item type is erased at runtime. A wrong T only
     * fails when an element is actually read as T, as in the lambdas that read order_number or
     * name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    /**
     * Counts only the adapter's data list, not any header or footer views the adapter draws.
     */
    private fun rows(rv: RecyclerView) = data<Any>(rv).size

    /** Lets every request in flight answer (and any page it asks for next). */
    private fun settle() = idleUntil { OkGo.getInstance().okHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

    /** Scrolls to the last row, which asks the adapter for the next page. */
    private fun scrollEnd(rv: RecyclerView) {
        // Brings the last data row on screen, which is where the adapter's load-more check runs.
        // With 16 rows this scrolls to position 15.
        rv.scrollToPosition(rows(rv) - 1)
        // A fixed 100 ms of main-looper time lets the layout pass and the load-more callback run.
        // The page request itself is awaited later by the caller's idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** What the pull-down gesture ends in. */
    private fun pull(s: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    /**
     * Posts on the default EventBus. Subscribers on the open screen act on the mesage text;
     * goodsSearch uses this to reload its list.
     */
    private fun event(m: String) = EventBus.getDefault().post(MessageEvent().apply { mesage = m })

    /**
     * Waits for a showing dialog that is a different object from prev, so a second click is not
     * satisfied by the dialog the first click opened. Passing null accepts the first dialog that
     * shows.
     */
    private fun dialogAfter(prev: AlertDialog?): AlertDialog {
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== prev && it.isShowing } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Under the backend lock, puts a one-item order for user 1 and goods 1 at 10.00, with day as
     * the day of the month. st defaults to 1, and the wallet test passes 0 for two of its orders.
     */
    private fun paid(id: Int, day: Int, st: Int = 1) = synchronized(backend) {
        backend.orders[id] = Backend.Order().apply {
            this.id = id; user = 1; goods = 1; num = 1; status = st; order_no = "XX$id"; pay_type = "wx"; pay_price = "10.00"
            // %02d pads the day, so day 3 is written as 03 and the timestamp keeps its fixed-width
            // format.
            create_at = "2024-06-%02d 10:00:00".format(day); pay_at = create_at; cancel_time = "2099-01-01 00:00:00"
        }
    }

    @Test fun aboutUs() { // job 25
        val a = launch(AboutUsActivity::class.java)
        idleUntil { text(a, R.id.tv_name) == "像寻" }
        assertEquals(listOf("400-000-0000", backend.baseUrl()), listOf(text(a, R.id.tv_tel), text(a, R.id.tv_url)))
        click(a, R.id.lay_check)
        idleUntil { toast() == "当前版本1.4.10已为最新版本！" }
        // Raising the backend's version makes the next check see a newer release, so it shows the
        // update dialog instead of the up-to-date toast.
        backend.appVersion = "1.5.0"
        click(a, R.id.lay_check)
        val d = dialogAfter(null)
        assertEquals("像寻 1.5.0 版本更新", shadowOf(d).message)
        d.getButton(BUTTON_POSITIVE).performClick()
        idleUntil { toast() == "下载成功" }
        // The installer intent is the next activity the application started. Its data path points
        // at the downloaded file, which is read back and compared with the backend's content.
        val install = shadowOf(a.application).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("xiangxun 1.5.0", File(install.data!!.path!!).readText())
        assertFalse(a.isFinishing)
        // a failed download closes the progress and says so
        click(a, R.id.lay_check)
        // Passing d skips the earlier dialog, so the retry click acts on the new one.
        val retry = dialogAfter(d)
        // The server goes away only after the dialog is up, so the version check succeeds and the
        // download that follows fails.
        noServer()
        retry.getButton(BUTTON_POSITIVE).performClick()
        idleUntil { toast() == "下载失败" }
        assertFalse(a.pro!!.isShowing)
        // Restores the server address so the next version check reaches the backend again.
        System.setProperty("xiangxun.server", backend.baseUrl())
        // With forceUpdate set, declining the dialog with the negative button finishes the
        // activity instead of leaving the screen open.
        backend.forceUpdate = 1
        click(a, R.id.lay_check)
        dialogAfter(retry).getButton(BUTTON_NEGATIVE).performClick()
        idleUntil { a.isFinishing }
    }

    @Test fun wallet() { // job 26
        // Sixteen paid orders on days 1 to 16, with ids 101 to 116. That is enough for a first
        // page of at least 15 rows plus one more on page two.
        for (i in 1..16) paid(100 + i, i)
        // Two status-0 orders at 10.00 each. Their sum matches the 20.00 asserted for pending
        // order money.
        for (i in 1..2) paid(300 + i, i, 0)
        val a = launch(AccountActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        idleUntil { text(a, R.id.tv_money) == "318.90" }
        assertEquals("待解冻订单货款： ¥20.00" to "待解冻提成 ：¥0.00", text(a, R.id.tv_djd) to text(a, R.id.tv_frozen_money))
        settle() // start and onResume both ask
        // The month label starts at the current month, formatted with the same pattern. The seeded
        // orders therefore stay out of the list until the picker selects their month.
        assertEquals(SimpleDateFormat("yyyy年MM月").format(Date()), text(a, R.id.tv_time))
        assertEquals(0, rows(rv))
        click(a, R.id.tv_time)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        val (year, month) = wheels(picker.window!!.decorView)
        year.value = 2024
        month.value = 6
        picker.getButton(BUTTON_POSITIVE).performClick()
        // At least 15 rows means the first page has arrived; the sixteenth needs the scroll to the
        // end.
        idleUntil { rows(rv) >= 15 }
        assertEquals("2024年06月", text(a, R.id.tv_time))
        // Sixteen paid orders at 10.00 each give 160.00 for the month.
        assertEquals("收：¥160.00", text(a, R.id.tv_shou))
        scrollEnd(rv)
        idleUntil { rows(rv) == 16 }
        // An order on day 30 is the newest, so after the refresh it is expected at the top of the
        // list.
        paid(200, 30)
        pull(a.findViewById(R.id.mSwipeRefresh))
        idleUntil { data<AccountBean.WalletRecordBean>(rv)[0].order_number == "XX200" }
        // The extra 10.00 order raises the month's income from 160.00 to 170.00.
        assertEquals("收：¥170.00", text(a, R.id.tv_shou))
        settle()
    }

    @Test fun changePassword() { // job 27
        login()
        val a = launch(ModPassWordActivity::class.java)
        assertEquals("修改密码", text(a, R.id.tv_title))
        // Each eye icon toggles its own field between shown and hidden text, so two clicks must
        // bring it back to hidden.
        for ((eye, field) in listOf(R.id.img_password to R.id.old_pass, R.id.img_password_new to R.id.new_pass)) {
            val f = a.findViewById<EditText>(field)
            click(a, eye)
            assertTrue(f.transformationMethod is HideReturnsTransformationMethod)
            click(a, eye)
            assertTrue(f.transformationMethod is PasswordTransformationMethod)
        }
        type(a, R.id.old_pass to "123456", R.id.new_pass to "654321", R.id.again_pass to "654321")
        click(a, R.id.btn_mod)
        idleUntil { a.isFinishing }
        assertEquals("修改成功，请重新登录", toast())
        // The backend now holds the new password for the logged-in number; passwordChecks shows it
        // stays unchanged when the input is bad.
        assertEquals("654321", backend.user("13800000000").password)
    }

    @Test fun passwordChecks() { // job 27's rules: each bad input toasts and nothing changes
        login()
        val a = launch(ModPassWordActivity::class.java)
        // The cases, in order: a confirm field of one space counts as empty; the two new entries
        // differ; the old password is wrong, which is checked by the server; the new password is
        // too short. Each case waits for its own toast, so the next round of typing does not race
        // the previous request.
        for ((input, msg) in listOf(listOf("123456", "654321", " ") to "请输入完整", listOf("123456", "654321", "654322") to "两次密码输入不一样",
                listOf("111111", "654321", "654321") to "原密码错误", listOf("123456", "6543", "6543") to "密码长度不能少于6位")) {
            type(a, R.id.old_pass to input[0], R.id.new_pass to input[1], R.id.again_pass to input[2])
            click(a, R.id.btn_mod)
            idleUntil { toast() == msg }
        }
        assertFalse(a.isFinishing)
        assertEquals("123456", backend.user("13800000000").password)
    }

    @Test fun changePhone() { // job 28
        login()
        // The phone extra fills the current number shown in the tel field.
        val a = launch(ModPhoneActivity::class.java, Intent().putExtra("phone", "13800000000"))
        assertEquals("13800000000", text(a, R.id.tel))
        type(a, R.id.et_tel to "13700000000", R.id.et_new_tel to "13700000000", R.id.et_password to "123456")
        click(a, R.id.tv_apply)
        idleUntil { a.isFinishing }
        assertEquals("手机号修改成功", toast())
        // The account moves to the new number: the old key no longer resolves, and id 1 now sits
        // under the new one.
        assertNull(backend.user("13800000000"))
        assertEquals(1, backend.user("13700000000").id)
    }

    @Test fun phoneChecks() { // job 28's rules
        login()
        val a = launch(ModPhoneActivity::class.java, Intent().putExtra("phone", "13800000000"))
        // A 7-digit number fails the format check. The last case is refused by the server with the
        // already-registered message.
        for ((input, msg) in listOf(listOf("13700000000", "13700000000", "") to "请填写完整", listOf("1370000", "1370000", "123456") to "请输入正确的手机号",
                listOf("13700000000", "13700000001", "123456") to "两次手机号不一致", listOf("13700000000", "13700000000", "111111") to "登录密码错误",
                listOf("13900000000", "13900000000", "123456") to "该手机号已注册")) {
            type(a, R.id.et_tel to input[0], R.id.et_new_tel to input[1], R.id.et_password to input[2])
            click(a, R.id.tv_apply)
            idleUntil { toast() == msg }
        }
        assertFalse(a.isFinishing)
        assertEquals(1, backend.user("13800000000").id)
    }

    @Test fun goodsSearch() { // job 29
        synchronized(backend) {
            // Twenty goods that share a name prefix, each with a stock of 100.
            for (i in 1..20) backend.goods[100 + i] = Backend.Goods().apply {
                id = 100 + i; name = "测试藏品$i"; cover = "c1"; price = "1.00"; inventory = 100; now_inventory = 100; sell_time = "2024-01-01 00:00:00"
            }
        }
        val a = launch(SearchGoodsActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv)
        idleUntil { rows(rv) >= 15 }
        assertEquals("库存预警：3", text(a, R.id.tv_yj))
        // The warning tab narrows the list to the three flagged goods; the all tab brings back the
        // full list.
        click(a, R.id.tv_yj)
        idleUntil { rows(rv) == 3 }
        click(a, R.id.tv_qb)
        idleUntil { rows(rv) >= 15 }
        // The IME search action runs the same search that the search button runs later.
        a.findViewById<EditText>(R.id.et_search).apply { setText("测试") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Waits until every row matches the prefix, because the old unfiltered rows stay in the
        // list until the response replaces them.
        idleUntil { data<GoodsBean.ListBean>(rv).all { it.name.startsWith("测试") } }
        scrollEnd(rv)
        // The second page brings the total to all 20 matches.
        idleUntil { rows(rv) == 20 }
        a.findViewById<EditText>(R.id.et_search).setText("青花")
        click(a, R.id.tv_search)
        idleUntil { rows(rv) == 1 && texts(rv).contains("青花瓷·缠枝莲") }
        // The refresh event reloads the unfiltered list, so goods outside the search appear again.
        event("商品刷新")
        idleUntil { rows(rv) >= 15 && texts(rv).contains("敦煌·飞天") }
        settle()
    }

    @Test fun notificationTabs() { // job 30
        login()
        synchronized(backend) {
            // Eighteen messages: numbers 1 to 16 are unread, and 17 and 18 are read.
            for (i in 1..18) backend.messages[100 + i] = Backend.Msg().apply {
                id = 100 + i; title = "通知$i"; content = "内容$i"; create_at = "2024-06-01 10:00:00"; is_read = i > 16
            }
        }
        val a = launch(TabActivity::class.java, Intent().putExtra("type", 5))
        assertEquals("通知消息", text(a, R.id.tv_title))
        val tabs = a.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("未读", "已读"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Sorting by the index argument makes the destructured pair come out as unread then read,
        // whatever order the fragment manager holds them in.
        val (unread, read) = a.supportFragmentManager.fragments.filterIsInstance<MessageFragment>()
            .sortedBy { it.requireArguments().getInt("index") }.map { it.requireView().findViewById<RecyclerView>(R.id.rv) }
        idleUntil { rows(unread) >= 15 }
        // The read tab's list is still empty, because it only loads once its tab is selected.
        assertEquals(0, rows(read))
        scrollEnd(unread)
        // 17 unread rows: the 16 seeded plus one the backend already holds, which is the message 5
        // clicked below.
        idleUntil { rows(unread) == 17 }
        tabs.getTabAt(1)!!.select()
        idleUntil { rows(read) == 2 && texts(read).contains("通知18") }
        scrollEnd(unread)
        unread.findViewHolderForAdapterPosition(16)!!.itemView.performClick() // the store's message 5
        next(a)
        // Opening the message must move id 5 from the unread list to the read list.
        idleUntil { data<MessageBean.ListBean>(read).any { it.id == 5 } && data<MessageBean.ListBean>(unread).none { it.id == 5 } }
        settle()
        // a failed refresh still stops the spinner
        val swipe = unread.parent as SwipeRefreshLayout
        noServer()
        // The spinner is set by hand because pull calls the listener directly, without the gesture
        // that would normally set it.
        swipe.isRefreshing = true
        pull(swipe)
        idleUntil { toast() == "网络连接失败,请连接网络" }
        assertFalse(swipe.isRefreshing)
    }

    @Test fun video() { // job 31
        val clip = File.createTempFile("clip", ".mp4")
        try {
            // An empty url plus a file path plays the local file. The second launch swaps the two
            // extras to play from the backend.
            val a = launch(VideoPlayActivity::class.java, Intent().putExtra("path", clip.path).putExtra("url", ""))
            val local = a.findViewById<JzvdStd>(R.id.jz_video)
            assertEquals(Jzvd.STATE_PREPARING, local.state)
            assertEquals(clip.path, local.jzDataSource.currentUrl)
            click(a, R.id.iv_back)
            assertTrue(a.isFinishing)
            val url = backend.baseUrl() + "/clip.mp4"
            val b = launch(VideoPlayActivity::class.java, Intent().putExtra("path", "").putExtra("url", url))
            val remote = b.findViewById<JzvdStd>(R.id.jz_video)
            assertEquals(Jzvd.STATE_PREPARING, remote.state)
            assertEquals(url, remote.jzDataSource.currentUrl)
            b.onBackPressed()
            assertTrue(b.isFinishing)
        } finally {
            // Runs in finally so the player is released even when an assertion fails.
            Jzvd.releaseAllVideos()
            clip.delete()
        }
    }
}
