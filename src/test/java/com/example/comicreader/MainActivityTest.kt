/*
 * Provides the shared launch helper and checks what a fresh launch shows: the three buttons, an
 * empty list, the about dialog, and a storage permission request. Denying that request must bring
 * up a toast.
 */
package com.example.comicreader

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Launches MainActivity as the system does; Robolectric has no external storage until one is added. */
fun launchMainActivity(): MainActivity {
    ShadowEnvironment.addExternalDir("storage")
    // setup() drives the activity through create, start and resume, so anything shown or requested
    // at launch has already happened when it returns.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsButtonsAboutDialogAndAsksForStorage() {
        val activity = launchMainActivity()

        assertEquals("选择文件夹", activity.findViewById<Button>(R.id.btnSelectFolder).text)
        assertEquals("选择ZIP文件", activity.findViewById<Button>(R.id.btnSelectFile).text)
        assertEquals("自动翻页", activity.findViewById<Button>(R.id.btnAutoPage).text)
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        // At this point the latest alert dialog is the one shown during launch.
        assertEquals("示例团队制作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertTrue(request.requestedPermissions.toList().containsAll(listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)))

        // Every requested permission is reported as denied, passing back the same code 100 as the
        // system would.
        activity.onRequestPermissionsResult(100, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("需要存储权限才能访问漫画文件", ShadowToast.getTextOfLatestToast())
    }
}
