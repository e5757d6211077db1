package com.rentano.xiangxun.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout

import com.rentano.xiangxun.R
import com.rentano.xiangxun.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_image) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // A target bound to the row's view: binding the row again cancels the load it still had
        // running, so a recycled row never gets the previous item's picture.
        Glide.with(mContext).asBitmap().load(item).into(object : BitmapImageViewTarget(helper.getView(R.id.iv_1)){
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bmWidth = resource.width
                val bmHeight = resource.height

                val image = helper.getView<ImageView>(R.id.iv_1)
                val width = Utils.getScreenWidth(mContext)

                val scale = width.toFloat() / bmWidth
                var height = bmHeight * scale

                image.layoutParams = LinearLayout.LayoutParams(width, height.toInt())
                image.setImageBitmap(resource)
            }
        })
    }
}
