/*
 * Resets a forgotten password using a phone number and an SMS verification code. initView wires
 * the back, send-code and submit buttons: sending checks the phone and disables the code button
 * before asking the presenter, and submit checks the code, both passwords and the phone before
 * calling forgetPass. The presenter answers through setCode (starts the countdown built in
 * initData), onErrer (re-enables the code button), and setData or forgetPass (show the message and
 * close). The timer must be created in initData before setCode starts it, and onDestroy cancels it
 * and detaches the presenter.
 */
package com.rentano.xiangxun.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.mvp.contract.ForgetContract
import com.rentano.xiangxun.mvp.presenter.ForgetPresenter
import com.rentano.xiangxun.utils.Utils

import kotlinx.android.synthetic.main.activity_forget.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class ForgetActivity : BaseActivity(), ForgetContract.View {
    /**
     * Built on first access, which happens in the init block, so the view is attached as the
     * activity is constructed.
     */
    private val mPresenter by lazy { ForgetPresenter(this) }
    /**
     * Holds the last trimmed phone input; it is overwritten on every send-code and submit tap.
     */
    var phone = ""
    /**
     * lateinit, so setCode and onDestroy rely on initData having already assigned it, or access
     * throws.
     */
    private lateinit var timer: CountDownTimer
    init {
        mPresenter.attachView(this)
    }
    override fun start() {

    }
    override fun initView() {
        tv_title.text = "找回密码"
        iv_left.onClick {
            finish()
        }
        tv_verification.onClick {
            //获取验证码
            phone = et_phone.text.toString().trim()
            if (!Utils.isMobile(phone)) {
                Toast.makeText(this@ForgetActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Disabled before the request so repeated taps cannot send again; onErrer or the
            // timer's onFinish turns it back on.
            tv_verification.isClickable = false

            mPresenter.verificatPhone(phone)
        }
        tv_register.onClick {
            //找回密码
            val verificationCode = et_verification.text.toString().trim()
            if (TextUtils.isEmpty(verificationCode)) {
                Toast.makeText(this@ForgetActivity, "验证码不正确", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val password = et_password.text.toString().trim()
            val password2 = et_password2.text.toString().trim()
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(this@ForgetActivity, "请输入密码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (TextUtils.isEmpty(password2)) {
                Toast.makeText(this@ForgetActivity, "请确认密码", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (password.length < 6 || password2.length < 6) {
                Toast.makeText(this@ForgetActivity, "密码长度不能少于8位", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (password != password2) {
                Toast.makeText(this@ForgetActivity, "两次密码输入不一致", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Re-read on submit because the field may have been edited after the code was sent.
            phone = et_phone.text.toString().trim()
            if (!Utils.isMobile(phone)) {
                Toast.makeText(this@ForgetActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            mPresenter.forgetPass(phone, password, verificationCode)

        }
    }

    override fun initData() {
        // Runs 60 000 ms with 1 000 ms ticks; integer division shows whole seconds, e.g. 59 500 ms
        // left displays "59s".
        timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_verification.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                tv_verification.text = "重新发送"
                tv_verification.isClickable = true
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_forget
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mPresenter.detachView()
    }

    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun forgetPass(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onErrer() {
        tv_verification.isClickable = true
    }

    override fun setCode(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        // Keeps the button disabled for the whole countdown; only onFinish re-enables it and
        // changes its text to resend.
        tv_verification.isClickable = false
        timer.start()

    }
}
