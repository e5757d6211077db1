/*
 * Shows the detail of one collected item, fetched from the server by an id that comes in the
 * launching intent. initView reads that id and wires the buttons, start triggers
 * getDataFromServer, and its success callback stores the result in bean and fills the views. The
 * click handlers read the shared bean field. Before a response arrives, the transfer and download
 * buttons forward null extras and the share button does nothing. Copy-to-clipboard handlers on the
 * two hash views are attached only once data has loaded.
 */
package com.rentano.xiangxun.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.MyCollection2Bean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.widget.AlphaTitleScrollView
import com.rentano.xiangxun.widget.MyDialog
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_my_collection.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyCollectionActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun initView() {
        mAlphaScrollView.initAlphaTitle(
            ll_p,
            iv_1,
            Color.parseColor("#14161C"),
            intArrayOf(20, 22, 28)
        )
        ImmersionBar.with(this).init()
        // A missing extra leaves id at 0, and that 0 is still posted to the server.
        id = intent.getIntExtra("id", 0)

        iv_left.onClick {
            finish()
        }
        tv_zz.onClick {
            // The id passed on is the one from the intent, not a field of bean, so it is known
            // even before the detail loads.
            startActivity<GiveActivity>(
                "name" to bean?.pro_info?.name,
                "img" to bean?.pro_info?.cover,
                "tag" to bean?.tag,
                "company" to bean?.pro_info?.auth_name,
                "id" to id,
                "examples_illustrate" to bean?.examples_illustrate
            )
        }
        tv_download.onClick {
            startActivity<DownloadActivity>(
                "name" to bean?.pro_info?.name,
                "img" to bean?.pro_info?.cover,
                "tag" to bean?.tag,
                "auth_name" to bean?.pro_info?.auth_name,
                "collectors_name" to bean?.collectors_name,
                "create_at" to bean?.create_at,
                "company" to bean?.company,
                "collectors_hash" to bean?.collectors_hash
            )
        }
        iv_search.onClick {
            // bean is set only in onSuccess, so the share card opens only once the detail has
            // loaded.
            bean?.let {
                MyDialog(this@MyCollectionActivity).showShareCode(
                    it.pro_info.cover,
                    it.pro_info.name,
                    it.pro_info.auth_name,
                    it.share_img
                )
            }
        }
    }

    /**
     * Written once in initView and read by both the request parameters and the transfer button.
     */
    var id = 0

    override fun initData() {
    }

    override fun start() {
        // Runs the fetch. Each call sends a new request and overwrites bean when it succeeds.
        getDataFromServer()
    }

    /**
     * Null until a successful response with non-null data. The click handlers in initView depend
     * on it.
     */
    var bean: MyCollection2Bean? = null
    fun getDataFromServer() {
        val params = HttpParams()
        params.put("id", id)
        // OkGo's tag(this) groups the request under this activity so it can be cancelled by tag.
        OkGo.post<BaseResponse<MyCollection2Bean>>("https://api.example/api/User_center/myCollectionDetail").tag(this).params(params)
            .execute(object : JsonCallback<BaseResponse<MyCollection2Bean>>(this, true) {

                override fun onSuccess(t: BaseResponse<MyCollection2Bean>?) {
                    // A null response or null data leaves bean and every view unchanged, with no
                    // message shown.
                    t?.run {
                        data?.let {
                            bean = it
                            XImage.loadImage(iv_1, it.pro_info.cover)
                            XImage.loadImage(iv_head, it.pro_info.auth_img)
                            tv_name.text = it.pro_info.name
                            tv_title.text = it.pro_info.name
                            tv_label.text = it.pro_info.label
                            tv_price.text = it.pro_info.price
                            tv_auth_name.text = it.pro_info.auth_name
                            tv_instructions.text = it.pro_info.instructions
                            tv_collectors_name.text = it.collectors_name
                            tv_collectors_hash.text = it.collectors_hash
                            tv_create_at.text = it.create_at
                            tv_jyhash.text = it.company_hash
                            tv_gsxx.text = it.company
                            // Attached here rather than in initView, so tapping the hash before
                            // data loads copies nothing. A later success replaces this listener.
                            tv_collectors_hash.onClick {
                                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // 将文本内容放到系统剪贴板里。
                                val clipData = ClipData.newPlainText("Label", tv_collectors_hash.text.toString())
                                cm.setPrimaryClip(clipData)
                                Toast.makeText(this@MyCollectionActivity, "复制成功", Toast.LENGTH_SHORT).show()
                            }
                            // Same copy behaviour as the collectors hash, but for the value taken
                            // from company_hash.
                            tv_jyhash.onClick {
                                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                // 将文本内容放到系统剪贴板里。
                                val clipData = ClipData.newPlainText("Label", tv_jyhash.text.toString())
                                cm.setPrimaryClip(clipData)
                                Toast.makeText(this@MyCollectionActivity, "复制成功", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                }
            })
    }
}
