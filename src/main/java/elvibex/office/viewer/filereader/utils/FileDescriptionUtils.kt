package elvibex.office.viewer.filereader.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import app.editlog.FormatUtils

/** The line under a file's name: its date and its size. */
object FileDescriptionUtils {

    fun formatDate(context: Context, timestamp: Long): String = FormatUtils.formatDate(context, timestamp)

    /** [date], [separator], [size]; the other way round in a right-to-left layout. */
    fun buildDescription(context: Context, date: String, size: String, separator: String): String =
        FormatUtils.formatLocalized(context, date, size, separator)

    fun join(context: Context, date: String, size: String, separator: String): String =
        buildDescription(context, date, size, separator)

    fun buildHint(context: Context, date: String, size: String, separator: String): String =
        buildDescription(context, date, size, separator)

    /** A dialog with the file's path, size and date. */
    fun showInfo(context: Context, file: FileModel) {
        AlertDialog.Builder(context)
            .setTitle(file.name)
            .setMessage(
                context.getString(R.string.file_info_path, file.path) + "\n" +
                    context.getString(R.string.file_info_size, FileFormatter.formatSize(context, file.size)) + "\n" +
                    context.getString(R.string.file_info_date, formatDate(context, file.modifiedTime))
            )
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
