/*
 * Registration screen that collects a phone number, SMS code, login password, second-level
 * password and an optional invite code, checks them locally, then hands them to a
 * RegisterPresenter. Tapping the code button checks the phone and requests a code. The setCode
 * callback locks that button and starts a 60-second countdown, and onErrer unlocks it. A register
 * callback shows its message and closes the screen. The lateinit timer is built in initData, so
 * setCode and onDestroy rely on initData having run first.
 */
package com.rentano.xiangxun.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.mvp.contract.RegisterContract
import com.rentano.xiangxun.mvp.presenter.RegisterPresenter
import com.rentano.xiangxun.utils.Utils
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class RegisterActivity : BaseActivity(), RegisterContract.View {

    /**
     * Created on first access, which is the init block, so the presenter exists and holds this
     * view from construction until onDestroy detaches it.
     */
    private val mPresenter by lazy {
        RegisterPresenter(this)
    }

    init {
        mPresenter.attachView(this)
    }

    var phone: String = ""
    var verification: String = ""
    var password: String = ""
    var confirm_password: String = ""
    var second_password: String = ""
    var confirm_second_password: String = ""
    var invite_code: String=""
    private lateinit var timer: CountDownTimer

    override fun layoutId() = R.layout.activity_register

    override fun initView() {

        tv_title.text = "注册"
        iv_left.onClick {
            finish()
        }

        tv_verification.onClick {
            // Strips every leading and trailing character up to a space, control characters
            // included, before the mobile-format check.
            phone = et_phone.text.toString().trim { it <= ' ' }
            if (!Utils.isMobile(phone)) {
                toast("请输入正确手机号")
                return@onClick
            }
            mPresenter.getCode(phone)
        }

        tv_1.onClick {
            startActivity<WebActivity>("title" to "注册协议")
        }
        tv_2.onClick {
            startActivity<WebActivity>("title" to "隐私政策")
        }
        tv_ltxy.onClick {
            startActivity<WebActivity>("title" to "联通统一认证服务条款")
        }

        tv_register.onClick {
            // The agreement checkbox is checked before any field is read, so an unchecked box
            // stops registration even when the fields are valid.
            if (!checkbox.isChecked) {
                toast("请阅读并同意用户协议")
                return@onClick
            }
            verification = et_verification.text.toString().trim()
            phone = et_phone.text.toString().trim()
            password = et_password.text.toString().trim()
            confirm_password = et_password2.text.toString().trim()
            second_password = et_second_password.text.toString().trim()
            confirm_second_password = et_confirm_second_password.text.toString().trim()
            invite_code = et_invite_code.text.toString().trim()
            // Checks run in a fixed order and stop at the first failure, so only one toast appears
            // per tap. The phone is checked only after the password checks.
            if (TextUtils.isEmpty(verification)) {
                toast("验证码不能为空")
                return@onClick
            }
            if (TextUtils.isEmpty(password)) {
                toast("请输入密码")
                return@onClick
            }
            if (TextUtils.isEmpty(confirm_password)) {
                toast("请确认密码")
                return@onClick
            }
            if (password.length < 6 || confirm_password.length < 6) {
                toast("密码长度不能少于8位")
                return@onClick
            }
            if (password != confirm_password) {
                toast("两次密码输入不一致")
                return@onClick
            }
            if (!Utils.isMobile(phone)) {
                toast("请输入正确的手机号")
                return@onClick
            }
            if (TextUtils.isEmpty(second_password)){
                toast("请输入二级密码")
                return@onClick
            }
            if (TextUtils.isEmpty(confirm_second_password)){
                toast("请确认二级密码")
                return@onClick
            }
            if (second_password != confirm_second_password){
                toast("两次二级密码输入不一致")
                return@onClick
            }
            // Both confirmation values are passed on even though equality was already checked
            // here.
            mPresenter.register(phone, verification, password, confirm_password,second_password,confirm_second_password,invite_code)
        }
    }

    override fun initData() {
        timer = object : CountDownTimer(60000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59500 ms left shows as "59s".
                tv_verification.text = "${millisUntilFinished / 1000}s"
            }

            // Re-enables the button that setCode disabled, so a new code can be requested.
            override fun onFinish() {
                tv_verification.text = "重新发送"
                tv_verification.isClickable = true
            }
        }
    }

    override fun start() {

    }

    override fun setCode(info: String) {
        toast(info)
        tv_verification.isClickable = false
        timer.start()
    }

    override fun register(info: String) {
        toast(info)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so the countdown does not keep writing to this screen's views after
        // it is destroyed.
        timer.cancel()
        mPresenter.detachView()
    }

    /**
     * A failed code request unlocks the button without starting the countdown.
     */
    override fun onErrer() {
        tv_verification.isClickable = true
    }
}
