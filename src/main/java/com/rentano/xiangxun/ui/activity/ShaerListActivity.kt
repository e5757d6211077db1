/*
 * An activity that only inflates its layout; all three hooks it overrides are empty.
 */
package com.rentano.xiangxun.ui.activity

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity

class ShaerListActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_shaer_list

    override fun initData() {

    }

    override fun initView() {
    }

    override fun start() {
    }
}
