/*
 * Checks the about dialogs. The one shown at launch opens a website through a view intent, the
 * plain one only closes, and the action one shows a toast when no app can open its link.
 */
package np

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.example.comicreader.launchMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AboutDialogsTest {

    /**
     * Clicks the latest dialog's positive button, then idles the main looper so whatever the click
     * posts runs before asserting.
     */
    private fun tapButton(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun launchShowsAboutDialogWhoseButtonOpensTheWebsite() {
        val activity = launchMainActivity()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("示例团队制作", shadowOf(dialog).title)
        assertEquals("示例团队信息科技开源制作！", shadowOf(dialog).message)
        assertEquals("跳转官网", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)

        tapButton()
        // The website button must start a VIEW intent carrying the site address.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://studio.example"), started.data)
    }

    @Test
    fun plainDialogButtonOnlyCloses() {
        val activity = launchMainActivity()
        // Clearing what launch started keeps the null check below about this dialog alone.
        shadowOf(activity).clearNextStartedActivities()
        AboutDialogs.showDialog(activity)
        assertFalse(tapButton().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun linkNoAppCanOpenShowsToastInsteadOfCrashing() {
        val activity = launchMainActivity()
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent.
        shadowOf(activity.application).checkActivities(true)
        AboutDialogs.showDialogWithAction(activity)
        tapButton()
        assertEquals("无法打开链接", ShadowToast.getTextOfLatestToast())
    }
}
