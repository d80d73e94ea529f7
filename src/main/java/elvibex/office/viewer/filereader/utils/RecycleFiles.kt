/*
 * Moves each model into the recycle bin. A free bin path is picked against the current bin list, a
 * record for the bin copy is added, and the original file is deleted. Models whose restore path
 * resolves to null are skipped. Moved models are then removed in one batch from the loaded file
 * list, favorites, recents and saved pages, and returned.
 */
package elvibex.office.viewer.filereader.utils

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.FileProcessor
import app.cache.repo.DBDataRepo
import logging.Logger as AppLog
import app.cache.model.FileModel
import android.content.Context
import java.io.File
import click.ClickUtils

suspend fun recycleFiles(context: Context, fileModels: List<FileModel>): ArrayList<FileModel> {
    val allControlFavoriteFiles = ArrayList<FileModel>()
    val list = ArrayList<FileModel>(LoadFileDataUtil.getRecycleFileList(context))
    fileModels.forEach {
        try {
            val availablePath = RecycleBinUtils.findAvailablePath(it.path, list)
            val originalPath = RecycleBinUtils.resolveRestorePath(context, it, availablePath)
            // A null restore path skips this model, and nothing is recorded or deleted for it.
            if (originalPath != null) {

                if (it.fileType == 1 && it.isLocalFile()) {
                    FileProcessor.process(context, it)
                }

                it.copySuiXiangCacheKey(originalPath)

                val file = File(availablePath)
                // The bin record is a duplicate placed at the bin path, while the model itself
                // keeps its original path for the cleanup below.
                val move = it.duplicate().apply {
                    name = file.name
                    path = availablePath
                }
                move.copySuiXiangCacheKey(originalPath)
                DBDataRepo.getInstance(context).addRecycleFile(move)
                // Added to the working list so that later models in the same batch are checked
                // against this new bin path.
                list.add(move)

                // Delete original path after saving to recycle bin
                ClickUtils.deleteFile(context, it.toFile())
                allControlFavoriteFiles.add(it)
            }
        } catch (e: Throwable) {
            AppLog.logError(StringDecoder.decode("", ""), e)
        }
    }

    try {
        if (allControlFavoriteFiles.size > 0) {
            LoadFileRepo.getInstance(context).deleteFileList(allControlFavoriteFiles)

            DBDataRepo.getInstance(context).removeFavoriteFile(allControlFavoriteFiles)
            DBDataRepo.getInstance(context).removeRecentFile(allControlFavoriteFiles)
            DBDataRepo.getInstance(context).removeSavePageFile(allControlFavoriteFiles)
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

    return allControlFavoriteFiles
}
