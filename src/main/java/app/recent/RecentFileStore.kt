/*
 * Returns the loaded files of supported types that have an open time, as a filtered copy.
 */
package app.recent

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo

/** The files opened before, as the index marks them. */
object RecentFileStore {
    @JvmStatic
    val files: List<FileModel>
        get() {
            // Before the application instance exists, this gives an empty list rather than null.
            val app = ProApplication.getInstance() ?: return emptyList()
            return LoadFileRepo.getInstance(app).copyLoadedFiles()
                .filter { LoadFileDataUtil.isSupportedType(it) && it.lastOpenTime > 0L }
        }
}
