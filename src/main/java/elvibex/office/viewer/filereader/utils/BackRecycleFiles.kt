/*
 * Moves the given files into the recycle bin by running recycleFiles on the IO dispatcher, then
 * saves the new recycle-bin count in AppPrefs and hands the moved models to onResult.
 * BusyState.isBusy is raised before the work and lowered just before the callback.
 */
package elvibex.office.viewer.filereader.utils

import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import com.zaldadex.pdfedit.relation.ui.base.PdfSdPermissionActivity
import app.cache.model.FileModel
import state.BusyState
import elvibex.office.viewer.filereader.process.ProcessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun backRecycleFiles(activity: PdfSdPermissionActivity, fileModels: List<FileModel>, onResult: (results: List<FileModel>) -> Unit) {
    BusyState.isBusy = true
    ProcessState.isRunning = true
    ProcessState.isScanning = true
    ProcessState.isRefreshing = true
    ProcessState.isRecycling = true
    ProcessState.isRestoring = true
    val recycledFiles = withContext(Dispatchers.IO) {
        recycleFiles(activity, fileModels)
    }
    // Counted after recycling finishes, so the saved count includes the entries just added.
    val recycleFilesCount = LoadFileDataUtil.getRecycleFilesCount(activity)
    AppPrefs.getInstance(activity).saveRecycleFileCount(recycleFilesCount)
    BusyState.isBusy = false
    onResult(recycledFiles)
}
