/*
 * Provides helpers for copying streams, writing text, resolving display names from Uris and
 * validating names. The two suspending writers switch to the IO dispatcher, so callers may use
 * them from the main thread, while the rest run on the calling thread. getFileName uses
 * isContentUri to decide whether to query the content resolver before falling back to the Uri
 * path. checkFileName reports problems as negative codes instead of exceptions.
 */
package com.zaldadex.pdfscanner.baselib.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.nio.charset.StandardCharsets

/**
 * 文件工具类
 */
object FileUtil {
    /**
     * Copies in 1024-byte chunks until read returns end of stream, creating the target if absent;
     * it also closes the given input stream, so callers must not reuse it. Read or write failures
     * propagate, and only errors while closing are printed.
     */
    suspend fun copyFile(inputStream: InputStream, desFile: File) {
        withContext(Dispatchers.IO) {
            if (!desFile.exists()) {
                desFile.createNewFile()
            }
            var out: FileOutputStream? = null
            try {
                out = FileOutputStream(desFile)
                val bytes = ByteArray(1024)
                var length: Int
                while (inputStream.read(bytes).also { length = it } > 0) {
                    out.write(bytes, 0, length)
                }
            } finally {
                try {
                    inputStream.close()
                    out?.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Deleting and recreating the file makes the append-mode stream start empty, so the content
     * replaces any old data; missing parent folders are created first. Failures are printed and
     * swallowed, so callers cannot tell whether the write succeeded.
     */
    suspend fun writeStringToFile(file: File, content: String) = withContext(Dispatchers.IO) {
        var fos: FileOutputStream? = null
        try {
            val folder = file.parentFile
            if (folder?.exists() == false) {
                folder.mkdirs()
            }
            file.delete()
            file.createNewFile()
            fos = FileOutputStream(file, true)
            fos.write(content.toByteArray())
            fos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        } finally {
            fos?.close()
        }
    }

    /**
     * Tries the display-name column, then DocumentFile's name, then the last segment of the data
     * column; if the result is still null, it takes the last segment of the Uri path, e.g.
     * /docs/scan.pdf gives scan.pdf. A null Uri yields an empty string.
     */
    fun getFileName(context: Context, uri: Uri?): String? {
        if (uri == null) return ""

        var result: String? = null

        if (isContentUri(uri)) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index != -1) {
                        result = cursor.getString(index)
                    }

                    if (result.isNullOrEmpty()) {
                        result = DocumentFile.fromSingleUri(context, uri)?.name
                    }

                    if (result.isNullOrEmpty()) {
                        val index2 = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (index2 != -1) {
                            result = cursor.getString(index2)
                        }
                        if (result != null) {
                            val cut = result.lastIndexOf('/')
                            if (cut != -1) {
                                result = result.substring(cut + 1)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                try {
                    cursor?.close()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        if (result == null) {
            result = uri.path
            if (result != null) {
                val cut = result.lastIndexOf('/')
                if (cut != -1) {
                    result = result.substring(cut + 1)
                }
            }
        }

        return result
    }

    /**
     * Returns -1 for blank, -2 for . or .., -4 for a reserved character, -3 beyond 255 UTF-8
     * bytes, else 1; e.g. a:b gives -4.
     */
    fun checkFileName(fileName: String): Int {
        if (fileName.isBlank()) return -1

        if (".".equals(fileName) || "..".equals(fileName)) return -2

        val illegalCharArray = charArrayOf('\"', '*', '/', ':', '<', '>', '?', '\\', '|', '\u007F')
        for (c in illegalCharArray) {
            if (fileName.contains(c)) {
                return -4
            }
        }

        val fileNameBytes = fileName.toByteArray(StandardCharsets.UTF_8)
        if (fileNameBytes.size > 255) return -3
        return 1
    }

    /**
     * Checks for a sibling named newName; a missing file or one without a parent reports false.
     */
    fun isFileNameTaken(renameFile: File, newName: String): Boolean {
        if (!renameFile.exists()) return false

        val parentFile = renameFile.parentFile
        if (parentFile == null) {
            return false
        } else {
            val newFile = File(parentFile, newName)
            return newFile.exists()
        }
    }

    fun isContentUri(uri: Uri?): Boolean {
        if (uri == null) return false

        // A Uri without a scheme is not a content Uri
        return uri.scheme?.startsWith("content") == true
    }
}
