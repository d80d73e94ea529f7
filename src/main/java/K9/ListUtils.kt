package K9

import app.cache.model.FileModel
import app.editlog.FunnelReporter
import java.io.File

object ListUtils {
    /** True for the kinds of file the app opens. */
    fun isSupported(path: String): Boolean = FileModel.getTypeByName(File(path).name) != 0

    fun report(dedupeKey: String, detail: String, reporter: FunnelReporter, flag: Long) = reporter.report(flag, dedupeKey, detail)
}
