/*
 * Deletes a list of files, clears them from the load-file and DB repositories, announces each
 * deleted path, then reports back on the main thread. The change flags are raised before the
 * delete is tried, so they stay set even if deletion fails. After a successful delete, repository
 * cleanup and path notifications run on the IO dispatcher, and only after that does the callback
 * run on Main, optionally finishing the activity.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import app.cache.repo.DBDataRepo
import lib.common.base.activity.BaseActivity
import logging.Logger as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.cache.model.FileModel
import click.ClickUtils

internal suspend fun afterDeleteFilesWithCallback(
    activity: BaseActivity,
    fileModelList: List<FileModel>,
    callback: (List<FileModel>) -> Unit,
    isFinishPage: Boolean
) {
    try {
        // Mark the file lists as changed so they reload
        FileChangeFlags.allFilesChanged = true
        FileChangeFlags.recentFilesChanged = true
        FileChangeFlags.favoriteFilesChanged = true
        FileChangeFlags.savedPagesChanged = true
        FileChangeFlags.homeChanged = true
        // On a failed delete the callback gets an empty list, and no repository cleanup,
        // notification or finish happens.
        if (!ProcessFileUtil.deleteFiles(activity, fileModelList)) {
            callback.invoke(ArrayList())
            return
        }
        withContext(Dispatchers.IO) {
            // Repository removal and notifications have separate try blocks, so a repository
            // failure still lets each path be notified.
            try {
                LoadFileRepo.getInstance(activity).deleteFileList(fileModelList)
                DBDataRepo.getInstance(activity).removeFavoriteFile(fileModelList)
                DBDataRepo.getInstance(activity).removeRecentFile(fileModelList)
                DBDataRepo.getInstance(activity).removeSavePageFile(fileModelList)
            } catch (e: Throwable) {
                AppLog.logError(StringDecoder.decode("", ""), e)
            }
            try {
                for (fileModel in fileModelList) {
                    ClickUtils.notifyFileDeleted(activity, fileModel.path)
                }
            } catch (e: Throwable) {
                AppLog.logError(StringDecoder.decode("", ""), e)
            }
        }
        withContext(Dispatchers.Main) {
            try {
                callback.invoke(ArrayList<FileModel>(fileModelList))
                if (isFinishPage) {
                    activity.finish()
                }
            } catch (e: Throwable) {
                AppLog.logError(StringDecoder.decode("", ""), e)
            }
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }
}
