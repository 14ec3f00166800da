/*
 * Checks loading pages from a folder and from a ZIP. Its helpers write real image files and answer
 * a picker the way the system does. Each page image's height marks it, so the order of the list's
 * bitmaps shows the order in which pages were loaded.
 */
package com.example.comicreader

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.awt.image.BufferedImage
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Writes a page image of the given size; its format follows the file's extension. */
fun writePage(file: File, width: Int = 100, height: Int = 100): File {
    file.parentFile.mkdirs()
    // Only a .png extension, in any case, gives PNG; everything else, including .JPG, is written
    // as JPEG. The image is blank, so only its size tells pages apart.
    val format = if (file.extension.lowercase() == "png") "png" else "jpg"
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file)
    return file
}

/** Taps the button and answers the picker it starts as the system would. */
fun pick(activity: Activity, buttonId: Int, uri: Uri?, resultCode: Int = Activity.RESULT_OK) {
    activity.findViewById<Button>(buttonId).performClick()
    // The button must have started an activity for a result. Its intent is handed back with the
    // result so the activity can match it to its request.
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, resultCode, Intent().setData(uri))
    // Idling lets the result handling, and the toasts it posts, finish before the caller asserts.
    ShadowLooper.idleMainLooper()
}

@RunWith(RobolectricTestRunner::class)
class ReadingTest {

    private val activity = launchMainActivity()
    private val list = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Builds an external-storage tree URI; a document id such as primary:Comics names the Comics
     * folder of the external storage added at launch.
     */
    private fun treeUri(documentId: String) =
        DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", documentId)

    @Test
    fun folderPagesShowNestedImagesInNumberOrder() {
        val comics = File(Environment.getExternalStorageDirectory(), "Comics")
        writePage(File(comics, "a/10.png"), height = 20)
        writePage(File(comics, "b/c/2.JPG"), height = 10)
        writePage(File(comics, "cover.jpg"), height = 30)
        File(comics, "notes.txt").writeText("notes")

        pick(activity, R.id.btnSelectFolder, treeUri("primary:Comics"))

        assertEquals("加载了 3 张图片", ShadowToast.getTextOfLatestToast())
        val heights = (0 until list.childCount).map {
            ((list.getChildAt(it) as ImageView).drawable as BitmapDrawable).bitmap.height
        }
        // Heights 10, 20 and 30 mean b/c/2.JPG, a/10.png and cover.jpg. Pages from nested folders
        // come in number order, 2 before 10, with cover.jpg last and notes.txt skipped.
        assertEquals(listOf(10, 20, 30), heights)
    }

    @Test
    fun emptyFolderListsNoneAndCancelledPickerKeepsTheList() {
        File(Environment.getExternalStorageDirectory(), "Empty/notes.txt").apply { parentFile.mkdirs() }.writeText("notes")
        pick(activity, R.id.btnSelectFolder, treeUri("primary:Empty"))
        assertEquals("加载了 0 张图片", ShadowToast.getTextOfLatestToast())

        val adapter = list.adapter
        ShadowToast.reset()
        // A cancelled picker with no data must leave the same adapter in place and show no toast.
        pick(activity, R.id.btnSelectFolder, null, Activity.RESULT_CANCELED)
        assertSame(adapter, list.adapter)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun zipImagesAreExtractedAndListedAndANonZipFails() {
        val zip = File(activity.filesDir, "comic.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            for (name in listOf("pages/1.png", "pages/2.jpg", "readme.txt")) {
                out.putNextEntry(ZipEntry(name))
                // Image entries carry real encoded bytes from writePage, which also leaves copies
                // in filesDir. The text entry carries plain bytes.
                out.write(if (name.endsWith("txt")) "readme".toByteArray() else writePage(File(activity.filesDir, name)).readBytes())
            }
        }
        val zipUri = Uri.parse("content://com.android.providers.downloads.documents/document/1")
        // The activity gets the ZIP's bytes from this stream, which is registered for its URI.
        shadowOf(activity.contentResolver).registerInputStream(zipUri, zip.inputStream())
        pick(activity, R.id.btnSelectFile, zipUri)

        assertEquals("加载了 2 张图片", ShadowToast.getTextOfLatestToast())
        assertEquals(2, list.adapter!!.itemCount)
        // Extraction kept the entry's folder under the cache directory.
        assertTrue(File(activity.cacheDir, "temp_zip_extract/pages/2.jpg").isFile)

        val textUri = Uri.parse("content://com.android.providers.downloads.documents/document/2")
        shadowOf(activity.contentResolver).registerInputStream(textUri, "not a zip".byteInputStream())
        pick(activity, R.id.btnSelectFile, textUri)

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("处理ZIP文件失败: "))
        // A failed ZIP leaves the two pages loaded earlier still listed.
        assertEquals(2, list.adapter!!.itemCount)
    }
}
