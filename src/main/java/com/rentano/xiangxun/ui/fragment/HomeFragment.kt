/*
 * Shows the home list, opening item details on tap and letting the user ask for a reminder on some
 * items. Loading starts in lazyLoad, which shows the refresh spinner and fetches the list.
 * Pull-to-refresh resets p to 1 so the reply replaces the rows instead of being appended. The
 * user-info request runs once in initView and again on a matching EventBus message while logged
 * in; its reply caches the phone and shows or hides the authentication row. The presenter is
 * attached in initView and detached in onDestroy.
 */
package com.rentano.xiangxun.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.HomeAdapter
import com.rentano.xiangxun.base.BaseFragment
import com.rentano.xiangxun.bean.BannerBean
import com.rentano.xiangxun.bean.HomeBean
import com.rentano.xiangxun.bean.HomeOrderBean
import com.rentano.xiangxun.bean.MeBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.mvp.contract.HomeContract
import com.rentano.xiangxun.mvp.presenter.HomePresenter
import com.rentano.xiangxun.ui.activity.GoodsDetailsActivity
import com.rentano.xiangxun.ui.activity.LaunchCalendarActivity
import com.rentano.xiangxun.ui.activity.PhoneAuthentActivity
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.PreferenceUtils
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment(), HomeContract.View {
    /**
     * Built lazily on first access in initView, so requireActivity() runs only once the fragment
     * is attached.
     */
    private val mPresenter: HomePresenter by lazy { HomePresenter(requireActivity()) }
    private val adapter: HomeAdapter by lazy { HomeAdapter()}

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        mPresenter.attachView(this)
        ll_title.onClick { requireActivity().startActivity<LaunchCalendarActivity>() }
        tv_sm.onClick { requireActivity().startActivity<PhoneAuthentActivity>() }
        rv.layoutManager = LinearLayoutManager(requireActivity())
        rv.adapter = adapter
        rv.enableSnapping(true)
        // Setting p to 1 first makes getDataFromServer replace the list rather than append to it.
        mSwipeRefresh.setOnRefreshListener { p = 1; getDataFromServer() }
        // The detail screen gets the tapped row's id and name as extras.
        adapter.setOnItemClickListener { _, _, position -> requireActivity().startActivity<GoodsDetailsActivity>("id" to adapter.data[position].id, "name" to adapter.data[position].name)}
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ll_ok -> {
                    // State 1 opens the same detail screen as a row tap, state 2 may request a
                    // reminder, and any other state ignores the tap.
                    when(adapter.data[position].state){
                        1 -> {
                            //商品详情
                            requireActivity().startActivity<GoodsDetailsActivity>("id" to adapter.data[position].id, "name" to adapter.data[position].name)
                        }
                        2 -> {
                            //提醒
                            if (adapter.data[position].is_remind == "false") {
                               setRemind(adapter.data[position].id)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        getUserData()
    }

    /**
     * 设置提醒
     * @param gid Int
     */
    fun setRemind(gid:Int){
        val params = HttpParams()
        params.put("id",gid)
        // The request is tagged with the host activity, and a reply carrying a non-null msg
        // reloads the list so the row shows its new reminder state.
        OkGo.post<BaseResponse<Void>>("https://api.shop.example/api/Index/setRemind").tag(requireActivity()).params(params).execute(object : JsonCallback<BaseResponse<Void>>(requireActivity()) {
            override fun onSuccess(t: BaseResponse<Void>?) {
                if (t?.msg != null) {
                    getDataFromServer()
                }
            }
        })
    }

    private fun getUserData() {
        val params = HttpParams()
        OkGo.post<BaseResponse<MeBean>>("https://api.shop.example/api/User_center/getUserInfo").tag(requireActivity()).params(params).execute(object : JsonCallback<BaseResponse<MeBean>>(requireActivity()) {
            override fun onSuccess(t: BaseResponse<MeBean>?) {
                t?.data?.let {
                    // The phone number is cached under the key "phone" each time user info
                    // arrives.
                    PreferenceUtils.putString("phone", it.phone)

                    // An is_auth of 1 hides the authentication row, and any other value, such as
                    // 0, shows it.
                    if (it.is_auth == 1) {
                        ll_is_auth.visibility = View.GONE
                    } else {
                        ll_is_auth.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * 首页列表
     */
    fun getDataFromServer() {
        val params = HttpParams()
        OkGo.post<BaseResponse<List<HomeBean>>>("https://api.shop.example/api/Index/indexCollectionList").tag(requireActivity()).params(params).execute(object : JsonCallback<BaseResponse<List<HomeBean>>>(requireActivity()) {
            override fun onSuccess(t: BaseResponse<List<HomeBean>>?) {
                t?.data?.let {
                    // The page value chooses replace or append; for example, with p at 1 a reply
                    // of 10 items replaces the rows, and with p at 2 another 10 are appended,
                    // leaving mCurrentCounter at 20.
                    if (p == 1) {
                        adapter.setNewData(it)
                        if (it.isEmpty()) {
                            // The empty view is set only when the first page comes back empty.
                            adapter.setEmptyView(getEmptyView())
                        }
                    } else {
                        adapter.addData(it)
                    }
                    mCurrentCounter = adapter.data.size
                }
            }

            // Runs after a failure or an empty reply too, so the spinner always stops.
            override fun onFinish() {
                mSwipeRefresh.isRefreshing = false
            }
        })
    }

    override fun setBanner(info: BannerBean) {

    }

    override fun setData(info: HomeOrderBean) {

    }

    override fun lazyLoad() {
        // The spinner is shown before the first load; onFinish hides it whatever the outcome.
        mSwipeRefresh.isRefreshing = true
        getDataFromServer()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun useEventBus(): Boolean {
        // Returning true has the fragment receive onEvent calls.
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // User info is reloaded only for this exact message and only while logged in, which
        // refreshes the authentication row.
        if (messageEvent.mesage == "实名认证") {
            if (AccountUtils.isLogin()) {
                getUserData()
            }
        }
    }
}
