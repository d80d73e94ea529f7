package elvibex.office.viewer.filereader.data.util

import app.cache.model.FileModel

object FileListUtil {
    /** The files still on storage, the last opened first. */
    @JvmStatic
    fun filter(files: List<FileModel>): ArrayList<FileModel> =
        files.filter { it.isValid() }.sortedWith(SortByOpenedTimeDesc).let { ArrayList(it) }
}
