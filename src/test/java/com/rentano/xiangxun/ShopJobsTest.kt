/*
 * Exercises the shopping flows against the shared backend object under Robolectric: the home list,
 * the launch calendar, goods details with the buy sheet, order lists and details, and payment
 * results. Tests seed or change backend data, launch activities, and read rows out of
 * RecyclerViews by scrolling to a position and advancing the main looper 50 ms with frame. Order
 * tabs are found as OrderChildFragment views sorted by index, so tests can destructure them as
 * unpaid, bought and given. Payment is driven either through the real SDK entry points, which end
 * in cancel or not-installed toasts, or through ShadowPayTask, whose static answer is set before
 * each click.
 */
package com.rentano.xiangxun

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rentano.xiangxun.bean.OrderListBean
import com.rentano.xiangxun.ui.activity.*
import com.rentano.xiangxun.ui.fragment.HomeFragment
import com.rentano.xiangxun.ui.fragment.OrderChildFragment
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** Jobs 6, 7, 8, 10, 11, 24: home list, calendar, goods and buying, orders, WeChat pay result. */
class ShopJobsTest : AppTest() {
    /**
     * Advances the main looper by 50 ms, enough for layout and posted work to run.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    private fun rv(v: View, id: Int = R.id.rv) = v.findViewById<RecyclerView>(id)
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data
    /**
     * Scrolling first makes sure the holder at i is bound. findViewHolderForAdapterPosition
     * returns null for rows that are off screen, and the !! turns that into a failure.
     */
    private fun row(rv: RecyclerView, i: Int): View { rv.scrollToPosition(i); frame(); return rv.findViewHolderForAdapterPosition(i)!!.itemView }
    private fun tv(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Clicks a child view, then gives it one frame so posted work and dialogs appear before the
     * next check.
     */
    private fun tap(v: View, id: Int) { v.findViewById<View>(id).performClick(); frame() }
    /**
     * The decor view of the latest dialog of any kind. Tests use it for the buy sheet, the share
     * card and the cancel confirmation.
     */
    private fun dlg() = ShadowDialog.getLatestDialog().window!!.decorView
    private fun pull(v: View) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(v.findViewById(R.id.mSwipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    /**
     * Casts every fragment of the activity to OrderChildFragment, so it throws if any other
     * fragment is attached. Sorted by index, the pages come out in tab order.
     */
    private fun tabs(a: FragmentActivity) = a.supportFragmentManager.fragments.map { it as OrderChildFragment }.sortedBy { it.index }.map { it.requireView() }
    private fun home(m: MainActivity) = m.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    /** Unpaid orders of the demo user for goods 1, as createOrder leaves them. */
    private fun unpaid(n: Int, type: String = "zfb") = synchronized(backend) {
        (1..n).map {
            // Ids come from the backend's seq counter, which increments once per order. New orders
            // therefore follow any already present, and the last one created has the highest id.
            Backend.Order().apply {
                id = backend.seq++; user = 1; goods = 1; num = 1; pay_type = type; pay_price = "99.00"; order_no = "XX$id"
                // The order is created now with a cancel_time 300000 ms (five minutes) later. That
                // is why the list shows a remaining time of 00:04 or 00:05.
                create_at = DateUtils.stampToDate(System.currentTimeMillis())
                cancel_time = DateUtils.stampToDate(System.currentTimeMillis() + 300000)
                // Stored inside apply, so the order is already in the map when map returns it.
                backend.orders[id] = this
            }
        }
    }

    /** The intent WeChat opens WXPayEntryActivity with after a payment, signed with the SDK's own checksum. */
    private fun wxResp(code: Int): Intent {
        // PayResp writes its fields, errCode among them, into the bundle that becomes the intent's
        // extras.
        val b = Bundle().also { PayResp().apply { errCode = code }.toBundle(it) }
        val c = "weixin://sendresp"
        // The extras carry the sender package, the content and SDK version 1. The checksum extra
        // is computed by WxChecksum.a from those same three values.
        return Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", c)
            .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(c, 1, "com.tencent.mm"))
    }

    @Test fun homeList() {
        login()
        // With is_auth at 0 the home screen shows the identity banner, which must disappear after
        // authentication at the end of the test.
        backend.user("13800000000").is_auth = 0
        val m = launch(MainActivity::class.java)
        val h = home(m)
        val list = rv(h)
        // Six goods. The rows checked by position are: 0 on sale, 2 upcoming, 3 already reminded,
        // and 4 sold out.
        idleUntil { data(list).size == 6 && h.findViewById<View>(R.id.ll_is_auth).isShown }
        assertEquals(listOf("进行中", "立即抢购"), listOf(tv(row(list, 0), R.id.tv_state), tv(row(list, 0), R.id.tv_ok)))
        assertTrue(tv(row(list, 2), R.id.tv_state).startsWith("即将开售 " + backend.goods[3]!!.sell_time))
        assertEquals("提醒我", tv(row(list, 2), R.id.tv_ok))
        assertEquals("已设置提醒", tv(row(list, 3), R.id.tv_ok))
        assertEquals("已售罄", tv(row(list, 4), R.id.tv_state))
        // A sold-out row hides its whole action area.
        assertFalse(row(list, 4).findViewById<View>(R.id.ll_ok).isShown)
        // Setting a reminder for goods 3 records it under user 1 in backend.reminds.
        tap(row(list, 2), R.id.ll_ok)
        idleUntil { tv(row(list, 2), R.id.tv_ok) == "已设置提醒" }
        assertTrue(backend.reminds[1]!!.contains(3))
        row(list, 0).performClick()
        val goods = shadowOf(m).nextStartedActivity
        assertEquals(GoodsDetailsActivity::class.java.name, goods.component!!.className)
        assertEquals(1 to "敦煌·飞天", goods.getIntExtra("id", 0) to goods.getStringExtra("name"))
        // Emptying goods 1's stock and then pulling to refresh turns row 0 into sold out, which
        // shows the pull re-reads the server.
        backend.goods[1]!!.now_inventory = 0
        pull(h)
        idleUntil { tv(row(list, 0), R.id.tv_state) == "已售罄" }
        tap(h, R.id.ll_title)
        assertEquals(LaunchCalendarActivity::class.java.name, shadowOf(m).nextStartedActivity.component!!.className)
        // The banner's link opens PhoneAuthentActivity, and submitting a name and ID number there
        // marks the user as authenticated.
        tap(h, R.id.tv_sm)
        val auth = next(m)
        assertTrue(auth is PhoneAuthentActivity)
        auth.findViewById<EditText>(R.id.et_name).setText("王五")
        auth.findViewById<EditText>(R.id.et_id_card).setText("11010119900101123X")
        tap(auth.window.decorView, R.id.tv_submit)
        idleUntil { !h.findViewById<View>(R.id.ll_is_auth).isShown }
        assertEquals(1, backend.user("13800000000").is_auth)
    }

    @Test fun launchCalendar() {
        login()
        val m = launch(MainActivity::class.java)
        tap(home(m), R.id.ll_title)
        val cal = next(m)
        val days = rv(cal.window.decorView)
        // Six day rows: row 4 holds goods 3, and row 5 holds goods that already have a reminder.
        idleUntil { data(days).size == 6 }
        val day = row(days, 4) // goods 3, on sale in two days
        // The date label is the first ten characters of sell_time (yyyy-MM-dd), and the time label
        // is characters 11 to 15 (HH:mm).
        assertEquals(backend.goods[3]!!.sell_time.substring(0, 10), tv(day, R.id.tv_date))
        val item = rv(day, R.id.rv_img).getChildAt(0)
        assertEquals(listOf("山海经·九尾狐", backend.goods[3]!!.sell_time.substring(11, 16), "提醒我"),
            listOf(tv(item, R.id.tv_name), tv(item, R.id.tv_sell_time), tv(item, R.id.tv_ok)))
        // A positive width shows the inner row was laid out, not just bound.
        assertTrue(item.findViewById<View>(R.id.tv_name).width > 0)
        assertEquals("已设置提醒", tv(rv(row(days, 5), R.id.rv_img).getChildAt(0), R.id.tv_ok))
        tap(item, R.id.ll_ok)
        idleUntil { tv(rv(row(days, 4), R.id.rv_img).getChildAt(0), R.id.tv_ok) == "已设置提醒" }
        assertTrue(backend.reminds[1]!!.contains(3))
    }

    @Test fun goodsDetailsAndBuying() {
        login()
        val m = launch(MainActivity::class.java)
        val list = rv(home(m))
        idleUntil { data(list).size == 6 }
        row(list, 0).performClick()
        val d = next(m)
        idleUntil { text(d, R.id.tv_name) == "敦煌·飞天" }
        // The stock text starts at 870; buying two below leaves 868.
        assertEquals(listOf("99.00", "870", "敦煌文创", "立即抢购"), listOf(R.id.tv_price, R.id.tv_now_inventory, R.id.tv_auth_name, R.id.btn_login).map { text(d, it) })
        assertFalse(d.findViewById<View>(R.id.tv_kaiqng).isShown)
        // Detail images are absolute URLs built from the backend's base URL and the image names.
        assertEquals(listOf("d1a", "d1b").map { backend.baseUrl() + "/img/$it.png" }, data(rv(d.window.decorView, R.id.rv_image)))
        frame()
        assertEquals(2, rv(d.window.decorView, R.id.rv_image).childCount)
        // the buy sheet: count never below 1, Alipay then WeChat
        click(d, R.id.btn_login)
        frame()
        val sheet = dlg()
        val count = sheet.findViewById<TextView>(R.id.tv_count)
        assertEquals(listOf("敦煌·飞天", "99.00", "1"), listOf(R.id.tv_goods_name, R.id.tv_goods_price, R.id.tv_count).map { tv(sheet, it) })
        // Sub at a count of 1 keeps it at 1, two adds make 3, and the later sub leaves 2.
        tap(sheet, R.id.iv_sub); tap(sheet, R.id.iv_add); tap(sheet, R.id.iv_add)
        assertEquals("3", count.text.toString())
        tap(sheet, R.id.iv_sub)
        // Paying with Alipay creates the order before the SDK reports cancel: status 0, num 2,
        // pay_type zfb, and 2 × 99.00 = 198.00. Stock also drops by 2.
        tap(sheet, R.id.ll_alpay)
        tap(sheet, R.id.btn_pay)
        idleUntil { toast() == "支付取消" }
        val o = backend.orders.values.last()
        assertEquals(listOf(0, 2, "zfb", "198.00"), listOf(o.status, o.num, o.pay_type, o.pay_price))
        assertEquals(868, backend.goods[1]!!.now_inventory)
        // Switching to WeChat on the same sheet records the next order with pay_type wx. With no
        // WeChat installed it fails with the install toast.
        tap(sheet, R.id.ll_wechat)
        tap(sheet, R.id.btn_pay)
        idleUntil { toast() == "支付失败：请安装微信" }
        assertEquals("wx", backend.orders.values.last().pay_type)
        // share card: save, then WeChat
        click(d, R.id.iv_search)
        frame()
        val card = dlg()
        assertEquals("作者：敦煌文创", tv(card, R.id.tv_zzf))
        // Counts the non-empty files in the app's pictures directory, so saving the card must add
        // exactly one.
        val pictures = { d.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.count { it.length() > 0 } }
        val before = pictures()
        tap(card, R.id.tv_xiazai)
        assertEquals("下载成功", toast())
        assertEquals(before + 1, pictures())
        click(d, R.id.iv_search)
        frame()
        tap(dlg(), R.id.tv_wechat)
        assertEquals("您还未安装微信客户端", toast())
    }

    @Test fun saleStates() {
        login()
        val soon = launch(GoodsDetailsActivity::class.java, Intent().putExtra("id", 3).putExtra("name", "山海经·九尾狐"))
        val gone = launch(GoodsDetailsActivity::class.java, Intent().putExtra("id", 5).putExtra("name", "兵马俑·将军"))
        idleUntil { text(soon, R.id.btn_login).startsWith("距开抢") && text(gone, R.id.tv_kaiqng) == "已售罄" }
        // Goods 3 goes on sale two days ahead. The countdown reads 2 days 00:00:00 at first and 1
        // day 23:5x:xx once seconds pass, and the regex accepts both.
        assertTrue(text(soon, R.id.btn_login), text(soon, R.id.btn_login).matches(Regex("距开抢 (1天 23:5\\d:\\d\\d|2天 00:00:00)")))
        assertEquals(backend.goods[3]!!.sell_time + "开抢", text(soon, R.id.tv_kaiqng))
        assertFalse(soon.findViewById<View>(R.id.btn_login).isClickable)
        assertEquals("已售罄", text(gone, R.id.btn_login))
        assertFalse(gone.findViewById<View>(R.id.btn_login).isClickable)
        // the server refuses more than the stock
        val d = launch(GoodsDetailsActivity::class.java, Intent().putExtra("id", 2).putExtra("name", "青花瓷·缠枝莲"))
        idleUntil { text(d, R.id.tv_name).isNotEmpty() }
        // Stock is cut to 1 after the detail has loaded, so the sheet still lets the count reach 2
        // and only the server refuses the order. No unpaid order for goods 2 may remain
        // afterwards.
        backend.goods[2]!!.now_inventory = 1
        click(d, R.id.btn_login)
        frame()
        tap(dlg(), R.id.iv_add)
        tap(dlg(), R.id.btn_pay)
        idleUntil { toast() == "库存不足" }
        assertTrue(backend.orders.values.none { it.goods == 2 && it.status == 0 })
        // no detail loaded: the sheet opens with its defaults and the share icon does nothing
        val none = launch(GoodsDetailsActivity::class.java, Intent().putExtra("id", 999).putExtra("name", "?"))
        idleUntil { toast() == "藏品不存在" }
        click(none, R.id.btn_login)
        frame()
        val sheet = dlg()
        assertEquals("1", tv(sheet, R.id.tv_count))
        // With no detail loaded, the share icon opens nothing, so the latest dialog is still the
        // buy sheet.
        click(none, R.id.iv_search)
        assertSame(sheet, dlg())
    }

    @Test fun myOrders() {
        login()
        // Seventeen unpaid orders, the last one paid by WeChat. os[16] is the newest and heads the
        // list.
        val os = unpaid(16) + unpaid(1, "wx")
        val m = launch(MainActivity::class.java)
        m.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_me
        frame()
        click(m, R.id.tv_dzf)
        val a = next(m) as MyOrderActivity
        val (unpaidTab, bought) = tabs(a)
        val list = rv(unpaidTab)
        // The first page holds 15 of the 17 orders.
        idleUntil { data(list).size == 15 }
        val first = row(list, 0)
        assertEquals(listOf("订单编号：XX${os[16].id}", "待支付", "敦煌·飞天", "取消订单"), listOf(R.id.tv_order_num, R.id.tv_status, R.id.tv_title, R.id.tv_send).map { tv(first, it) })
        assertTrue(tv(first, R.id.tv_time).matches(Regex("剩余支付时间 00:0[45]:\\d\\d")))
        // paging: the last row asks for page 2; a short page ends it
        row(list, 14)
        idleUntil { data(list).size == 17 }
        row(list, 16)
        frame()
        // p stays at 2 after the last row is reached, so no third page is requested once a short
        // page has come back.
        assertEquals(2, (a.supportFragmentManager.fragments.first { (it as OrderChildFragment).index == 0 } as OrderChildFragment).p)
        // a row opens its details
        row(list, 0).performClick()
        val open = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, open.component!!.className)
        // The details intent carries the order id, with status 0 for unpaid.
        assertEquals(os[16].id to 0, open.getIntExtra("order_id", -1) to open.getIntExtra("status", -1))
        // pay and cancel on a row
        tap(row(list, 0), R.id.tv_buy1)
        idleUntil { toast() == "支付失败：请安装微信" }
        tap(row(list, 1), R.id.tv_buy1)
        idleUntil { toast() == "支付取消" }
        tap(row(list, 0), R.id.tv_send)
        assertTrue(texts(dlg()).contains("是否取消订单"))
        tap(dlg(), R.id.tv_yes)
        // 17 rows were loaded and 15 remain, so cancelling reloads the first page, now headed by
        // os[15]. In the backend, status 4 marks the order as cancelled.
        idleUntil { toast() == "订单已取消" && data(list).size == 15 && tv(row(list, 0), R.id.tv_order_num) == "订单编号：XX${os[15].id}" }
        assertEquals(4, backend.orders[os[16].id]!!.status)
        // the bought tab, pull to refresh
        a.findViewById<ViewPager>(R.id.mViewPage).currentItem = 1
        // The bought tab starts with two paid orders.
        idleUntil { data(rv(bought)).size == 2 }
        // Paying os[0] through the backend adds a third order, which shows up after a pull.
        backend.pay(os[0])
        pull(bought)
        idleUntil { data(rv(bought)).size == 3 }
    }

    @Test fun orderDetails() {
        login()
        val o = unpaid(1)[0]
        val orders = launch(MyOrderActivity::class.java, Intent().putExtra("type", 0))
        val (list, _, given) = tabs(orders).map { rv(it) }
        idleUntil { data(list).size == 1 }
        // a row bound again counts down for its new order alone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The new cancel_time is 100 s ahead, so the row must read 00:01:xx. A timer still running
        // for the old deadline would show 00:04.
        o.cancel_time = DateUtils.stampToDate(System.currentTimeMillis() + 100000)
        pull(tabs(orders)[0])
        idleUntil { (data(list)[0] as OrderListBean.ListBean).cancel_time == o.cancel_time }
        frame()
        // 700 ms more passes at least one tick after the row is bound again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(tv(list.getChildAt(0), R.id.tv_time).contains("00:01:"))
        row(list, 0).performClick()
        val a = next(orders)
        idleUntil { text(a, R.id.tv_status) == "待支付" && text(a, R.id.tv_syzfsj).startsWith("剩余支付时间") }
        assertTrue(text(a, R.id.tv_syzfsj).matches(Regex("剩余支付时间 00:01:\\d\\d")))
        assertEquals(listOf("XX${o.id}", "99.00", "1"), listOf(R.id.tv_order_no, R.id.tv_pay_price, R.id.tv_count).map { text(a, it) })
        click(a, R.id.tv_1)
        idleUntil { toast() == "支付取消" }
        // a pager may drop a page's view and build it again; the page still hears the refresh
        val page = orders.supportFragmentManager.fragments.first { (it as OrderChildFragment).index == 0 }
        // Detach and attach rebuild the page's view. Cancelling from details must still refresh
        // this page, which the empty list then shows.
        orders.supportFragmentManager.beginTransaction().detach(page).commitNow()
        orders.supportFragmentManager.beginTransaction().attach(page).commitNow()
        click(a, R.id.tv_2)
        idleUntil { a.isFinishing }
        assertEquals("订单已取消", toast())
        assertEquals(4, backend.orders[o.id]!!.status)
        idleUntil { data(list).isEmpty() }
        // the countdown stops with its page
        val c = Robolectric.buildActivity(OrderDetailsActivity::class.java, Intent(App.context, OrderDetailsActivity::class.java)
            .putExtra("order_id", unpaid(1)[0].id)).setup()
        idleUntil { text(c.get(), R.id.tv_syzfsj).startsWith("剩余支付时间") }
        val left = text(c.get(), R.id.tv_syzfsj)
        // After destroy, two seconds pass, and the remaining-time text must not change.
        c.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(left, text(c.get(), R.id.tv_syzfsj))
        // Order 1 with status 1 shows as bought and paid by Alipay, and its pay button is hidden.
        val paid = launch(OrderDetailsActivity::class.java, Intent().putExtra("order_id", 1).putExtra("status", 1))
        idleUntil { text(paid, R.id.tv_fkfs) == "支付宝" }
        assertEquals(listOf("已购买", "2024-05-01 10:01:12"), listOf(R.id.tv_status, R.id.tv_fksj).map { text(paid, it) })
        assertFalse(paid.findViewById<View>(R.id.tv_1).isShown)
        // given: opened from the given tab's row
        orders.findViewById<ViewPager>(R.id.mViewPage).currentItem = 2
        idleUntil { data(given).size == 1 }
        row(given, 0).performClick()
        val g = next(orders)
        // The company_hash of order 3 is shown in the hash field and is what the copy button puts
        // on the clipboard.
        val hash = backend.orders[3]!!.company_hash
        idleUntil { text(g, R.id.tv_cjsj) == hash }
        assertEquals(listOf("已转赠", "受赠人", "藏友小李"), listOf(R.id.tv_status, R.id.tv_szr, R.id.tv_order_no).map { text(g, it) })
        assertEquals("赠出", tv(row(given, 0), R.id.tv_status))
        assertFalse(g.findViewById<View>(R.id.tv_1).isShown)
        click(g, R.id.tv_dz)
        assertEquals("复制成功", toast())
        assertEquals(hash, (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    @Test fun wxPayResult() {
        login()
        val orders = launch(MyOrderActivity::class.java, Intent().putExtra("type", 1))
        val bought = rv(tabs(orders)[1])
        idleUntil { data(bought).size == 2 }
        backend.pay(unpaid(1, "wx")[0]) // the gateway's notice
        // errCode 0 shows a success toast, finishes the screen and opens MyOrderActivity with type
        // 1. The bought list already open picks up the third order.
        val ok = launch(WXPayEntryActivity::class.java, wxResp(0))
        assertEquals("支付成功", toast())
        assertTrue(ok.isFinishing)
        val my = shadowOf(ok).nextStartedActivity
        assertEquals(MyOrderActivity::class.java.name to 1, my.component!!.className to my.getIntExtra("type", -1))
        idleUntil { data(bought).size == 3 }
        // errCode -1 finishes with a failure toast and starts no activity.
        val bad = launch(WXPayEntryActivity::class.java, wxResp(-1))
        assertEquals("支付失败", toast())
        assertTrue(bad.isFinishing)
        assertNull(shadowOf(bad).nextStartedActivity)
    }

    /** Alipay result texts as the order screen reads them, and the date texts the countdowns rest on. */
    @Test @Config(shadows = [ShadowPayTask::class], instrumentedPackages = ["com.alipay.sdk.app"])
    fun payResultsAndDates() {
        login()
        val o = unpaid(1)[0]
        val a = launch(OrderDetailsActivity::class.java, Intent().putExtra("order_id", o.id).putExtra("status", 0))
        idleUntil { text(a, R.id.tv_status) == "待支付" }
        // Each answer is the raw string that PayTask.pay returns. Status 8000 gives the pending
        // text, 4000 the install-Alipay toast, a string with no status a plain failure, and 9000
        // with code 10000 success, which also finishes the screen.
        for ((answer, shown) in listOf("resultStatus={8000};memo={处理中};result={}" to "支付结果确认中",
                "resultStatus={4000};memo={};result={}" to "支付失败：请安装支付宝", "no result" to "支付失败",
                "resultStatus={9000};memo={};result={\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}" to "支付成功")) {
            ShadowPayTask.answer = answer
            click(a, R.id.tv_1)
            idleUntil { toast() == shown }
        }
        assertTrue(a.isFinishing)
        // Rounds now down to whole seconds because stampToDate's text has no milliseconds; without
        // this the difference could be off by up to 999 ms.
        val now = System.currentTimeMillis() / 1000 * 1000
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, and residueTimeout must return
        // exactly that gap between the two texts.
        assertEquals(90061000L, DateUtils.residueTimeout(DateUtils.stampToDate(now + 90061000), DateUtils.stampToDate(now)))
        assertTrue(DateUtils.stampToDate(now).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Text that does not parse as a date gives 0.
        assertEquals(0L, DateUtils.residueTimeout("明天", DateUtils.stampToDate(now)))
    }
}

/** Alipay's answer in tests alone: the stand-in PayTask itself always answers unpaid. */
@Implements(PayTask::class)
class ShadowPayTask {
    /**
     * One value shared by every call in the process. It keeps whatever was set last.
     */
    companion object { var answer = "" }
    /**
     * Takes the place of PayTask.pay only in tests that list this shadow and instrument the Alipay
     * package in their Config. It returns answer whatever the order text is.
     */
    @Implementation fun pay(orderInfo: String, showLoading: Boolean) = answer
}
