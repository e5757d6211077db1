/*
 * Shows a signing page in an embedded AgentWeb view inside ll_1, taking its address from the "url"
 * extra. When the extra is "1", the address is fetched from the sign endpoint and the view is
 * built only after a successful response. Any other value is loaded directly. Both paths register
 * AndroidInterface under the name "android" after the page is started.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.LinearLayout
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.WebBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.AndroidInterface
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.just.agentweb.AgentWeb
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.activity_web2.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class Web2Activity : BaseActivity() {


    override fun layoutId() = R.layout.activity_web2

    override fun initData() {

    }

    override fun initView() {
        tv_title.text = "签约"
        iv_left.onClick {
            finish()
        }
        // The value is either the marker "1", which switches to asking the server for the address,
        // or an address that is loaded as is.
        val url = intent.getStringExtra("url")
        if (url == "1") {
            val params = HttpParams()
            // Token is the MD5 of the endpoint path, the current date and a fixed salt
            val md5 = Md5Utils.md5("store/sign" + DateUtils.getCurrentDate() + "YOUR_SIGN_SALT")
            // The token travels as the only form parameter of the POST.
            params.put("access_token", md5)
            OkGo.post<BaseResponse<WebBean>>("https://api.store.example/supplier/store/sign")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<WebBean>>(this@Web2Activity, true) {
                    // A page is built only when both the response and its data are non-null, so a
                    // failed or empty reply leaves ll_1 blank.
                    override fun onSuccess(data: BaseResponse<WebBean>?) {
                        data?.data?.let {
                            val agentWeb = AgentWeb.with(this@Web2Activity)
                                .setAgentWebParent(ll_1!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                                .useDefaultIndicator()
                                .createAgentWeb()
                                .ready()
                                .go(it.about_us)
                            // The bridge is registered after go(), so page scripts call
                            // AndroidInterface through the name android, and it holds both this
                            // AgentWeb and the activity.
                            agentWeb.getJsInterfaceHolder().addJavaObject("android",
                                AndroidInterface(agentWeb, this@Web2Activity))
                        }
                    }

                })
        } else {
            // Any other value, including a missing extra, is passed straight to go(), with the
            // same parent layout and bridge as the fetched page.
            val agentWeb = AgentWeb.with(this)
                .setAgentWebParent(ll_1!!, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
            agentWeb.getJsInterfaceHolder().addJavaObject("android",
                AndroidInterface(agentWeb, this@Web2Activity))
        }

    }

    override fun start() {

    }

}
