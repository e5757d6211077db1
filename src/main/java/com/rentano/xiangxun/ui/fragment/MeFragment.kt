/*
 * Shows the user's profile and a grid of their collections, and routes taps on its views to other
 * screens. Profile data comes from the presenter through setData, which also saves the wallet
 * address in PreferenceUtils for the copy action to read. The collection list is fetched
 * separately by getDataFromServer, which posts straight through OkGo and fills the adapter.
 * Profile reloads run on onResume and on one EventBus message, while collection reloads run on
 * lazyLoad and on another. Requests are tagged with the host activity so onDestroy can cancel them
 * before the presenter is detached.
 */
package com.rentano.xiangxun.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.MeAdapter
import com.rentano.xiangxun.base.BaseFragment
import com.rentano.xiangxun.bean.MeBean
import com.rentano.xiangxun.bean.MeCollectionBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.MeContract
import com.rentano.xiangxun.mvp.presenter.MePresenter
import com.rentano.xiangxun.ui.activity.MessageActivity
import com.rentano.xiangxun.ui.activity.MyCollectionActivity
import com.rentano.xiangxun.ui.activity.MyOrderActivity
import com.rentano.xiangxun.ui.activity.PhoneAuthentActivity
import com.rentano.xiangxun.ui.activity.SettingActivity
import com.rentano.xiangxun.ui.activity.ShareActivity
import com.rentano.xiangxun.ui.activity.UserInfoActivity
import com.rentano.xiangxun.ui.activity.WebActivity
import com.rentano.xiangxun.utils.PreferenceUtils
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.fragment_me.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class MeFragment : BaseFragment(), MeContract.View {
    /**
     * Built lazily from the host activity and attached in initView, so getData calls from onResume
     * or onEvent assume initView has already run.
     */
    private val mPresenter by lazy { MePresenter(requireActivity()) }
    private val adapter by lazy { MeAdapter() }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initView() {
        mPresenter.attachView(this)
        // Two columns, so collection items fill the grid row by row, two at a time.
        rv.layoutManager = GridLayoutManager(requireActivity(), 2)
        rv.adapter = adapter

        // Copies the address stored in preferences rather than the label's text, so before the
        // first setData it copies whatever an earlier session stored under "wallet_address".
        tv_wallet_address.onClick {
            val cm =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Label", PreferenceUtils.getString("wallet_address")))
            Toast.makeText(requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
        }
        tv_lscx.onClick {
            startActivity<WebActivity>("title" to "链上查询")
        }

        // The "type" extra picks the order view: 0 for tv_order and tv_dzf, 1 for tv_ygm, 2 for
        // tv_yzz.
        tv_order.onClick {
            requireActivity().startActivity<MyOrderActivity>("type" to 0)
        }
        tv_dzf.onClick {
            requireActivity().startActivity<MyOrderActivity>("type" to 0)
        }
        tv_ygm.onClick {
            requireActivity().startActivity<MyOrderActivity>("type" to 1)
        }
        tv_yzz.onClick {
            requireActivity().startActivity<MyOrderActivity>("type" to 2)
        }
        iv_message.onClick {
            requireActivity().startActivity<MessageActivity>()
        }
        iv_share.onClick {
            requireActivity().startActivity<ShareActivity>()
        }
        ll_user_info.onClick {
            requireActivity().startActivity<UserInfoActivity>()
        }
        tv_cash.onClick {

        }
        iv_setting.onClick {
            requireActivity().startActivity<SettingActivity>()
        }
        tv_feedback.onClick {

        }
        tv_business.onClick {

        }
        // Each WebActivity launch differs only in its "title" extra.
        tv_hz.onClick {
            startActivity<WebActivity>("title" to "合作协议")
        }
        tv_zcxy.onClick {
            startActivity<WebActivity>("title" to "注册协议")
        }
        tv_yszc.onClick {
            startActivity<WebActivity>("title" to "隐私政策")
        }
        tv_lttyrzfw.onClick {
            startActivity<WebActivity>("title" to "联通统一认证服务条款")
        }
        tv_smr.onClick {
            requireActivity().startActivity<PhoneAuthentActivity>()
        }

        // The position indexes adapter.data, so the id passed on is that of the tapped collection
        // item.
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            requireActivity().startActivity<MyCollectionActivity>("id" to bean.id)
        }

    }

    /**
     * The address is saved before it is shown, so the copy action and the label carry the same
     * value once this has run.
     */
    override fun setData(info: MeBean) {
        XImage.loadHeadImage(img_head, info.headimg)
        tv_username.text = info.name
        PreferenceUtils.putString("wallet_address", info.wallet_address)
        tv_wallet_address.text = "钱包地址:" + info.wallet_address
        // Only is_auth == 1 shows the badge and the grid and hides ll_sm. Any other value, such as
        // 0, hides the grid and badge and shows ll_sm instead.
        if (info.is_auth == 1) {
            tv_is_auth.visibility = View.VISIBLE
            rv.visibility = View.VISIBLE
            ll_sm.visibility = View.GONE
        } else {
            rv.visibility = View.GONE
            ll_sm.visibility = View.VISIBLE
            tv_is_auth.visibility = View.GONE
        }
        // integral goes through toString, while snap_card is assigned as it is.
        tv_integral.text = info.integral.toString()
        tv_snap_card.text = info.snap_card
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    /**
     * Loads only the collection list. The profile comes from mPresenter.getData in onResume.
     */
    override fun lazyLoad() {
        getDataFromServer()
    }

    /**
     * Refetches the profile every time the fragment resumes, not just once.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This screen's pending OkGo requests (tagged with the host activity) are cancelled before
        // the presenter drops the view; other screens keep theirs.
        OkGo.getInstance().cancelTag(requireActivity())
        mPresenter.detachView()
    }

    fun getDataFromServer() {
        // The params are empty, so the request carries only what OkGo or JsonCallback add.
        val params = HttpParams()
        // Tagged with the host activity so cancelTag in onDestroy can drop it if it is still in
        // flight.
        OkGo.post<BaseResponse<List<MeCollectionBean>>>("https://shop.example/api/User_center/myCollection").tag(requireActivity())
            .params(params)
            .execute(object : JsonCallback<BaseResponse<List<MeCollectionBean>>>(requireActivity()) {
                override fun onSuccess(resp: BaseResponse<List<MeCollectionBean>>?) {
                    // A null response or null data leaves the adapter as it is. An empty list
                    // replaces the items and then shows the empty view.
                    resp?.data?.let {
                        adapter?.setNewData(it)
                        if (it.isEmpty())
                            adapter?.setEmptyView(getEmptyView())
                    }

                }
            })
    }

    /**
     * Runs on the main thread so both reloads may touch views. Messages other than the two
     * compared strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        if (messageEvent.mesage == "订单刷新") {
            getDataFromServer()
        } else if (messageEvent.mesage == "实名认证") {
            mPresenter.getData()
        }
    }
}
