/*
 * Password-change screen: two eye icons switch the old and new password fields between masked and
 * plain text, and the submit button checks all three fields before passing the old and new
 * passwords to the presenter. The presenter is created and attached while the activity is being
 * constructed, so it is ready before any view callback runs, and it is detached in onDestroy. The
 * presenter replies through setData, which shows the message, hides the keyboard and closes the
 * screen.
 */
package com.rentano.xiangxun.ui.activity

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.mvp.contract.ModPassWordContract
import com.rentano.xiangxun.mvp.presenter.ModPassWordPresenter

import org.jetbrains.anko.sdk27.coroutines.onClick

class ModPassWordActivity : BaseActivity(), ModPassWordContract.View {

    /**
     * Built lazily on its first access, which is the init block below, so the presenter is created
     * when the activity is constructed.
     */
    private val mPresenter by lazy { ModPassWordPresenter(this) }

    init {
        mPresenter.attachView(this)
    }

    override fun start() {

    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_mod_pass_word
    }

    /**
     * True means the field is masked and the next tap reveals it. Each field has its own flag.
     */
    var showPassword = true
    var showPasswordNew = true
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "修改密码"
        findViewById<ImageView>(R.id.iv_left).onClick {
            hideKeyboard(this@ModPassWordActivity)
            finish()
        }

        // The first tap uses HideReturnsTransformationMethod to show plain text with the
        // login_mm_s icon. The flag then flips, so the next tap masks the field again with
        // login_mm_n.
        findViewById<ImageView>(R.id.img_password).onClick {
            if (showPassword) {
                findViewById<ImageView>(R.id.img_password).setImageResource(R.mipmap.login_mm_s)
                findViewById<EditText>(R.id.old_pass).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.old_pass).setSelection(findViewById<EditText>(R.id.old_pass).text.toString().length)  // 切换后将EditText光标置于末尾
                showPassword = !showPassword
            } else {
                findViewById<ImageView>(R.id.img_password).setImageResource(R.mipmap.login_mm_n)
                findViewById<EditText>(R.id.old_pass).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.old_pass).setSelection(findViewById<EditText>(R.id.old_pass).text.toString().length)  // 切换后将EditText光标置于末尾
                showPassword = !showPassword
            }
        }

        // Same toggle for new_pass. The confirm field, again_pass, has no toggle.
        findViewById<ImageView>(R.id.img_password_new).onClick {
            if (showPasswordNew) {
                findViewById<ImageView>(R.id.img_password_new).setImageResource(R.mipmap.login_mm_s)
                findViewById<EditText>(R.id.new_pass).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.new_pass).setSelection(findViewById<EditText>(R.id.new_pass).text.toString().length)  // 切换后将EditText光标置于末尾
                showPasswordNew = !showPasswordNew
            } else {
                findViewById<ImageView>(R.id.img_password_new).setImageResource(R.mipmap.login_mm_n)
                findViewById<EditText>(R.id.new_pass).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.new_pass).setSelection(findViewById<EditText>(R.id.new_pass).text.toString().length)  // 切换后将EditText光标置于末尾
                showPasswordNew = !showPasswordNew
            }
        }
        findViewById<Button>(R.id.btn_mod).onClick {
            // Input is trimmed, so a field holding only spaces counts as empty, and leading or
            // trailing spaces are never sent.
            val pwd = findViewById<EditText>(R.id.old_pass).text.toString().trim()
            val newPwd = findViewById<EditText>(R.id.new_pass).text.toString().trim()
            val confirmPwd = findViewById<EditText>(R.id.again_pass).text.toString().trim()
            // With new "abc" and confirm "abd", the mismatch toast shows and nothing is sent. If
            // any field is empty, the "incomplete" toast shows instead.
            if (pwd.isNotEmpty() && newPwd.isNotEmpty() && confirmPwd.isNotEmpty()) {
                if (newPwd == confirmPwd)
                    mPresenter.getData(pwd, newPwd)
                else
                    Toast.makeText(this@ModPassWordActivity, "两次密码输入不一样", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@ModPassWordActivity, "请输入完整", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs on any message from the presenter and closes the screen whatever the text says.
     */
    override fun setData(info: String) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show()
        hideKeyboard(this)
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }
}
