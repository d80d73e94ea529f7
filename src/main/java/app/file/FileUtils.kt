/*
 * Derives a display file name from a Uri and checks candidate names for renaming. Name lookup
 * tries resolver columns in turn, then the Uri path; validation returns a numeric code rather than
 * throwing.
 */
package app.file

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import media.UriHelper
import java.io.File

object FileUtils {

    fun getFileNameFromUri(context: Context, uri: Uri?): String? {
        // A null Uri gives an empty string, not null.
        if (uri == null) return ""

        var fileName: String? = null

        // The scheme match is case-sensitive, so only an exact lowercase "content" Uri is queried.
        if (uri.scheme.equals("content", ignoreCase = false)) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME).let {
                        if (it != -1) cursor.getString(it) else null
                    }
                    if (fileName.isNullOrEmpty()) fileName = UriHelper.queryColumn(context, uri, "_display_name")
                    // The data column holds a full path, so only the part after the last slash is
                    // kept, e.g. /sdcard/Download/a.pdf gives a.pdf.
                    if (fileName.isNullOrEmpty()) {
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA).let {
                            if (it != -1) fileName = cursor.getString(it)
                        }
                        val cut = fileName?.lastIndexOf('/') ?: -1
                        if (cut != -1) fileName = fileName?.substring(cut + 1)
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                try {
                    cursor?.close()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        // This fallback runs only on null, including after a swallowed query failure.
        if (fileName == null) {
            fileName = uri.path
            val cut = fileName?.lastIndexOf('/') ?: -1
            fileName = if (cut != -1) fileName?.substring(cut + 1) else fileName
        }
        return fileName
    }

    /**
     * Checks run in order, so a name with an illegal character returns -4 even if it also exceeds
     * 255 UTF-8 bytes.
     */
    fun validateFileName(fileName: String): Int {
        if (fileName.isBlank()) {
            return -1
        }

        if (fileName == "." || fileName == "..") {
            return -2
        }

        val illegal = listOf('"', '*', '/', ':', '<', '>', '?', '\\', '|', 0x7F.toChar())
        for (char in fileName.toCharArray()) {
            if (char in illegal) {
                return -4
            }
        }

        if (fileName.toByteArray().size > 255) {
            return -3
        }

        return 1
    }

    fun hasConflict(renameFile: File, newName: String): Boolean {
        // This is also true when newName is the file's own name.
        return renameFile.exists() && renameFile.parentFile?.let { File(it, newName).exists() } == true
    }
}
