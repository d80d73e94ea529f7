/*
 * Restores recycle-bin entries by copying each stored copy at originalPath to a destination and
 * checking the copy by size. Only a verified copy leads to deleting the stored copy and its
 * record. Restored models are changed to their new path and time, then returned. Their duplicates
 * are registered with LoadFileRepo in one batch after the loop.
 */
package elvibex.office.viewer.filereader.utils

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import app.cache.repo.DBDataRepo
import logging.Logger as AppLog
import app.cache.model.FileModel
import android.content.Context
import java.io.File
import click.ClickUtils
import elvibex.office.viewer.filereader.filemodule.FileModuleConfig
import storage.SdStorageHelper

suspend fun recoverRecycleBinFiles(fileModels: List<FileModel>, context: Context): ArrayList<FileModel> {
    val list = ArrayList<FileModel>(fileModels.size)
    try {
        val listNeedToAdd = ArrayList<FileModel>(fileModels.size)
        fileModels.forEach {
            // This try covers one entry, so a failed restore is logged and the remaining entries
            // still run.
            try {
                val originalFile = File(it.path)
                val sdRoot = FileUtils.getExternalSdCardPath(context).orEmpty()
                // Paths on a valid SD card are redirected to a subfolder of the recovery directory
                // that keeps only the file name; other entries go back to their own path.
                var file = if (SdStorageHelper.isInSdStorage(it.path, sdRoot) && !SdStorageHelper.isSdRootInvalid(sdRoot)) {
                    val recoveryDir = File(FileModuleConfig.getRecoveryDir(), StringDecoder.decode("", ""))
                    if (!recoveryDir.exists()) {
                        recoveryDir.mkdirs()
                    }
                    File(recoveryDir, it.name)
                } else {
                    originalFile
                }
                // copyTo does not overwrite by default and throws if the target exists, so a free
                // name is chosen first.
                if (file.exists()) {
                    file = RecycleBinUtils.getAvailableFile(file)
                }
                var success = false
                try {
                    File(it.originalPath).copyTo(file)
                    val restoredFile = file
                    if (restoredFile.exists()) {
                        val restoredFileLength = restoredFile.length()
                        val orgFileLength = File(it.originalPath).length()
                        // A copy counts as restored only when its length equals the stored copy's
                        // length.
                        if (restoredFileLength == orgFileLength) {
                            success = true
                        }
                    }
                } catch (e: Throwable) {
                    // Removes a partial target left by a failed copy.
                    if (file.exists()) {
                        ClickUtils.deleteFile(context, file)
                    }
                    AppLog.logError(StringDecoder.decode("", ""), e)
                }

                if (success) {
                    val lastModified = it.lastModified
                    // Only restore timestamps later than one year after the epoch
                    if (lastModified > 365L * 24 * 60 * 60 * 1000) {
                        try {
                            if (file.exists()) {
                                file.setLastModified(lastModified)
                            }
                        } catch (e: Throwable) {
                            AppLog.logError(StringDecoder.decode("", ""), e)
                        }
                    }
                    // The stored copy and its record are removed only after a verified copy, so a
                    // failed restore leaves the entry in the bin.
                    ClickUtils.deleteFile(context, File(it.originalPath))
                    DBDataRepo.getInstance(context).removeRecycleFiles(listOf(it))
                    it.path = file.absolutePath
                    // Read back from disk, so the model holds the time the filesystem actually
                    // kept.
                    it.lastModified = file.lastModified()
                    listNeedToAdd.add(it.duplicate().apply {
                        name = file.name
                    })
                    list.add(it)
                }
            } catch (e: Throwable) {
                AppLog.logError(StringDecoder.decode("", ""), e)
            }
        }
        if (listNeedToAdd.size > 0) {
            LoadFileRepo.getInstance(context).createFilesList(listNeedToAdd)
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }
    return list
}
