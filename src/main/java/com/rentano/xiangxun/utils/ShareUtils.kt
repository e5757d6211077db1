/*
 * Sends one local image to WeChat. It checks that the client is installed, registers the app id,
 * decodes the file, attaches a 150-pixel-wide thumbnail that keeps the aspect ratio, and picks the
 * scene from timeline.
 */
package com.rentano.xiangxun.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.rentano.xiangxun.http.UriConstant
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareUtils {
    /** Shares the picture at path through WeChat: to Moments when timeline, else to a chat. */
    fun wxShareAL2(act: Activity, timeline: Boolean, path: String?) {
        val api = WXAPIFactory.createWXAPI(act, UriConstant.WX_ID, true)
        if (!api.isWXAppInstalled) {
            Toast.makeText(act, "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }
        api.registerApp(UriConstant.WX_ID)
        val bitmap = BitmapFactory.decodeFile(path)
        val msg = WXMediaMessage(WXImageObject(bitmap))
        // The height scales with the width using integer division: a 1080×1920 picture gives a
        // 150×266 thumbnail.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.height / bitmap.width, true))
        val req = SendMessageToWX.Req()
        // The timestamp gives each request its own transaction id.
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        req.scene = if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
