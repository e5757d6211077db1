/*
 * Shows the user's orders as three tabs in a ViewPager linked to a TabLayout. Each tab hosts its
 * own OrderChildFragment, told its position through the "index" argument. The intent's "type"
 * extra chooses which tab opens first.
 */
package com.rentano.xiangxun.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.MyViewPagerAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.ui.fragment.OrderChildFragment

import kotlinx.android.synthetic.main.activity_my_order.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class MyOrderActivity : BaseActivity() {
    var phone = ""
    private lateinit var fragmentList: MutableList<Fragment>
    private lateinit var titeList: MutableList<String>
    private var adapter: MyViewPagerAdapter? = null

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_my_order

    override fun initView() {
        tv_title.text = "我的订单"
        iv_left.onClick { finish() }
        // Used directly as the page position, and defaults to 1, the second tab.
        val index = intent.getIntExtra("type", 1)

        fragmentList = ArrayList()
        titeList = ArrayList()

        adapter = MyViewPagerAdapter(supportFragmentManager)
        mViewPage.adapter = adapter
        tabLayout.setupWithViewPager(mViewPage)
        // With three pages and a limit of 3, every tab's fragment stays alive while the user
        // switches tabs.
        mViewPage.offscreenPageLimit = 3

        titeList.add("待支付")
        titeList.add("已购买")
        titeList.add("已转赠")

        // Titles are added first because the loop count comes from them. Fragment i receives index
        // i, so the tabs get 0, 1 and 2.
        for (i in 0 until titeList.size) {
            val fragment = OrderChildFragment()
            val bundle = Bundle().apply {
                putInt("index", i)
            }
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        adapter?.bind(fragmentList, titeList)
        // Set after bind so the adapter already holds the pages being selected.
        mViewPage.currentItem = index
    }

    override fun start() {
    }
}
