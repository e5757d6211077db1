/*
 * Hosts a tabbed ViewPager whose pages depend on the "type" intent extra. initData builds the
 * adapter, attaches it to the pager and links the TabLayout, then fills it only when type is 5. In
 * that case it creates one MessageFragment per title and tells each fragment its position. Any
 * other type, including the default of 1, leaves the pager empty.
 */
package com.rentano.xiangxun.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.MyViewPagerAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.ui.fragment.MessageFragment
import com.google.android.material.tabs.TabLayout

import org.jetbrains.anko.sdk27.coroutines.onClick

class TabActivity : BaseActivity() {
    private var adapter: MyViewPagerAdapter? = null
    /**
     * Tab titles, kept in the same order as fragmentList so that index i pairs a title with its
     * fragment.
     */
    private lateinit var titeList: MutableList<String>
    private lateinit var fragmentList: MutableList<Fragment>

    override fun initView() {
            // Pan mode moves the window to keep a focused input visible instead of resizing the
            // layout.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            findViewById<ImageView>(R.id.iv_left).onClick {
                finish()
            }

    }
    override fun initData() {
        val type = intent.getIntExtra("type", 1)
            fragmentList= ArrayList()
            titeList=ArrayList()
            adapter = MyViewPagerAdapter(getSupportFragmentManager())
            findViewById<ViewPager>(R.id.mViewPage).setAdapter(adapter)
            val tabLayout=findViewById<TabLayout>(R.id.tabLayout)
            tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.mViewPage))
            if (type==5){
                findViewById<TextView>(R.id.tv_title).text="通知消息"
                val viewPage= findViewById<ViewPager>(R.id.mViewPage)
                // A limit of 2 covers both tabs, so neither fragment is torn down when the user
                // swipes between them.
                viewPage.offscreenPageLimit=2
                titeList.add("未读")
                titeList.add("已读")
                for (i in 0 until titeList.size){
                    val fragment=MessageFragment()

                    findViewById<LinearLayout>(R.id.ll_f).setBackgroundColor(Color.parseColor("#f1f3f4"))


                    val bundle=Bundle()
                    // Each fragment gets its position, 0 for 未读 and 1 for 已读, as its "index"
                    // argument.
                    bundle.putInt("index",i)
                    fragment.setArguments(bundle)
                    fragmentList.add(fragment)
                }
                // Hands both lists to the adapter in one call, after the loop, so every fragment
                // has its arguments set before the adapter receives it.
                adapter?.bind(fragmentList,titeList)
            }


    }
    override fun start() {


    }

    override fun layoutId(): Int =R.layout.activity_tab

}
