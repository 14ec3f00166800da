/*
 * Checks automatic page turning through the button's dialogs, on a reader preloaded with ten
 * pages. Robolectric's paused main looper lets the tests advance the clock in set steps and read
 * the list's scroll offset after each step. Each turn then shows up as one more list height.
 */
package com.example.comicreader

import android.net.Uri
import android.os.Looper
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AutoPageTest {

    private val activity = launchMainActivity()
    private val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
    private val button = activity.findViewById<Button>(R.id.btnAutoPage)

    /**
     * Ten blank PNG pages give the list content to scroll through. They are picked through the
     * folder button the way a user would pick them.
     */
    init {
        val folder = File(activity.filesDir, "comic")
        for (page in 1..10) writePage(File(folder, "$page.png"))
        pick(activity, R.id.btnSelectFolder, Uri.fromFile(folder))
    }

    /** Taps 自动翻页 and picks an item of its dialog; then, with [interval], one of the interval dialog. */
    private fun choose(option: Int, interval: Int? = null) {
        button.performClick()
        // listOfNotNull drops a null interval, so the loop clicks either one dialog item or two.
        // It idles after each click so the next dialog and any toast appear.
        for (which in listOfNotNull(option, interval)) {
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** How far the list has scrolled once the main looper's clock has run for [millis] more (taps move it a few ms too). */
    private fun offsetAfter(millis: Long): Int {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        return list.computeVerticalScrollOffset()
    }

    @Test
    fun startTurnsAPageEveryFiveSecondsUntilStopped() {
        choose(0)
        assertEquals("关闭自动翻页", button.text)
        assertEquals("自动翻页已开启", ShadowToast.getTextOfLatestToast())
        // Nothing turns before the five-second interval is up. The first turn comes at 5000 ms and
        // the next one 5000 ms later, one list height each.
        assertEquals(0, offsetAfter(4000))
        assertEquals(list.height, offsetAfter(1000))
        assertEquals(2 * list.height, offsetAfter(5000))
        choose(0)
        assertEquals("自动翻页已在运行", ShadowToast.getTextOfLatestToast())

        choose(2)
        assertEquals("自动翻页", button.text)
        assertEquals("自动翻页已关闭", ShadowToast.getTextOfLatestToast())
        // Twenty seconds after stopping, the offset has not changed, so the pending turn was
        // removed.
        assertEquals(2 * list.height, offsetAfter(20000))
        choose(2)
        assertEquals("自动翻页未开启", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shorterIntervalTurnsEveryThreeSeconds() {
        choose(1, interval = 0)
        assertEquals("翻页间隔已设置为 3秒", ShadowToast.getTextOfLatestToast())
        choose(0)
        // With item 0 of the interval dialog, 2000 ms shows no turn, 3000 ms shows the first and
        // 6000 ms the second.
        assertEquals(0, offsetAfter(2000))
        assertEquals(list.height, offsetAfter(1000))
        assertEquals(2 * list.height, offsetAfter(3000))
    }
}
