/*
 * Restores recycle-bin entries by copying each recyclePath back to its original path, or to a
 * folder inside the recycle bin for paths on a separate SD card. Each entry sits in its own try,
 * so a failure skips only that entry and leaves it in the bin and database. Restored entries are
 * then loaded through LoadFileRepo on the IO dispatcher, and their new paths are passed to
 * RecycleBin.delete. Returns the restored models, updated in place with their new path and
 * timestamp.
 */
package app.editlog

import android.content.Context
import android.os.Environment
import app.cache.RecycleBin
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.io.SdCardHelper
import app.loadfile.LoadFileRepo
import app.loadfile.loadFiles
import logging.Logger
import app.media.MediaStoreHelper
import strings.StringLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun recoverRecycleBinFiles(context: Context, recycleFiles: List<FileModel>): ArrayList<FileModel> {
    val files = ArrayList<FileModel>(recycleFiles.size)
    try {
        val deleteFiles = ArrayList<FileModel>(recycleFiles.size)
        for (recycleFile in recycleFiles) {
            try { // outside On-storage path (specially handle)
                var target = File(recycleFile.path)
                val sdCardPath = SdCardHelper.sdCardPath(context) ?: ""
                val mainRoot = recycleFile.path
                // Redirects only when a card path is known, the file lies under it, and the
                // primary external storage directory does not end with that path. A null card path
                // becomes empty, which turns this off.
                if (sdCardPath.isNotEmpty() && mainRoot.startsWith(sdCardPath) && !Environment.getExternalStorageDirectory().absolutePath.endsWith(sdCardPath, true)) {
                    val parent = File(RecycleBin.instance.getPath(), StringLookup.lookup("", ""))
                    if (!parent.exists()) parent.mkdirs()
                    target = File(parent, recycleFile.name)
                }

                // copyTo does not overwrite by default and would throw on an existing file, so a
                // clashing target is swapped for the name FileRenamer.uniqueFile returns.
                if (target.exists()) {
                    target = FileRenamer.uniqueFile(target)
                }
                val recoverPath = File(recycleFile.recyclePath)
                try {
                    recoverPath.copyTo(target)
                    // A missing copy, or one whose length differs from the source, skips the entry
                    // silently: it stays in the bin and the database, and it is not returned.
                    if (!target.exists() || target.length() != recoverPath.length()) {
                        continue
                    }
                } catch (e: Throwable) {
                    // A copy that failed midway may have left a partial target, so that file is
                    // rescanned before the entry is skipped.
                    if (target.exists()) {
                        MediaStoreHelper.scan(context, target)
                    }
                    Logger.error(StringLookup.lookup("", ""), e)
                    continue
                }
                val lastModified = recycleFile.lastModified
                // only restore a plausible timestamp (later than one year after the epoch)
                if (lastModified > 31536000000L) {
                    try {
                        if (target.exists()) {
                            target.setLastModified(lastModified)
                        }
                    } catch (e: Throwable) {
                        Logger.error(StringLookup.lookup("", ""), e)
                    }
                }
                // Rescans the bin-side source path, then removes only this entry from the
                // database.
                MediaStoreHelper.scan(context, recoverPath)
                DBDataRepo
                    .getInstance(context)
                    .removeRecycleFiles(listOf(recycleFile))
                // Mutates the caller's model. Only the copy queued for loading and deletion also
                // takes target's name; the returned model keeps its old name.
                recycleFile.path = target.absolutePath
                recycleFile.lastModified = target.lastModified()
                val copyRecycleFile = recycleFile.copy()
                copyRecycleFile.name = target.name

                deleteFiles.add(copyRecycleFile)
                files.add(recycleFile)
            } catch (e: Throwable) {
                Logger.error(StringLookup.lookup("", ""), e)
            }
        }

        if (deleteFiles.size > 0) {
            val fileRepo = LoadFileRepo.create(context)
            // Suspends the caller until loadFiles finishes on the IO dispatcher.
            withContext(Dispatchers.IO) {
                loadFiles(deleteFiles, fileRepo)
            }

            try {
                val paths = ArrayList<String>(deleteFiles.size)
                for (deleteFile in deleteFiles) {
                    paths.add(deleteFile.path)
                }
                // A failure here is only printed, and the list of restored models is still
                // returned.
                RecycleBin.instance.delete(context, paths)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    } catch (e: Throwable) {
        // Any other failure ends the loop early and returns the entries restored so far.
        Logger.error(StringLookup.lookup("", ""), e)
    }
    return files
}
