/*
 * Unpacks every file of a ZIP archive to disk and returns the ones that are images, so they can be
 * listed as pages.
 */
package com.example.comicreader

import java.io.File
import java.util.zip.ZipFile

object ZipUtils {

    private val imageExtensions = listOf("jpg", "jpeg", "png", "webp", "gif")

    // 解压到destDir（保留压缩包内的路径），按压缩包内顺序返回图片文件的绝对路径；不是ZIP文件时抛出异常
    fun extractZip(zipPath: String, destDir: String): List<String> {
        val imagePaths = mutableListOf<String>()
        ZipFile(zipPath).use { zip ->
            for (entry in zip.entries()) {
                if (entry.isDirectory) continue
                // Entry names keep their folders, so pages/2.jpg becomes destDir/pages/2.jpg, and
                // its parent folders are made before writing.
                val outFile = File(destDir, entry.name)
                outFile.parentFile?.mkdirs()
                zip.getInputStream(entry).use { input ->
                    outFile.outputStream().use { output -> input.copyTo(output) }
                }
                // Non-image entries are still written out. The case-insensitive extension test
                // only decides what is returned, so 1.PNG counts and readme.txt does not.
                if (outFile.extension.lowercase() in imageExtensions) {
                    imagePaths.add(outFile.absolutePath)
                }
            }
        }
        return imagePaths
    }
}
