/*
 * Bridges OkGo requests to typed callbacks: it attaches the stored user token, shows an optional
 * loading dialog, turns the raw body into the subclass's declared type and reports failures as
 * toasts. The target type comes from the type argument a subclass gives JsonCallback, e.g.
 * JsonCallback<BaseResponse<User>>, and convertResponse uses it to decide whether to enforce the
 * server's code field. The dialog is shown in onStart and dismissed in onSuccess, onError or on a
 * code 66 reply. Subclasses receive only the parsed body through the abstract onSuccess(T?).
 */
package com.rentano.xiangxun.http

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.rentano.xiangxun.ui.activity.LoginActivity
import com.rentano.xiangxun.utils.AccountUtils
import com.google.gson.Gson
import com.liangyuan.tanka.http.SimpleResponse
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * canShow gates every show and dismiss of the dialog; message becomes the dialog's text.
 */
abstract class JsonCallback<T>(private val context: Context, private val canShow: Boolean = false, message: String = "加载中...") : AbsCallback<T>() {
    /**
     * Built at construction even when canShow is false, so every callback needs a Context able to
     * create a Dialog.
     */
    private val dialog: Dialog = Dialog(context, R.style.progress_dialog)
    /**
     * Receives response.body(), which may be null, after the dialog has been dismissed.
     */
    abstract fun onSuccess(success: T?)


    init {
        dialog.setContentView(R.layout.dialog_commom)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val msg = dialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
        msg.text = message

    }

    override fun onStart(request: Request<T, out
    Request<Any, Request<*, *>>>
    ?) {
        // The token goes into Authorization unchanged, with no scheme prefix, and only when
        // non-empty, so anonymous requests carry no such header.
        val headers = HttpHeaders()
        val userToken = AccountUtils.getUserToken()
        if (userToken.isNotEmpty()) {
            headers.put("Authorization", userToken)
            request?.headers?.put(headers)
        }
        super.onStart(request)
        // A failure to show the dialog is printed and swallowed so the request still proceeds.
        try {

            if (!dialog.isShowing && canShow) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSuccess(response: Response<T>?) {

        try {

            if (dialog.isShowing && canShow) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onSuccess(response?.body())
    }

    override fun onError(response: Response<T>?) {
        super.onError(response)
        try {

            if (dialog.isShowing && canShow) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val throwable = response?.exception
        throwable?.printStackTrace()
        try {
            // ConnectException is a subclass of SocketException, so its branch must stay above the
            // SocketException one or refused connections would be reported as timeouts.
            when (throwable) {
                is UnknownHostException -> {
                    Toast.makeText(context, "网络连接失败,请连接网络", Toast.LENGTH_SHORT).show()
                }
                is ConnectException -> {
                    Toast.makeText(context, "网络连接失败,请连接网络", Toast.LENGTH_SHORT).show()
                }
                is SocketException -> {
                    Toast.makeText(context, "网络请求超时", Toast.LENGTH_SHORT).show()
                }
                is HttpException -> {
                    Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show()
                }
                is StorageException -> {
                    Toast.makeText(context, "sd卡不存在或者没有权限", Toast.LENGTH_SHORT).show()
                }
                is IllegalStateException -> {
                    Toast.makeText(context, throwable.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun convertResponse(response: okhttp3.Response?): T {
        // javaClass is the concrete subclass, so the type argument must be written directly where
        // the subclass extends JsonCallback; a generic subclass yields a type variable and is
        // rejected below.
        val type = javaClass.genericSuperclass
        val typeArguments = (type as ParameterizedType).actualTypeArguments
        val typeArgument = typeArguments[0]
        // A plain argument such as String is rejected; BaseResponse<User> passes, giving rawType
        // BaseResponse and subType User.
        if (typeArgument !is ParameterizedType) {
            throw IllegalStateException("没有填写泛型参数")
        }
        val rawType = typeArgument.rawType
        val subType = typeArgument.actualTypeArguments[0]
        val body = response?.body()
        if (body == null) {
            response?.close()
            throw IllegalStateException("响应失败")
        }
        // The body can be read only once, so it is captured as a string before the response is
        // closed.
        val bodyString = body.string()


        response?.close()
        val gson = Gson()
        // Any other parameterized type, e.g. List<User>, is parsed directly with no code check.
        if (rawType != BaseResponse::class.java) {
            return gson.fromJson(bodyString, typeArgument)
        }
        // code 1 means the request succeeded
        if (subType == Void::class.java) {

            // Every failure in this branch, including a non-1 code, is rethrown as
            // IllegalStateException carrying only the message.
            try {
                val simpleResponse = Convert.fromJson(bodyString, SimpleResponse::class.java)
                val code = JSON.parseObject(bodyString).getInteger("code")
                if (code == null || code.toInt() != 1) throw IllegalStateException(simpleResponse.msg)
                return simpleResponse.toBaseResponse() as T
            } catch (e: Exception) {
                throw IllegalStateException(e.message)
            }

        } else {
            // code and msg are read with fastjson apart from the Gson parse, and a missing code
            // counts as failure: {"code":0,"msg":"x"} throws IllegalStateException("x"), while
            // code 1 reaches the Gson parse below.
            val excode = JSON.parseObject(bodyString).getInteger("code")
            val message = JSON.parseObject(bodyString).getString("msg")
            if (excode == null || excode.toInt() != 1) {
                // code 66: log the user out and go back to the login screen
                if (excode != null && excode.toInt() == 66) {
                    try {
                        if (dialog.isShowing && canShow) {
                            dialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AccountUtils.setLogin(false)
                    // App.context is not an Activity, so NEW_TASK is required to start one from
                    // it; CLEAR_TASK drops the existing back stack.
                    val intent = Intent(App.context, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    App.context.startActivity(intent)

                    throw IllegalStateException(JSON.parseObject(bodyString).getString("msg"))
                }
                throw IllegalStateException(JSON.parseObject(bodyString).getString("msg"))
            }

            // Only reached for code 1; the whole body, data included, is mapped onto the declared
            // BaseResponse type.
            return gson.fromJson(bodyString, typeArgument)
        }


    }
}
