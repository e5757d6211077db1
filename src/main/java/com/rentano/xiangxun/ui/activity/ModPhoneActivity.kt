/*
 * Lets the user replace their phone number. The current number comes from the "phone" intent
 * extra. The new number is entered twice, along with a password, and checked locally before the
 * presenter is asked to apply it. Whatever message the presenter returns through setData is shown,
 * and then the screen closes. The presenter is attached while the activity is constructed and
 * detached in onDestroy.
 */
package com.rentano.xiangxun.ui.activity

import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.mvp.contract.ModPhoneContract
import com.rentano.xiangxun.mvp.presenter.ModPhonePresenter
import com.rentano.xiangxun.utils.Validation

import kotlinx.android.synthetic.main.activity_mod_phone.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class ModPhoneActivity : BaseActivity(), ModPhoneContract.View {
    /**
     * Lazy creation means the presenter is first built by the init block below, so it exists
     * before any click can reach it.
     */
    private val mPresenter: ModPhonePresenter by lazy { ModPhonePresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    /**
     * Called by the presenter. It shows the returned text, hides the keyboard and closes the
     * screen, so the user ends up back on the previous screen.
     */
    override fun setData(info: String) {
        toast(info)
        hideKeyboard(this)
        finish()
    }

    override fun initData() {
    }

    override fun layoutId(): Int = R.layout.activity_mod_phone

    override fun initView() {
        back.onClick {
            hideKeyboard(this@ModPhoneActivity)
            finish()
        }
        val phone = intent.getStringExtra("phone")
        tel.text = phone

        tv_apply.onClick {
            val newPhone = et_tel.text.toString().trim()
            val newPhoneAgain = et_new_tel.text.toString().trim()
            val password = et_password.text.toString().trim()
            // The inputs were trimmed above, so a field holding only spaces counts as empty here.
            if (newPhone.length == 0 || newPhoneAgain.length == 0 || password.length == 0) {
                toast("请填写完整")
                return@onClick
            }
            // Both numbers must pass the format check before they are compared. Two well-formed
            // but different numbers reach the mismatch message, while any badly formed one reaches
            // the format message.
            if (Validation.isMobile(newPhoneAgain) && Validation.isMobile(newPhone)){
                if (newPhoneAgain == newPhone){
                    mPresenter.getData(phone,newPhone,password)
                }else{
                    toast("两次手机号不一致")
                }
            }else{
                toast("请输入正确的手机号")
            }
        }
    }

    override fun start() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

}
