/*
 * Turns pages on a timer on the main thread. startAutoPage posts pageTurn after one interval. Each
 * run scrolls the list down by its own height and then reposts itself, until stopAutoPage removes
 * it. The flag is only reported back and does not gate anything.
 */
package com.example.comicreader

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView

// 自动翻页：开启后每隔一个间隔把列表向前滚动一屏
class AutoPageHelper(private val recyclerView: RecyclerView) {

    private val handler = Handler(Looper.getMainLooper())
    private var scrollInterval = 5000L
    private var autoPaging = false

    private val pageTurn = object : Runnable {
        override fun run() {
            recyclerView.scrollBy(0, recyclerView.height)
            handler.postDelayed(this, scrollInterval)
        }
    }

    fun isAutoPaging(): Boolean = autoPaging

    fun startAutoPage() {
        autoPaging = true
        handler.postDelayed(pageTurn, scrollInterval)
    }

    fun stopAutoPage() {
        autoPaging = false
        handler.removeCallbacks(pageTurn)
    }

    // 新的间隔从下一次翻页起生效
    fun setScrollInterval(interval: Long) {
        scrollInterval = interval
    }
}
