/*
 * Turns storage tree nodes into FileModel entries and sorts them using the default content and
 * order settings.
 */
package elvibex.office.viewer.filereader.pages

import logging.Logger
import app.cache.model.FileModel
import sorting.FileComparatorFactory
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting

internal fun sortedPrivateDataList(list: ArrayList<StorageActivity.FileNode>): ArrayList<FileModel> {
	// Nodes without a file are dropped.
	val tempList = list.mapNotNull { elem ->
		elem.file?.let { file ->
			val model = FileModel.fromFile(file)
			if (file.isDirectory) {
				model.apply {
					// A directory takes its count from the node's children, so 3 children give 3
					// and null children give 0.
					childCount = elem.children?.size?.toLong() ?: 0
				}
			} else {
				model
			}
		}
	}
	val newList = ArrayList(tempList)
	val comparator = FileComparatorFactory.FileComparator(
		SortContentSetting.DEFAULT,
		SortOrderSetting.DEFAULT
	)
	return try {
		newList.apply {
			sortWith(comparator)
		}
	} catch (e: Throwable) {
		newList.also {
			Logger.logError("fmusl", e)
		}
	}
}
