/*
 * Loads the multi-select page's file list and rebuilds its selection. run sorts the category's
 * files on the IO dispatcher, clears the adapter's selectedModels and the view model's
 * selectedFiles, selects files matching preselectedPath, and for operationType 3 adds each
 * PrivateFileStore entry. It then rebuilds displayedFiles and passes that list to the adapter and
 * the activity callbacks.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import app.cache.model.FileModel
import sorting.FileComparatorFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import privatefiles.PrivateFileStore
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo as FileRepository
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil as RecentFiles
import elvibex.office.viewer.filereader.data.AppPrefs
import tasks.ActivityRunnable
import viewmodel.FileSelectViewModel

//文件选择页数据加载的协程
class LoadDataCoroutine(private val activity: MultipleFileSelectActivity) {

    suspend fun run(){
        val files = withContext(Dispatchers.IO) { LoadDataSortCoroutine(activity).run() }
        // Both selection stores are emptied first, so each load starts fresh instead of stacking
        // on a previous pass.
        activity.fileAdapter?.selectedModels?.clear()
        activity.getSelectViewModel().selectedFiles.clear()
        if (activity.preselectedPath.isNullOrEmpty()) {
            files.forEach { it.isSelected = false }
        } else {
            for (d in files) {
                if (d.path == activity.preselectedPath) {
                    activity.fileAdapter?.addToSelection(d)
                    // Only encrypted files keep the activity's password; other files get null,
                    // which is stored as an empty string.
                    val filePassword = if (d.isEncrypted()) activity.password  else null
                    activity.getSelectViewModel().selectedFiles.add(FileSelectViewModel.SelectedFile().apply {
                        file = d
                        password = filePassword ?: ""
                    })
                }
            }
        }
        if (activity.operationType == 3) {
            val privateFiles = PrivateFileStore.files
            if (privateFiles.isNotEmpty()) {
                for (privateFileModel in privateFiles) {
                    val file = FileRepository.getInstance(activity).findFile(privateFileModel.path)
                    // 更新选中文件列表
                    if (file != null) {
                        activity.fileAdapter?.addToSelection(file)
                    }
                    // This entry is added even when findFile returns null, so selectedFiles may
                    // hold an entry with a null file that the adapter never received.
                    activity.getSelectViewModel().selectedFiles.add(FileSelectViewModel.SelectedFile().apply {
                        this.file = file
                        password = privateFileModel.password
                    })
                }
            }
        }
        activity.displayedFiles.clear()
        // Selected models go first, then only files whose isSelected flag is false. A file appears
        // twice only if it is in selectedModels while its flag is still false.
        activity.fileAdapter?.selectedModels?.let { activity.displayedFiles.addAll(it) }
        activity.displayedFiles.addAll(
            files.filter { !it.isSelected }
        )
        activity.fileAdapter?.setFileModels(activity.displayedFiles)
        activity.onFilesLoaded(activity.displayedFiles)
        // This is posted to the content view's queue, so it runs after this pass, and it does not
        // run at all if contentView is null.
        activity.contentView?.post(ActivityRunnable(12, activity))
        activity.refreshViews()
    }

    private class LoadDataSortCoroutine(private val activity: MultipleFileSelectActivity) {

        suspend fun run(): ArrayList<FileModel> {
            val filesByCategory = RecentFiles.getFilesByCategory(
                activity, activity.fileCategory, true
            )
            val sortContentType = AppPrefs.getInstance(activity.applicationContext).getSortContentType()
            val sortOrderType = AppPrefs.getInstance(activity.applicationContext).getSortOrderType()

            val list = ArrayList<FileModel>(filesByCategory)
            try {
                list.sortWith(
                    FileComparatorFactory.FileComparator(
                        sortContentType, sortOrderType
                    )
                )
            } catch (e1: Throwable) {
                // A throwing comparator is only logged, and the copied list is returned as it
                // stands, so a failed sort does not abort the load.
                Logger.logException("fmusl", e1)
            }
            return list
        }
    }

}
