/*
 * Login screen that checks the phone number and password, passes them to the presenter, and on
 * success stores the returned token and remembers the account in a saved list. initView reads that
 * list from the "loginBean" preference into the adapter, which backs a drop-down popup opened from
 * iv_more, and picking an entry fills both input fields. The login button validates input and then
 * calls mPresenter.getData. The presenter answers through setData, which merges the account into
 * the list, writes it back and opens MainActivity. onDestroy closes the popup and detaches the
 * presenter.
 */
package com.rentano.xiangxun.ui.activity

import android.annotation.SuppressLint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.jpush.android.api.JPushInterface

import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.rentano.xiangxun.adapter.LoginAdapter
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.LogingBean
import com.rentano.xiangxun.mvp.contract.LoginContract
import com.rentano.xiangxun.mvp.presenter.LoginPresenter
import com.rentano.xiangxun.utils.AccountUtils
import com.rentano.xiangxun.utils.PreferenceUtils
import com.rentano.xiangxun.utils.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.pop_loging.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), LoginContract.View {
    /**
     * The presenter is created lazily but is forced into existence by the init block below, so it
     * is attached from construction until onDestroy detaches it.
     */
    private val mPresenter by lazy {
        LoginPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    private val adapter:LoginAdapter by lazy {  LoginAdapter() }


    /**
     * Holds the values from the last login tap that passed validation, so setData can save the
     * account that actually logged in.
     */
    var phone = ""
    var password = ""
    var popup :CustomPopWindow? = null

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun start() {

    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initView() {
        tv_title.text = "登录"
        // Removes the push alias, using sequence number 1, whenever the login screen is set up.
        JPushInterface.deleteAlias(App.context,1)


        //返回箭头
        iv_left.onClick {
            finish()
        }
        val view = View.inflate(this,R.layout.pop_loging,null)
        val recyclerView = view.rv
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int) {
                // The position indexes the adapter's data list. The chosen account's phone and
                // password replace whatever was typed, and the popup then closes.
                et_phone.setText(adapter.data!![position].phone)
                et_password.setText(adapter.data!![position].passwrod)
                popup?.dissmiss()
            }
        })

        val json = PreferenceUtils.getString("loginBean")
        var array:List<LogingBean>? = null
        // When nothing usable is stored, array stays null, the adapter keeps its empty data, and
        // the iv_more handler below never opens the popup.
        array =  Gson().fromJson(json, object  : TypeToken<List<LogingBean>>(){}.type)
        if (array!=null)
            adapter.setNewData(array)

        // The popup is built once around the inflated list and reused for every tap on iv_more.
        // Background dimming is turned off.
        popup = CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(false)
                .setBgDarkAlpha(1f) // 控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()


        //图片跳转网页
        iv_1.onClick {
            startActivity<Web2Activity>("url" to "http://www.portal.example/index/index/back")
        }


        //注册协议和隐私政策
        tv_1.onClick {
            startActivity<WebActivity>("title" to "注册协议")
        }
        tv_2.onClick {
            startActivity<WebActivity>("title" to "隐私政策")
        }
        //已保存账号的下拉列表
        iv_more.onClick {
            try {
                // The handler uses the array read at setup, so accounts saved later only appear
                // the next time this screen is created.
                if (array != null&&array!!.isNotEmpty()) {
                    hideKeyboard(this@LoginActivity)
                    popup?.showAsDropDown(iv_more)
                }
            }catch (e:Exception){
            }
        }
        //显示/隐藏密码
        cb_yanjin.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //如果选中，显示密码
                et_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                //否则隐藏密码
                et_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            et_password.setSelection(et_password.text.length)
        }
        //立即注册,忘记密码
        tv_register.onClick {
            startActivity<RegisterActivity>()
        }
        tv_forget.onClick {
            startActivity<ForgetActivity>()
        }


        //填入上次登录的账号
        val savedAccount = PreferenceUtils.getString("account")
        // Prefills the account and password from the most recent login tap, if one was stored.
        if (savedAccount!=null&&savedAccount.isNotEmpty()){
            et_phone.setText(savedAccount)
            et_password.setText(PreferenceUtils.getString("password"))
        }
        //登录
        btn_login.onClick {
            // Checks run in order: agreement checkbox, phone format, then password length. For
            // example, a valid phone with "12345" (5 characters) stops at the length check.
            if (!checkbox.isChecked) {
                Toast.makeText(this@LoginActivity, "请阅读并同意用户协议", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            phone = et_phone.text.toString().trim()
            password = et_password.text.toString().trim()
            if (!Utils.isMobile(phone)) {
                Toast.makeText(this@LoginActivity, "请输入正确账号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (password.length < 6) {
                Toast.makeText(this@LoginActivity, "密码错误", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            mPresenter.getData(phone, password)
            // Stored before the request returns, so these fields are prefilled next time even if
            // this login fails.
            PreferenceUtils.putString("account", phone)
            PreferenceUtils.putString("password",password)
        }
    }

    override fun initData() {

    }

    override fun setData(data: String) {
        //登录成功，保存账号
        AccountUtils.setUserToken(data)
        AccountUtils.setLogin(true)
        // Called by the presenter with the token string after a successful login.
        val logBean = LogingBean()
        logBean.phone=phone
        logBean.passwrod=password

        val savedJson = PreferenceUtils.getString("loginBean")
        val savedList = Gson().fromJson<List<LogingBean>>(savedJson, object  : TypeToken<List<LogingBean>>(){}.type)
        val newArray = ArrayList<LogingBean>()
        if (savedList!=null&&savedList.isNotEmpty()){
            newArray.addAll(savedList)
            var found = false
            // An existing entry with the same phone gets the new password; otherwise the account
            // is appended. With saved [A, B], logging in as B keeps two entries with B updated,
            // while logging in as C gives three.
            for (i in newArray.indices) {
                if (logBean.phone==savedList[i].phone){
                    found =true
                    newArray[i].passwrod = password
                }
            }
            if (!found)
                newArray.add(logBean)
        }
        else{
            newArray.add(logBean)
        }
        // Serialized back as JSON under the key that initView reads to fill the drop-down.
        PreferenceUtils.putString("loginBean",Gson().toJson(newArray))

        hideKeyboard(this)
        finish()
        startActivity<MainActivity>()
    }

    /**
     * Dismisses the popup so it does not outlive the activity window, and detaches the view from
     * the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard(this)
        popup?.dissmiss()
        popup = null
        mPresenter.detachView()
    }
}
