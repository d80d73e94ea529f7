/*
 * Hands a copy of the list to the callback and then, if asked, finishes the activity.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import host.ConvertHost
import app.cache.model.FileModel

/**
 * 方法：通知刪除後的回調
 * 功能：執行刪除完成後的回調，並在需要時關閉頁面
 */
internal fun notifyDeleteCallback(callback: (List<FileModel>) -> Unit, fileModelList: List<FileModel>, isFinishPage: Boolean, activity: ConvertHost) {
    try {
        callback.invoke(ArrayList<FileModel>(fileModelList))
        // If the callback throws, the activity is not finished and the error is only logged.
        if (isFinishPage) {
            activity.finish()
        }

    } catch (e: Throwable) {
        AppLog.logError(StringDecoder.decode("", ""), e)
    }

}
