/*
 * Rebuilds the multi-select list after the page resumes, keeping the view model's current
 * selection. ResumeSortCoroutine reloads and sorts the category's files on the IO dispatcher. The
 * non-null files from selectedFiles are placed first and re-marked in the adapter, and the
 * unselected files follow. The resulting displayedFiles list goes to the adapter and the activity
 * callbacks.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import app.cache.model.FileModel
import sorting.FileComparatorFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil as RecentFiles
import elvibex.office.viewer.filereader.data.AppPrefs
import tasks.ActivityRunnable

//页面恢复后重新加载数据
class ResumeLoadCoroutine(private val activity: MultipleFileSelectActivity) {

    suspend fun run(){
        val files = withContext(Dispatchers.IO) { ResumeSortCoroutine(activity).run() }
        val r_select : Collection<FileModel>
        if (activity.getSelectViewModel().selectedFiles.isNotEmpty()) {
            // mapNotNull drops entries with a null file. Files whose isSelected flag is false are
            // also re-added to the adapter's selection.
            r_select = activity.getSelectViewModel().selectedFiles.mapNotNull {
                val file = it.file
                if (file != null && !file.isSelected) {
                    activity.fileAdapter?.addToSelection(file)
                }
                it.file
            }
        } else {
            r_select = emptyList()
        }

        activity.displayedFiles.clear()
        activity.displayedFiles.addAll(r_select)
        // A file in both lists appears twice only if its isSelected flag is false.
        activity.displayedFiles.addAll(files.filter { !it.isSelected })
        activity.fileAdapter?.setFileModels(activity.displayedFiles)
        activity.refreshViews()
        activity.onFilesLoaded(activity.displayedFiles)
        activity.contentView?.post(ActivityRunnable(12, activity))
    }

    private class ResumeSortCoroutine(private val activity: MultipleFileSelectActivity) {

        suspend fun run(): ArrayList<FileModel> {
            val filesByCategory = RecentFiles.getFilesByCategory(
                activity, activity.fileCategory, false
            )
            val sortContentType = AppPrefs.getInstance(activity.applicationContext).getSortContentType()
            val sortOrderType = AppPrefs.getInstance(activity.applicationContext).getSortOrderType()

            // Sorting works on a copy. Any throwable from the comparator is only logged, and the
            // list is returned as it stands.
            val list = ArrayList<FileModel>(filesByCategory)
            try {
                list.sortWith(
                    FileComparatorFactory.FileComparator(
                        sortContentType, sortOrderType
                    )
                )
            } catch (e1: Throwable) {
                Logger.logException("fmusl", e1)
            }
            return list
        }
    }

}
