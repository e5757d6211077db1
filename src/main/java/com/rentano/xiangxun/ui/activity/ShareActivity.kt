/*
 * A share screen that sets up its title bar: back closes the screen, and the right-hand
 * invitation-records action opens ShaerListActivity. It loads no data.
 */
package com.rentano.xiangxun.ui.activity

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity

import kotlinx.android.synthetic.main.activity_share.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ShareActivity : BaseActivity() {
    override fun layoutId(): Int  = R.layout.activity_share

    override fun initData() {

    }

    override fun initView() {
        iv_left.onClick { finish() }

        tv_title.text = "分享"
        tv_right.text = "邀请记录"
        tv_right.onClick {
            startActivity<ShaerListActivity>()
        }
    }

    override fun start() {

    }
}
