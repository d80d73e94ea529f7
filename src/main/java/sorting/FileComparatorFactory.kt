package sorting

import app.cache.model.FileModel
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting

object FileComparatorFactory {

    /**
     * Folders before files; then by name (ignoring case), date or size, the way [order] says. Equal
     * dates and sizes fall back to the name.
     */
    class FileComparator(
        private val content: SortContentSetting,
        private val order: SortOrderSetting
    ) : Comparator<FileModel> {

        override fun compare(a: FileModel, b: FileModel): Int {
            val folderA = a.isFolder()
            if (folderA != b.isFolder()) return if (folderA) -1 else 1
            val byName = a.name.compareTo(b.name, ignoreCase = true)
            val result = when (content) {
                SortContentSetting.NAME -> byName
                SortContentSetting.DATE -> a.modifiedTime.compareTo(b.modifiedTime).takeIf { it != 0 } ?: byName
                SortContentSetting.SIZE -> a.size.compareTo(b.size).takeIf { it != 0 } ?: byName
            }
            return if (order == SortOrderSetting.ASCENDING) result else -result
        }
    }
}
