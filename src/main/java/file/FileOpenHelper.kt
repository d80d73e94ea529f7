package file

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.cache.model.FileModel
import logging.Logger

/** Hands files to other apps. */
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
}
