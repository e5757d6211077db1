/*
 * Fades a title bar's background in as the view scrolls. initAlphaTitle stores the views and
 * colours, and each scroll change then recomputes the alpha from the vertical offset.
 */
package com.rentano.xiangxun.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView whose title bar starts transparent and fades in to the given colour as the head
 * image scrolls away beneath it.
 */
class AlphaTitleScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {
    private var title: View? = null
    private var head: View? = null
    private var color = 0
    private var rgb = intArrayOf(0, 0, 0)

    fun initAlphaTitle(title: View, head: View, color: Int, rgb: IntArray) {
        this.title = title
        this.head = head
        this.color = color
        this.rgb = rgb
        // Applies the current offset at once, so the bar is right before any scroll happens.
        fade(scrollY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        fade(t)
    }

    private fun fade(y: Int) {
        val title = title ?: return
        // The fade spans head height minus title height, floored at 1 so the division never hits
        // zero; e.g. 600 - 120 = 480, and y = 240 gives 240*255/480 = 127.
        val range = maxOf((head ?: return).height - title.height, 1)
        val alpha = (y * 255 / range).coerceIn(0, 255)
        // At full opacity the given colour is used as is; below it, rgb's first three entries are
        // combined with the alpha.
        title.setBackgroundColor(if (alpha == 255) color else Color.argb(alpha, rgb[0], rgb[1], rgb[2]))
    }
}
