/*
 * Replaces a file's content with a string as UTF-8, creating parent directories first. Append mode
 * acts as an overwrite because the file was just recreated empty; every failure is printed and
 * swallowed, so callers get no signal.
 */
package app.file

import java.io.File
import java.io.FileOutputStream

class WriteFileJob constructor(val file: File, val content: String) {
    fun write() {
        var os: FileOutputStream? = null
        try {
            val dir = file.parentFile
            if (dir != null && !dir.exists()) {
                file.parentFile?.mkdirs()
            }
            file.delete()
            file.createNewFile()
            os = FileOutputStream(file, true)
            os.write(content.toByteArray())
            os.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        } finally {
            os?.close()
        }
    }
}
