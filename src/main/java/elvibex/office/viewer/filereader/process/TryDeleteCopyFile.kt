/*
 * Removes a file's record from LoadFileRepo, records the deletion and refreshes DebugTracker, then
 * deletes the file on disk. Its parent folder is deleted too when the grandparent path matches an
 * existing directory under the app base dir. Any Throwable is logged rather than rethrown.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.utils.debug.DebugTracker
import logging.Logger as AppLog
import host.ConvertHost
import storage.AppDirs
import util.ClickUtils
import java.io.File

fun tryDeleteCopyFile(activity: ConvertHost, filePath: String) {
    // 删除文件记录
    try {
        // removeFile returns the removed model or null; on null only the record and tracker steps
        // run and nothing is deleted from disk.
        val fileModel = LoadFileRepo.getInstance(activity).removeFile(filePath)
        LoadFileRepo.getInstance(activity).recordDeletion(filePath)
        DebugTracker.instance.update(activity)

        // 删除文件
        fileModel?.let {
            val file = it.getFile()
            val parentFile = file.parentFile
            val fileDecryFile = parentFile?.parentFile
            ClickUtils.deleteFile(activity, file)
            val basePath = AppDirs.getBaseDir(activity)
            val encry = File(basePath, StringDecoder.decode("", ""))
            // 上两级目录就是该目录时，连同所在的父目录一起删除
            if (encry.exists() && fileDecryFile?.path == encry.path && parentFile != null) {
                ClickUtils.deleteFile(activity, parentFile)
            }
        }
    } catch (e: Throwable) {
        AppLog.logException(StringDecoder.decode("", ""), e)
    }
}
