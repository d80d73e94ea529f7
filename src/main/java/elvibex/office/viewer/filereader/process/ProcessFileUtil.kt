package elvibex.office.viewer.filereader.process

import android.content.Context
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import click.ClickUtils
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.File

/** The file screens' file work: open, rename and delete, with the index and the tables kept in step. */
object ProcessFileUtil {

    /** Opens [fileModel]; a PDF whose password state is unknown is checked first. */
    fun openFileWithPasswordCheck(activity: ConvertHost, fileModel: FileModel, action: Int) {
        activity.launch {
            withContext(Dispatchers.IO) { FileProcessor.process(activity, fileModel) }
            openFile(activity, "", fileModel, action = action)
        }
    }

    /** Opens [fileModel], picked for the tool [action]. */
    fun open(activity: ConvertHost, fileModel: FileModel, action: Int) = openFileWithPasswordCheck(activity, fileModel, action)

    /**
     * Opens [fileModel] from the screen [from]: picked for PDF to image (action 3) it opens in that tool's page
     * chooser; otherwise the file becomes the latest recent file, a PDF opens in the reader (in the editor for the
     * tools edit PDF, [action] 1, add text, 2, and sign, 4), Word, Excel, CSV, PowerPoint, TXT and RTF in the office viewer.
     */
    fun openFile(activity: ConvertHost, from: String, fileModel: FileModel, password: String? = null, action: Int = 0) {
        if (!fileModel.file.exists()) return
        if (action == 3) return PDF2ImgConvertActivity.start(activity, fileModel.path, password)
        markFileOpened(fileModel, activity)
        when (fileModel.type) {
            1 -> if (action == 1 || action == 2 || action == 4) PdfEditActivity.start(activity, fileModel.path, password, action)
            else PDFPreviewActivity.start(activity, fileModel.path, password)
            2, 3, 4, 5, 7, 8 -> WPSViewerActivity.start(activity, fileModel.path)
        }
    }

    /** Deletes the files from storage; true when every one is gone. */
    fun deleteFiles(context: Context, fileModelList: List<FileModel>): Boolean {
        var all = true
        for (fileModel in fileModelList) {
            if (!ClickUtils.deleteFile(context, fileModel.file)) all = false
        }
        return all
    }

    /**
     * Deletes the files, takes them out of the index and the tables, then hands the deleted files
     * to [callback] (none when a file could not be deleted) and closes the screen when [isFinishPage].
     */
    fun deleteFiles(
        activity: ConvertHost,
        fileModelList: List<FileModel>,
        isFinishPage: Boolean = false,
        callback: (List<FileModel>) -> Unit
    ) {
        activity.launch { afterDeleteFilesWithCallback(activity, fileModelList, callback, isFinishPage) }
    }

    /**
     * Renames the file to [newName] in its folder; the index, the favorite and recent records follow.
     * [callback] gets false when the name is taken or the rename fails.
     */
    fun renameFile(activity: ConvertHost, fileModel: FileModel, newName: String, callback: (Boolean) -> Unit) {
        activity.launch {
            val renamed = withContext(Dispatchers.IO) {
                try {
                    val oldFile = fileModel.file
                    val newFile = File(oldFile.parentFile, newName)
                    if (newFile.exists() || !oldFile.renameTo(newFile)) {
                        false
                    } else {
                        val newModel = FileModel.fromFile(newFile)
                        DBDataRepo.getInstance(activity).renameFile(fileModel, newModel)
                        val repo = LoadFileRepo.getInstance(activity)
                        repo.removeFile(oldFile.path)
                        repo.upsertLoadedFile(newFile)
                        ClickUtils.notifyFileDeleted(activity, oldFile.path)
                        fileModel.name = newModel.name
                        fileModel.path = newModel.path
                        fileModel.lastModified = newModel.lastModified
                        true
                    }
                } catch (e: Throwable) {
                    Logger.logError("pfurf", e)
                    false
                }
            }
            callback(renamed)
        }
    }

    /** The index takes the recent and favorite records of [fileModels] anew, so that the lists show them as they are now. */
    fun updateFileModels(activity: ConvertHost, fileModels: List<FileModel>) {
        val repo = LoadFileRepo.getInstance(activity)
        val db = DBDataRepo.getInstance(activity)
        val loaded = repo.copyLoadedFiles()
        for (changed in fileModels) {
            val model = loaded.firstOrNull { it.path == changed.path } ?: repo.upsertLoadedFile(changed.file) ?: continue
            model.recentTime = db.getRecentFileTime(model)
            model.favoriteId = db.getFavoriteId(model)
        }
    }
}
