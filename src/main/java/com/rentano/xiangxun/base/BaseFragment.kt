/*
 * Base for fragments with lazy loading. lazyLoad runs once, only after onViewCreated has run and
 * the fragment is visible to the user, whichever of the two happens last. The loading dialog is
 * built in onCreateView, and when useEventBus returns true, EventBus registration is tied to the
 * view's life.
 */
package com.rentano.xiangxun.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.rentano.xiangxun.R
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    private var isViewPrepare = false // 标识fragment视图已经初始化完毕
    /**
     * Never reset, so lazyLoad runs at most once per fragment instance, even when its view is
     * destroyed and rebuilt.
     */
    private var hasLoadData = false
    protected var visibleHint = false
    var progressDialog: Dialog? = null
        protected set
    var p = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requireActivity throws unless the fragment is attached, which holds by onCreateView.
        setDialog()
        return inflater.inflate(
            getLayoutId(),
            container, false
        )
    }

    /**
     * A pager may call this before the view exists. The load then waits on isViewPrepare and is
     * retried from onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleHint = isVisibleToUser
        if (visibleHint) {
            lazyLoadDataIfPrepared()
        }
    }

    private fun setDialog() {
        progressDialog = Dialog(requireActivity(), R.style.progress_dialog)
        progressDialog!!.setContentView(R.layout.dialog_commom)
        progressDialog!!.setCancelable(true)
        progressDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val msg = progressDialog!!.findViewById<TextView>(R.id.id_tv_loadingmsg)
        msg.setText("加载中...")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        lazyLoadDataIfPrepared()
    }

    /**
     * 调用懒加载
     */
    private fun lazyLoadDataIfPrepared() {
        // Outside a pager, userVisibleHint stays at its default of true, so the load happens
        // straight from onViewCreated.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            // Set only after lazyLoad returns, so an exception from lazyLoad lets the next
            // visibility change try again.
            hasLoadData = true
        }
    }



    protected var mCurrentCounter = 0


    open fun useEventBus(): Boolean {
        return false
    }


    /**
     * Inflates a fresh view on every call, since one view cannot be attached to two parents.
     */
    open fun getEmptyView(): View {
        return View.inflate(requireActivity(), R.layout.empty_layout, null)
    }


    // Paired with the registration in onViewCreated, so a view that is destroyed and recreated
    // while the fragment survives (as in a pager) registers again without throwing.
    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }
    /**
     * 获取布局文件
     */
    abstract fun getLayoutId(): Int

    abstract fun initView()

    /**
     * 懒加载数据
     */
    abstract fun lazyLoad()


    fun hideKeyboard(mContext: Activity) {
        val imm =
            mContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val focus = mContext.currentFocus
        // HIDE_NOT_ALWAYS leaves open a keyboard that was forced open. Nothing happens when the
        // activity has no focused view.
        if (imm.isActive && focus != null && focus.windowToken != null) {
            imm.hideSoftInputFromWindow(
                focus.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }
}
