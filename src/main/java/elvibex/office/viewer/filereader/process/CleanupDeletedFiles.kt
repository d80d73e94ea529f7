/*
 * Removes already-deleted files from the load-file repository and three DBDataRepo calls, then
 * sends a deletion notice for each path, all on the calling thread.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import app.cache.repo.DBDataRepo
import logging.Logger as AppLog
import host.ConvertHost
import app.cache.model.FileModel
import utils.ClickUtils

internal fun cleanupDeletedFiles(activity: ConvertHost, fileModelList: List<FileModel>) {
    try {
        LoadFileRepo.getInstance(activity).deleteFiles(fileModelList)
        DBDataRepo.a(activity).n(fileModelList)
        DBDataRepo.a(activity).q(fileModelList)
        DBDataRepo.a(activity).r(fileModelList)
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

    // This has its own try, so a repository failure does not skip the notifications; a throw
    // inside the loop stops the remaining paths.
    try {
        for (fileModel in fileModelList) {
            ClickUtils.notifyFileDeleted(activity, fileModel.path)
        }

    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

}
