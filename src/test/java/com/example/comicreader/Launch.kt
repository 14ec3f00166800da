/*
 * Uses the same launch and pick helpers as the tests, so a real comic goes through the activity's
 * picker handling exactly as it does there.
 */
package com.example.comicreader

import android.net.Uri
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start, not a test: `mvn -q test -Dtest=Launch -Dcomic=PATH` launches MainActivity, picks the
 * comic folder or .zip at PATH as the system picker would, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {

    @Test
    fun open() {
        // The path is made absolute so Uri.fromFile gives a full file URI. With no comic property,
        // the run stops with the message shown.
        val comic = File(System.getProperty("comic") ?: error("name a comic folder or .zip: -Dcomic=PATH")).absoluteFile
        val activity = launchMainActivity()
        val uri = Uri.fromFile(comic)
        // The content resolver is told to serve the file's bytes for this URI, so a ZIP pick can
        // read it.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { comic.inputStream() }
        // A directory goes through the folder button; anything else goes through the file button.
        pick(activity, if (comic.isDirectory) R.id.btnSelectFolder else R.id.btnSelectFile, uri)

        for (id in listOf(R.id.btnSelectFolder, R.id.btnSelectFile, R.id.btnAutoPage)) {
            println("button: " + activity.findViewById<Button>(id).text)
        }
        println("pages listed: " + activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        println("toast: " + ShadowToast.getTextOfLatestToast())
        // Only a dialog that is still showing is printed, so a dismissed one does not appear.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.let {
            println("dialog: " + shadowOf(it).title)
        }
    }
}
