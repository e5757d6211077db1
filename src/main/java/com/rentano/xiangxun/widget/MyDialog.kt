/*
 * Builds and shows the app's pop-up dialogs on top of the Activity passed to the constructor: a
 * confirm/cancel alert, a bottom-sheet menu, a share card, and two text-entry dialogs. Each method
 * inflates its own layout, fills in the views, attaches click handlers and then calls show(), so
 * the calls are independent of one another. The Activity is the only state they share. Results go
 * back through a DialogCallBack given to each call, and a button closes its dialog before calling
 * back or sharing.
 */
package com.rentano.xiangxun.widget

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.rentano.xiangxun.R
import com.rentano.xiangxun.utils.DialogCallBack
import com.rentano.xiangxun.utils.ScreenshotUtil
import com.rentano.xiangxun.utils.ShareUtils
import com.rentano.xiangxun.utils.XImage
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.sdk27.coroutines.onClick

class MyDialog(context: Activity) {

    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Every dialog, toast and permission request uses this Activity.
     */
    internal var context: Activity


    init {
        this.context = context
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun OnItemClickListener() {}

    /**
     * Hands a chosen item's position to the caller.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private fun getPersimmions(userId: String, type: Int) {

        // Casting to FragmentActivity throws ClassCastException if the Activity is not one.
        // requestEachCombined emits one combined result, so granted is true only when both storage
        // and camera are granted.
        RxPermissions(context as FragmentActivity)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe { permission ->
                if (permission.granted) {// 用户已经同意该权限
                    when (type) {
                    }

                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』

                }
            }
    }
    /**
     * Confirm dialog with both buttons reporting through callBack.onConfirm: "yes" uses the
     * no-argument form and "no" passes "1", which is how the caller tells them apart. Only the
     * positive button's label can be set here.
     */
    fun getDialogDate(callBack: DialogCallBack, title: String, message: String, right: String) {
        val v = LayoutInflater.from(context).inflate(R.layout.my_dialog, null)
        val tvYes = v.findViewById<TextView>(R.id.tv_yes)

        val tvNo = v.findViewById<TextView>(R.id.tv_no)

        val tvTitle = v.findViewById<TextView>(R.id.tv_title)

        val tvMessage = v.findViewById<TextView>(R.id.tv_message)

        tvTitle.text = title

        tvMessage.text = message

        tvYes.text = right
        val dialog = AlertDialog.Builder(context)
            .create()

        // Clears the window background so only the inflated layout's own background shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)


        dialog.setView(v)
        tvYes.onClick {
            dialog.dismiss()
            callBack.onConfirm()
        }
        tvNo.onClick {
            dialog?.dismiss()
            callBack?.onConfirm("1")
        }

        dialog.show()
    }


    /**
     * Bottom-sheet menu whose three entries, as written here, only close the sheet.
     */
    fun moreDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_more, null)
        val tv_cancle = view.findViewById<TextView>(R.id.tv_cancle)
        val tv_detail = view.findViewById<TextView>(R.id.tv_detail)
        val tv_cancle_order = view.findViewById<TextView>(R.id.tv_cancle_order)
        val dialog = BottomSheetDialog(context, R.style.dialogNoBg)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        tv_detail.onClick {
           dialog.dismiss()
        }
        tv_cancle_order.onClick {
            dialog.dismiss()
        }
        tv_cancle.onClick {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Share card for one item. cover and code are image sources handed to XImage, and the author
     * line gets a fixed label prefix.
     */
    fun showShareCode(cover: String, name: String, auth_name: String, code: String?) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_shear, null)
        val tv_wechat = view.findViewById<TextView>(R.id.tv_wechat)
        val tv_xiazai = view.findViewById<TextView>(R.id.tv_xiazai)
        val tv_f_name = view.findViewById<TextView>(R.id.tv_f_name)
        val tv_zzf = view.findViewById<TextView>(R.id.tv_zzf)
        val iv_guanbi = view.findViewById<ImageView>(R.id.iv_guanbi)
        val iv_f = view.findViewById<ImageView>(R.id.iv_f)
        val iv_code = view.findViewById<ImageView>(R.id.iv_code)
        val ll_save = view.findViewById<LinearLayout>(R.id.ll_save)
        XImage.loadImage(iv_f, cover)
        // With a null code the code image keeps whatever the layout sets.
        if (code != null) {
            XImage.loadImage(iv_code, code)
        }
        tv_f_name.text = name
        tv_zzf.text = "作者：" + auth_name
        val dialog = BottomSheetDialog(context, R.style.dialogNoBg)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        tv_xiazai.onClick {
            dialog.dismiss()
            // Captures the ll_save area of the card. The success toast follows without checking
            // the call's result.
            ScreenshotUtil.saveScreenshotFromView(ll_save,context)
            val toast: Toast = Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT)
            toast.show()
        }
        tv_wechat.onClick {
            // Captures before dismissing, then passes the returned file path to
            // ShareUtils.wxShareAL2 with false.
            val filePath = ScreenshotUtil.saveScreenshotFromView(ll_save,context)
            ShareUtils.wxShareAL2(context, false,filePath)
            dialog.dismiss()
        }
        iv_guanbi.onClick {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Text-entry dialog. The typed text is trimmed, and only non-empty input closes the dialog and
     * reaches the callback.
     */
    fun showAddGoodsActivity(callBack: DialogCallBack) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_edit_name, null)
        val dialog = Dialog(context,R.style.dialogNoBg)
        val iv_cancel = view.findViewById<ImageView>(R.id.iv_cancel)
        val btn_ok = view.findViewById<Button>(R.id.btn_ok)
        val et_count = view.findViewById<EditText>(R.id.et_count)
        dialog.setContentView(view)
        iv_cancel.onClick {
            dialog.dismiss()
        }
        btn_ok.onClick {
            val input = et_count.text.toString().trim()
            // Input that is empty after trimming, such as "   ", shows a toast. The early return
            // keeps the dialog open so the user can retry.
            if (input.isEmpty()){
                val toast: Toast = Toast.makeText(context, "请输入二级密码", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            dialog.dismiss()
            // Trimmed text is passed on, so "  12 " arrives as "12".
            callBack?.onConfirm(input)
        }
        dialog.show()
    }
    /**
     * Same flow as showAddGoodsActivity but inflates dialog_item_edit_count. The empty-input toast
     * text is identical.
     */
    fun showEditCount(callBack: DialogCallBack){
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_edit_count, null)
        val dialog = Dialog(context,R.style.dialogNoBg)
        val iv_cancel = view.findViewById<ImageView>(R.id.iv_cancel)
        val btn_ok = view.findViewById<Button>(R.id.btn_ok)
        val et_count = view.findViewById<EditText>(R.id.et_count)
        dialog.setContentView(view)
        iv_cancel.onClick {
            dialog.dismiss()
        }
        btn_ok.onClick {
            val input = et_count.text.toString().trim()
            if (input.isEmpty()){
                val toast: Toast = Toast.makeText(context, "请输入二级密码", Toast.LENGTH_SHORT)
                toast.show()
                return@onClick
            }
            dialog.dismiss()
            // As above, the callback receives the trimmed input only after the dialog is
            // dismissed.
            callBack?.onConfirm(input)
        }
        dialog.show()
    }
}
