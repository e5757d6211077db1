/*
 * Shows and edits the signed-in user's profile. start() fetches the avatar, name, phone and wallet
 * address and fills the views, keeping the avatar URL in headImg. A new avatar goes through the
 * picker, then onActivityResult, then uploadingImg, which stores the returned URL and calls
 * save(). The name dialog and the button also call save(). save() always posts headImg together
 * with whatever the name field currently shows, so every edit resubmits both values.
 */
package com.rentano.xiangxun.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.rentano.xiangxun.R
import com.rentano.xiangxun.base.BaseActivity
import com.rentano.xiangxun.bean.MeBean
import com.rentano.xiangxun.holde.GlideEngine
import com.rentano.xiangxun.http.BaseResponse
import com.rentano.xiangxun.http.JsonCallback
import com.rentano.xiangxun.utils.DialogCallBack
import com.rentano.xiangxun.utils.XImage
import com.rentano.xiangxun.widget.MyDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import org.jetbrains.anko.sdk27.coroutines.onClick

class UserInfoActivity : BaseActivity() {

    /**
     * Request code for the avatar picker. It is also used as the type tag passed to uploadingImg,
     * so both whens match on the same value.
     */
    var HEADIMG = 1
    /**
     * Avatar URL that save() sends. It is set by getUserInfo from the server and replaced by the
     * URL returned after an upload.
     */
    var headImg = ""


    /**
     * Wires the views' click handlers; the views are filled in later by getUserInfo.
     */
    override fun initView() {
        val tv_title :TextView = findViewById(R.id.tv_title)
        tv_title.text = "个人信息"

        val iv_left :ImageView = findViewById(R.id.iv_left)
        iv_left.onClick {
            finish()
        }

        val iv_logo : CircleImageView = findViewById(R.id.iv_logo)
        iv_logo.onClick {
            // Opens single-image selection with a free-style crop at a 1:1 starting ratio and
            // compression on; the picked file comes back through onActivityResult with request
            // code HEADIMG.
            PictureSelector.create(this@UserInfoActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(1)
                    .isEnableCrop(true)
                    .freeStyleCropEnabled(true)
                    .circleDimmedLayer(false)
                    .withAspectRatio(1, 1)
                    .isCompress(true)
                    .forResult(HEADIMG)
        }

        val btn_login : Button = findViewById(R.id.btn_login)
        // Saves the current avatar URL and the name as shown, with no other check on the name.
        btn_login.onClick {
            save()
        }

        val et_con_name : TextView = findViewById(R.id.et_con_name)
        et_con_name.onClick {
            // Opens the name dialog. Only its one-argument confirm changes anything.
            val dialog = MyDialog(this@UserInfoActivity)
            dialog.showAddGoodsActivity(object : DialogCallBack {
                override fun onConfirm(count: String) {
                    // Receives the entered text, shows it in the name field and saves at once,
                    // because save() reads the name from this view.
                    val con_name :TextView = findViewById(R.id.et_con_name)
                    con_name.text = count
                    save()
                }

                // The no-argument confirm does nothing here.
                override fun onConfirm() {
                }

            })
        }

        val tv_dz : TextView = findViewById(R.id.tv_dz)
        tv_dz.onClick {
            // Copies the displayed wallet address as plain text and confirms with a toast.
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("Label", tv_dz.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            Toast.makeText(this@UserInfoActivity, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun start() {
        // Loads the profile each time the base class calls start().
        getUserInfo()
    }

    /**
     * Posts with no parameters and tags the request with this activity.
     */
    private fun getUserInfo() {
        val params = HttpParams()
        OkGo.post<BaseResponse<MeBean>>("https://app.backend.example/api/User_center/getUserInfo")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MeBean>>(this@UserInfoActivity,true) {

                    override fun onSuccess(response: BaseResponse<MeBean>?) {
                        val data = response?.data
                        // A response without data leaves every view and headImg unchanged.
                        if (data != null){
                            headImg = data.headimg
                            val iv_logo : CircleImageView = findViewById(R.id.iv_logo)
                            XImage.loadImage(iv_logo, data.headimg)

                            val et_name : TextView = findViewById(R.id.et_con_name)
                            et_name.text =data.name

                            val tv_phone : TextView = findViewById(R.id.tv_phone)
                            tv_phone.text = data.phone

                            val tv_dz : TextView = findViewById(R.id.tv_dz)
                            tv_dz.text = data.wallet_address
                        }
                    }
                })
    }

    override fun layoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                HEADIMG -> {
                    // 头像
                    val localMedia = PictureSelector.obtainMultipleResult(data).get(0)
                    // 取压缩后的路径上传
                    var imgPath = localMedia.compressPath ?: localMedia.realPath ?: return
                    // compressPath is used because the picker was opened with isCompress(true). When
                    // compression was skipped or failed there is none, and the original file is sent.
                    uploadingImg(imgPath, HEADIMG)
                }

            }
        }
    }

    /**
     * Uploads the file under the key "file" and reads the stored file's URL from data.url. type
     * picks what the URL is used for; only HEADIMG is handled, so any other type uploads the file
     * and drops the URL.
     */
    private fun uploadingImg(path: String, type: Int) {
        val params = HttpParams()
        params.put("file", File(path))
        OkGo.post<BaseResponse<MeBean>>("https://app.backend.example/api/Publics/uploadLocality")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<MeBean>>(this@UserInfoActivity,true) {

                    override fun onSuccess(response: BaseResponse<MeBean>?) {
                        val data = response?.data
                        if (data != null){
                            when (type) {
                                HEADIMG -> {
                                    // Stores the uploaded URL before calling save(), so the saved
                                    // profile points at the new avatar.
                                    headImg = data.url
                                    val iv_logo : CircleImageView = findViewById(R.id.iv_logo)
                                    XImage.loadImage(iv_logo,headImg)
                                    save()
                                }
                            }
                        }

                    }
                })
    }

    /**
     * Sends the profile update with headimg and name, the two fields this screen can change.
     */
    fun save(){
        val params = HttpParams()
        params.put("headimg",headImg)
        val et_con_name : TextView = findViewById(R.id.et_con_name)
        params.put("name",et_con_name.text.toString())
        OkGo.post<BaseResponse<Void>>("https://app.backend.example/api/User_center/updateUserInfo")
                .tag(this)
                .params(params)
                .execute(object : JsonCallback<BaseResponse<Void>>(this@UserInfoActivity,true) {

                    override fun onSuccess(response: BaseResponse<Void>?) {
                        // The server's message is shown only when one is returned; on success
                        // there is no other visible change.
                        if (response?.msg != null){
                            Toast.makeText(this@UserInfoActivity,response?.msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }

}
