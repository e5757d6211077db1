/*
 * Shows the supplier's goods in a paged list, filtered by two tabs (all goods and stock warning)
 * and a search keyword. Every trigger (a tab tap, the search button, the keyboard search action, a
 * refresh event, or the first start) sets stock, keywords or p, then calls getDataFromServer. Its
 * response either replaces the list (page 1) or appends to it, and updates the warning count and
 * mCurrentCounter. The load-more listener reads those to decide between fetching the next page and
 * ending.
 */
package com.rentano.xiangxun.ui.activity

import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.SearchGoodsAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.GoodsBean
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.http.UriConstant
import com.rentano.xiangxun.utils.DateUtils
import com.rentano.xiangxun.utils.Md5Utils
import com.rentano.xiangxun.utils.eventBus.MessageEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import kotlinx.android.synthetic.main.activity_search_goods.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick

class SearchGoodsActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_search_goods

    override fun useEventBus(): Boolean = true

    //默认查询全部商品
    var stock = 0

    private val adapter : SearchGoodsAdapter by lazy { SearchGoodsAdapter() }

    //搜索框内文字
    var keywords  = ""

    override fun initView() {
        iv_left.onClick { finish() }

        // Shows 0 until the first response supplies the real warning count.
        tv_yj.text = Html.fromHtml("库存预警：<font color = \"#F21717\">0</font>")
        ll_yj.visibility = View.VISIBLE
        tv_qb.onClick {
            tv_qb.setBackgroundResource(R.mipmap.goods_kc)
            tv_yj.setBackgroundResource(R.mipmap.goods_all)
            stock = 0
            // Resetting to page 1 makes the response replace the list rather than append to the
            // old filter's results.
            p = 1
            getDataFromServer()
        }
        tv_yj.onClick {
            tv_yj.setBackgroundResource(R.mipmap.goods_kc)
            tv_qb.setBackgroundResource(R.mipmap.goods_all)
            stock = 1
            p = 1
            getDataFromServer()
        }
        tv_search.onClick {
            hideKeyboard(this@SearchGoodsActivity)
            keywords = et_search.text.toString()
            p = 1
            getDataFromServer()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // A short page means the server has no more items. For example, with a page size
                // of 10 on page 2, a count of 17 is below 20, so loading ends; a count of exactly
                // 20 fetches page 3.
                if (mCurrentCounter < p * UriConstant.COUNT_SIZE){
                    adapter?.loadMoreEnd()
                }else{
                    p++
                    getDataFromServer()
                }
            }
        }, rv)

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard(this@SearchGoodsActivity)
                    keywords = et_search.text.toString()
                    p = 1
                    getDataFromServer()
                    return true
                }
                return false
            }

        })
    }

    override fun initData() {

    }

    override fun start() {
        getDataFromServer()
    }

    fun getDataFromServer(){

        val params = HttpParams()
        params.put("page", p)
        params.put("status", 1)
        params.put("stock", stock)
        params.put("keywords", keywords)
        // The token is an MD5 hash of the endpoint path, the current date and a fixed suffix.
        params.put("access_token", Md5Utils.md5("goods/index" + DateUtils.getCurrentDate() + "YOUR_TOKEN_SALT"))

        val request = OkGo.post<BaseResponse<GoodsBean>>("https://shop.example/supplier/goods/index").tag(this).params(params)
        request.execute(object : JsonCallback<BaseResponse<GoodsBean>>(this, true){
            override fun onSuccess(success: BaseResponse<GoodsBean>?) {
                success?.data?.apply {
                    // Called only when the response carries data; a response without data leaves
                    // the load-more state as it was.
                    adapter?.loadMoreComplete()
                    val list: List<GoodsBean.ListBean>? = this.list
                    // The warning count is refreshed from the yj field on every page, whichever
                    // tab is active.
                    tv_yj.text = Html.fromHtml("库存预警：<font color = \"#F21717\">$yj</font>")
                    if (null!= list){

                        if (p == 1){
                            adapter?.setNewData(list)
                            if (list.isEmpty()){
                                // The empty view is set only when the first page is empty; an
                                // empty later page appends nothing.
                                adapter?.emptyView = emptyView
                            }
                        }else{
                            adapter?.addData(list)
                        }
                        // Counts all loaded rows, so the load-more check above compares the total
                        // against p pages' worth.
                        mCurrentCounter = adapter?.getData()!!.size
                    }
                }
            }

        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent){
        // This event clears the keyword and reloads from page 1 but keeps the current stock
        // filter.
        if (messageEvent.getMesage() == "商品刷新"){
            keywords = ""
            p = 1
            getDataFromServer()
        }
    }

}
