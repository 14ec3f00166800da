/*
 * Lets the user open a comic either as a folder of images or as a ZIP archive, and shows the
 * resulting image paths as a vertical list. Button taps launch system pickers with distinct
 * request codes, and onActivityResult routes the returned URI one of two ways. A folder URI is
 * turned into a filesystem path, walked and sorted by leading number. A ZIP URI is copied into the
 * cache and extracted into a scratch folder. Both paths end in updateImageList, which stores the
 * paths and installs a fresh ImageAdapter, while a third button drives AutoPageHelper on the same
 * RecyclerView.
 */
package com.example.comicreader

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.Settings
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import np.u58f

class MainActivity : AppCompatActivity() {

    /**
     * Request codes let onRequestPermissionsResult and onActivityResult tell which request a
     * callback answers; they only need to differ from one another.
     */
    private val REQUEST_CODE_PERMISSIONS = 100
    private val REQUEST_CODE_FOLDER = 101
    private val REQUEST_CODE_FILE = 102

    private lateinit var recyclerView: RecyclerView
    private lateinit var btnSelectFolder: Button
    private lateinit var btnSelectFile: Button
    private lateinit var btnAutoPage: Button
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var autoPageHelper: AutoPageHelper

    /**
     * The last list passed to updateImageList; it is replaced whole on every load and never
     * appended to.
     */
    private var currentImagePaths: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        u58f.ށ(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initViews()
        requestPermissions()
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.recyclerView)
        btnSelectFolder = findViewById(R.id.btnSelectFolder)
        btnSelectFile = findViewById(R.id.btnSelectFile)
        btnAutoPage = findViewById(R.id.btnAutoPage)

        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts empty so the RecyclerView has an adapter before any comic is chosen;
        // updateImageList later installs a new adapter rather than changing this one.
        imageAdapter = ImageAdapter(emptyList())
        recyclerView.adapter = imageAdapter

        // 初始化自动翻页助手
        autoPageHelper = AutoPageHelper(recyclerView)

        btnSelectFolder.setOnClickListener { selectFolder() }
        btnSelectFile.setOnClickListener { selectZipFile() }

        // 自动翻页按钮点击事件
        btnAutoPage.setOnClickListener {
            showAutoPageDialog()
        }
    }

    // 显示自动翻页设置对话框
    private fun showAutoPageDialog() {
        val options = arrayOf(
            "开启自动翻页",
            "设置翻页间隔",
            "关闭自动翻页"
        )

        // Read once when the dialog is built, so both handlers compare against this snapshot.
        // Option 0 only starts paging and option 2 only stops it when the snapshot allows, and the
        // button label changes only on those transitions.
        val currentState = autoPageHelper.isAutoPaging()

        AlertDialog.Builder(this)
            .setTitle("自动翻页设置")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> { // 开启自动翻页
                        if (!currentState) {
                            autoPageHelper.startAutoPage()
                            btnAutoPage.text = "关闭自动翻页"
                            Toast.makeText(this, "自动翻页已开启", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "自动翻页已在运行", Toast.LENGTH_SHORT).show()
                        }
                    }
                    1 -> { // 设置翻页间隔
                        showIntervalDialog()
                    }
                    2 -> { // 关闭自动翻页
                        if (currentState) {
                            autoPageHelper.stopAutoPage()
                            btnAutoPage.text = "自动翻页"
                            Toast.makeText(this, "自动翻页已关闭", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "自动翻页未开启", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            .create().show()
    }

    // 显示间隔设置对话框
    private fun showIntervalDialog() {
        val intervals = arrayOf("3秒", "5秒", "8秒", "10秒")
        // Matched to the labels by index, so choosing "5秒" (index 1) passes 5000L to
        // setScrollInterval.
        val intervalValues = arrayOf(3000L, 5000L, 8000L, 10000L)

        AlertDialog.Builder(this)
            .setTitle("选择翻页间隔")
            .setItems(intervals) { _, which ->
                autoPageHelper.setScrollInterval(intervalValues[which])
                Toast.makeText(this, "翻页间隔已设置为 ${intervals[which]}", Toast.LENGTH_SHORT).show()
            }
            .create().show()
    }

    private fun requestPermissions() {
        val permissions = mutableListOf<String>()

        // Each storage permission is added only if it is not yet granted, so an app that already
        // holds both sends no runtime request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // On R and later, MANAGE_EXTERNAL_STORAGE is granted in Settings, not by a runtime request,
        // so that screen is opened when the app is not already the external storage manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // 需要特殊权限处理
                startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
            }
        }

        // An empty list means there is nothing to ask for; otherwise the answer arrives in
        // onRequestPermissionsResult under REQUEST_CODE_PERMISSIONS.
        if (permissions.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE_PERMISSIONS)
        }
    }

    private fun selectFolder() {
        // From R on, a document tree is requested, and loadImagesFromFolder reads its id with
        // getTreeDocumentId; older versions go through ACTION_OPEN_DOCUMENT instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            }
            startActivityForResult(intent, REQUEST_CODE_FOLDER)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "resource/folder"
            }
            startActivityForResult(intent, REQUEST_CODE_FOLDER)
        }
    }

    private fun selectZipFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/zip"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(intent, REQUEST_CODE_FILE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // One denied entry is enough to show the warning. An empty result array, as when the
            // request is interrupted, counts as all granted and shows nothing, and the picker
            // buttons stay usable either way.
            val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (!allGranted) {
                Toast.makeText(this, "需要存储权限才能访问漫画文件", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker, a missing intent or a null URI is ignored without any message.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CODE_FOLDER -> {
                    val folderUri = data.data
                    folderUri?.let {
                        loadImagesFromFolder(it)
                    }
                }
                REQUEST_CODE_FILE -> {
                    val fileUri = data.data
                    fileUri?.let {
                        handleZipFile(it)
                    }
                }
            }
        }
    }

    private fun loadImagesFromFolder(folderUri: Uri) {
        try {
            // A file:// URI is the folder's path; a document tree on primary storage
            // ("primary:Comics") lies under the external storage directory.
            val folderPath = if (folderUri.scheme == "file") folderUri.path
                else "${Environment.getExternalStorageDirectory()}/${DocumentsContract.getTreeDocumentId(folderUri).substringAfter(":")}"
            folderPath?.let { realPath ->
                val imagePaths = getImageFilesFromFolder(realPath)
                updateImageList(imagePaths)
            }

        } catch (e: Exception) {
            // Any failure, including getTreeDocumentId rejecting a URI that is not a tree, ends
            // here as a toast with no list change.
            Toast.makeText(this, "加载文件夹失败: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun handleZipFile(fileUri: Uri) {
        try {
            // The archive is copied first because ZipUtils.extractZip takes a file path, not a
            // URI; the copy always goes to the same cache file, so each archive overwrites the
            // previous one.
            val zipPath = copyUriToCacheFile(fileUri)
            zipPath?.let {
                val extractDir = File(cacheDir, "temp_zip_extract")
                extractDir.mkdirs()

                // 清理之前的解压文件
                extractDir.deleteRecursively()
                // Recreated after deletion so extraction starts from an empty folder; without the
                // clear, files from an earlier archive would remain next to the new ones.
                extractDir.mkdirs()

                // Whatever list extractZip returns is shown as is, in its order, without the
                // folder path's sorting.
                val extractedPaths = ZipUtils.extractZip(it, extractDir.absolutePath)
                updateImageList(extractedPaths)
            }
        } catch (e: Exception) {
            Toast.makeText(this, "处理ZIP文件失败: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun updateImageList(imagePaths: List<String>) {
        currentImagePaths = imagePaths
        // The adapter swap and toast run on the UI thread; when called from the main thread, as
        // both loaders here are, this runs at once.
        runOnUiThread {
            imageAdapter = ImageAdapter(currentImagePaths)
            recyclerView.adapter = imageAdapter
            Toast.makeText(this, "加载了 ${currentImagePaths.size} 张图片", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getImageFilesFromFolder(folderPath: String): List<String> {
        val folder = File(folderPath)
        // A missing path or a plain file yields an empty list, which updateImageList still
        // installs, reporting 0 images.
        if (!folder.exists() || !folder.isDirectory) return emptyList()

        // walkTopDown also descends into subfolders, so nested images join the same flat list.
        return folder.walkTopDown()
            .filter { it.isFile && isImageFile(it.name) }
            .map { it.absolutePath }
            .sortedWith(compareBy<String> { getFilePrefixNumber(it) }.thenBy { it })
            .toList()
    }

    private fun isImageFile(fileName: String): Boolean {
        // The part after the last dot, lowercased: "P01.JPG" gives "jpg" and is accepted, while a
        // name with no dot gives "" and is rejected.
        val extension = fileName.substringAfterLast(".", "").lowercase()
        return extension in listOf("jpg", "jpeg", "png", "webp", "gif")
    }

    private fun getFilePrefixNumber(filePath: String): Int {
        val fileName = File(filePath).nameWithoutExtension
        // Only digits at the very start count: "007_cover" gives 7, and "vol3" gives no digits.
        val numberStr = fileName.takeWhile { it.isDigit() }
        // No digits, or more digits than an Int can hold, gives Int.MAX_VALUE, which places that
        // file after every numbered one.
        return numberStr.toIntOrNull() ?: Int.MAX_VALUE
    }

    // 将Uri内容复制到缓存文件，返回该文件路径；出错时提示并返回null
    private fun copyUriToCacheFile(uri: Uri): String? {
        // On failure the toast is shown and null is returned, so handleZipFile skips extraction.
        return try {
            val tempFile = File(cacheDir, "temp_file")
            contentResolver.openInputStream(uri)?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            tempFile.absolutePath
        } catch (e: Exception) {
            Toast.makeText(this, "读取文件失败: ${e.message}", Toast.LENGTH_LONG).show()
            null
        }
    }
}
