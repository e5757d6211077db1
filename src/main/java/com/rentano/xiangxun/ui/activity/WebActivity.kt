/*
 * Shows one of several configured texts as HTML, chosen by the title passed in the "title" extra.
 * initView puts that title into tv_title, and start() then posts to the config endpoint. On
 * success, a blank AgentWeb view is created in ll_1. The text field that matches the title is
 * loaded into that view.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.LinearLayout
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.WebBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.just.agentweb.AgentWeb
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_web.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class WebActivity : BaseActivity() {

    override fun layoutId() = R.layout.activity_web

    override fun initData() {

    }

    override fun initView() {
        // Besides labelling the screen, this title later selects which text field is displayed.
        val title = intent.getStringExtra("title")
        iv_left.onClick {
            finish()
        }

        tv_title.text = title
    }

    override fun start() {
        // Fetching here relies on initView having already filled tv_title, because the success
        // handler reads it.
        getData()
    }

    private fun getData() {
        val params = HttpParams()
        // The request carries no parameters, so every title gets the same response and only the
        // local match differs.
        OkGo.post<BaseResponse<WebBean>>("https://api.store.example/api/Publics/config_info")
            .tag(this)
            .params(params)
            .execute(object : JsonCallback<BaseResponse<WebBean>>(this@WebActivity, true) {
                // A null response or null data skips the view entirely, leaving ll_1 empty.
                override fun onSuccess(data: BaseResponse<WebBean>?) {
                    data?.data?.let {
                        // If the title matches no branch, this stays empty and a blank page is
                        // loaded.
                        var content = ""
                        // AgentWeb is started on an empty address only to obtain its WebView, into
                        // which the HTML is then loaded directly.
                        val webView = AgentWeb.with(this@WebActivity)
                            .setAgentWebParent(ll_1!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                            .useDefaultIndicator()
                            .createAgentWeb()
                            .ready()
                            .go("")
                            .webCreator
                            .webView
                        // The page title decides which configured text is shown
                        when (tv_title.text) {
                            "注册协议" -> content = it.registration_agreement
                            "使用条款" -> content = it.agreement
                            "隐私政策" -> content = it.privacy
                            "隐私协议" -> content = it.privacy
                            "违规处罚" -> content = it.platform_agreement
                            "合作协议" -> content = it.platform_agreement
                            "关于我们" -> content = it.about_us
                            "联通统一认证服务条款" -> content = it.terms_service
                            "链上查询" -> content = it.chain_on_query
                        }

                        // No base URL is given, so the HTML is loaded as "text/html" in UTF-8
                        // without an origin to resolve relative links against.
                        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
                    }

                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
