package file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.dialog2.EmptyBinConfirmDialog
import app.dialog2.FileNameDialog
import app.dialog2.Refreshable
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionListener
import logging.Logger
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import host.ConvertHost
import java.io.File

/** Hands files to other apps, and opens them in this one. */
object FileOpenHelper {

    /** The authority of the app's file provider (the manifest's provider). */
    fun authority(activity: Activity): String = activity.applicationInfo.packageName

    /** Offers the files to the apps that take them, through the system's chooser titled [title]. */
    fun shareFiles(activity: Activity, files: List<FileModel>, title: String) {
        try {
            val uris = ArrayList<Uri>()
            for (fileModel in files) {
                if (fileModel.file.exists()) {
                    uris.add(FileProvider.getUriForFile(activity, authority(activity), fileModel.file))
                }
            }
            if (uris.isEmpty()) return
            val intent = if (uris.size == 1) {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            } else {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            }
            intent.type = if (files.size == 1) mimeType(files[0].type) else "*/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, title))
        } catch (e: Throwable) {
            Logger.logError("fohsf", e)
        }
    }

    /**
     * Opens the file at [path] in the app, from the screen [source] for the tool result [from]: it becomes the
     * latest recent file and a PDF opens in the reader ([password] opens a locked one).
     */
    fun openFile(activity: Activity, path: String, source: String, password: String? = null, from: Int = 0) {
        val fileModel = FileModel.fromFile(File(path))
        if (activity is ConvertHost) ProcessFileUtil.openFile(activity, source, fileModel, password, from)
        else if (fileModel.type == 1 && fileModel.file.exists()) PDFPreviewActivity.start(activity, path, password)
    }

    /** Opens the file [uri] names when it is a file on this device; false otherwise. */
    fun openFromUri(activity: Activity, source: String, uri: Uri, original: Uri, finish: Boolean): Boolean {
        val path = uri.path?.takeIf { uri.scheme == "file" && File(it).exists() } ?: return false
        openFile(activity, path, source)
        if (finish) activity.finish()
        return true
    }

    fun mimeType(type: Int): String = when (type) {
        1 -> "application/pdf"
        2 -> "application/msword"
        3 -> "application/vnd.ms-excel"
        4 -> "application/vnd.ms-powerpoint"
        5 -> "text/plain"
        6 -> "image/*"
        7 -> "application/rtf"
        else -> "*/*"
    }

    /** Asks whether [files] go to the recycle bin or are deleted (the delete dialog); [listener] does it. */
    @JvmStatic
    fun deleteFiles(activity: FragmentActivity, files: List<FileModel>, listener: FileActionListener) =
        FileActionDialog.newInstance(files, listener).showRecycleDialog(activity.supportFragmentManager)

    /** A list's selected files, as `app/rate/ActionClickListener` 10 hands them on: [listener] answers the delete dialog. */
    @JvmStatic
    fun handleSelectedFiles(activity: FragmentActivity, files: List<FileModel>, listener: FileActionListener) =
        deleteFiles(activity, files, listener)

    /**
     * Takes [file] out of the recent files; [listener], where it shows them, shows the list again. The recent tab
     * ([EmptyBinConfirmDialog.Callback]) asks first, and takes the files out itself ([removeFiles]).
     */
    @JvmStatic
    fun moveFile(activity: FragmentActivity, file: FileModel, listener: Any?) {
        if (listener is EmptyBinConfirmDialog.Callback) {
            EmptyBinConfirmDialog().also {
                it.items = arrayListOf(file)
                it.confirmListener = listener
            }.showFragment(activity.supportFragmentManager)
            return
        }
        removeFiles(activity, listOf(file))
        (listener as? Refreshable)?.refresh()
    }

    /** Takes [files] out of the recent files. */
    @JvmStatic
    fun removeFiles(context: Context, files: List<FileModel>) {
        DBDataRepo.getInstance(context).removeRecentFile(files)
        files.forEach { it.lastOpenTime = 0L }
    }

    /** Asks the new name of [files]' first (the name dialog); [listener] renames it. */
    @JvmStatic
    fun copyFiles(activity: FragmentActivity, files: List<FileModel>, listener: FileNameDialog.OnNameConfirmListener) {
        FileNameDialog().also {
            it.item = files.first()
            it.listener = listener
        }.showFragment(activity.supportFragmentManager)
    }

    /** Renames [file] to [newName]; [callback] hears whether it worked. */
    @JvmStatic
    fun renameFile(activity: Activity, file: FileModel, newName: String, callback: (Any?) -> Unit) {
        val host = activity as? ConvertHost ?: return callback(false)
        ProcessFileUtil.renameFile(host, file, newName) { callback(it) }
    }

    /** Deletes [files] for good; [callback] hears the files deleted ([isFinishPage]: the screen closes after). */
    @JvmStatic
    fun deleteFiles(activity: Activity, files: List<FileModel>, isFinishPage: Boolean, callback: (Any?) -> Unit) {
        val host = activity as? ConvertHost ?: return
        ProcessFileUtil.deleteFiles(host, files, isFinishPage) { callback(it) }
    }

    /** Opens [file] in the app, a locked PDF asking its password first; false where this screen can't. */
    @JvmStatic
    fun shareFile(activity: Activity, file: FileModel): Boolean {
        val host = activity as? ConvertHost ?: return false
        ProcessFileUtil.openFileWithPasswordCheck(host, file, 0)
        return true
    }

    /** Opens [file] for the tool result [from] (a PDF in the reader). */
    @JvmStatic
    fun shareFileWith(activity: Activity, file: FileModel, from: Int) = openFile(activity, file.path, "", null, from)
}
