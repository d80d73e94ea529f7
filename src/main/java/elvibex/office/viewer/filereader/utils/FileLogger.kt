package elvibex.office.viewer.filereader.utils

import app.cache.model.FileModel
import lib.common.base.activity.analytics.BaseAnalytics

/** File events for the analytics service, by screen ([page]) and action. */
object FileLogger {
    @JvmStatic
    fun logFileEvent(page: Int, action: Int, fileModel: FileModel) =
        BaseAnalytics.logAppEvent("file_$page", action.toString(), fileModel.type.toString())

    @JvmStatic
    fun logEvent(page: Int, action: Int) = BaseAnalytics.logAppEvent("file_$page", action.toString(), "")
}
