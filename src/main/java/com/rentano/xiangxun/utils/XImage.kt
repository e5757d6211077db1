/*
 * Loads images into ImageViews with Glide and puts the image server address in front of any url
 * that doesn't start with http. Requests go through the application context, so they are not tied
 * to the screen that holds the view.
 */
package com.rentano.xiangxun.utils

import android.widget.ImageView
import com.rentano.xiangxun.App
import com.rentano.xiangxun.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

object XImage {
    fun loadHeadImage(iv: ImageView, url: String?) {
        val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // A null or empty url loads nothing and leaves the view's current image in place.
        if (url != null && url.isNotEmpty()) {
            var pictureUrl = url
            // relative paths are resolved against the image server
            if (!pictureUrl.startsWith("http")) {
                pictureUrl = "http://images.example" + pictureUrl
            }
            Glide.with(App.context).load(pictureUrl).apply(options).into(iv)
        }

    }

    @JvmStatic
    fun loadImage(iv: ImageView, url: String) {
        val options = RequestOptions().error(R.mipmap.zwt)
                .placeholder(R.mipmap.zwt)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        if (url.isNotEmpty()) {
            var pictureUrl = url
            if (!pictureUrl.startsWith("http")) {
                pictureUrl = "http://images.example" + pictureUrl
            }
            Glide.with(App.context).load(pictureUrl).apply(options).into(iv)
        }

    }
    @JvmStatic
    fun loadImage2(iv: ImageView, url: String) {
        // Loads url exactly as given, with no prefix, placeholder or cache option.
        Glide.with(App.context).load(url).into(iv)
    }
}
