/*
 * Appends timestamped lines to crash.log under the app cache's crash folder on a background IO
 * coroutine, and keeps that file bounded. Each write goes through getCrashLogFile, which first
 * runs trimCrashLog and then returns the path. trimCrashLog creates the file if it is missing or
 * empties it once it passes about 5000 KB. A line is written only when the file exists afterwards.
 * The enabled flag gates every write.
 */
package com.zaldadex.pdfscanner.loglib

import logging.Logger as LogWriter
import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LogFileHelper {
    /**
     * Turning this off stops logToFile before any coroutine is launched.
     */
    var enabled: Boolean = true           // 是否启用写文件

    /**
     * 写入一行日志到 cache/crash/crash.log（协程后台）
     * 若 [enabled]==false 则直接返回
     */
    fun logToFile(context: Context, content: String) {
        if (!enabled ) return
        // GlobalScope runs the write apart from any caller's lifetime, so callers never wait on
        // disk IO.
        GlobalScope.launch(Dispatchers.IO) {
            val msg = if ("".isEmpty()) content else "$content ()"
            LogWriter.log("LogToFileMSG = $msg")
            var fos: FileOutputStream? = null
            try {
                val crash = getCrashLogFile(context)
                if (crash.exists()) {
                    // Append mode keeps the earlier lines.
                    fos = FileOutputStream(crash, true)
                    val line = "${formatTimestamp()} $msg\n"
                    fos.write(line.toByteArray())
                    fos.flush()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                fos?.close()
            }
        }
    }

    // ===== 工具 =====
    fun formatTimestamp(): String =
        Calendar.getInstance().run {
            "${get(Calendar.YEAR)}-${get(Calendar.MONTH) + 1}-${get(Calendar.DAY_OF_MONTH)} " +
                    "${get(Calendar.HOUR_OF_DAY)}:${get(Calendar.MINUTE)}:${get(Calendar.SECOND)}"
        }

    fun trimCrashLog(context: Context) {
        val crash = File(getCrashDir(context) + "/crash.log")
        if (crash.exists()) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(crash)
                // available() stands in for the file size, and integer division by 1024 gives KB.
                // A 6,000,000-byte file is 5859 KB, so it is deleted and recreated empty.
                if (fis.available() / 1024 > 5000) {  // >5 MB
                    crash.delete()
                    crash.createNewFile()
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                fis?.close()
            }
        } else {
            // A missing file is created here so that the exists() check in logToFile passes.
            crash.createNewFile()
        }
    }

    fun getCrashLogFile(context: Context): File {
        try { trimCrashLog(context) } catch (t: Throwable) { t.printStackTrace() }
        return File(getCrashDir(context) + "/crash.log")
    }

    fun getCrashDir(context: Context): String {
        // The crash folder is created on demand under the application cache directory.
        val dir = File(context.applicationContext.cacheDir.absolutePath + "/crash/")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }
}
