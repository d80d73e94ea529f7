/*
 * Permanently empties the given recycle-bin entries: their database records are removed first,
 * then each stored copy at originalPath is deleted.
 */
package elvibex.office.viewer.filereader.utils

import strings.StringLookup as StringDecoder
import app.cache.repo.DBDataRepo
import logging.Logger as AppLog
import app.cache.model.FileModel
import android.content.Context
import java.io.File
import click.ClickUtils
import app.editlog.Analytics

suspend fun deleteRecycleBinFiles(context: Context, fileModels: List<FileModel>) {
    try {
        DBDataRepo.getInstance(context)
            .removeRecycleFiles(fileModels)

        fileModels.forEach {
            // Days are capped at 30 for the event name, e.g. 45 remaining days gives the suffix
            // 30d and 12 gives 12d.
            val days = (it.remainingDays()).coerceAtMost(30)
            Analytics.logEvent(StringDecoder.decode("", "")+"${days}d")
            ClickUtils.deleteFile(context, File(it.originalPath))
        }
    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }
}
