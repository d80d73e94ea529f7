package elvibex.office.viewer.filereader.utils

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import java.text.SimpleDateFormat

/** The line under a file's name: its date and its size. */
object FileDescriptionUtils {

    /** [timestamp] as MM/dd/yyyy in the first locale of the resources' configuration. */
    fun formatDate(context: Context, timestamp: Long): String =
        SimpleDateFormat("MM/dd/yyyy", context.resources.configuration.locales[0]).format(timestamp)

    /** [date], [separator], [size]; the other way round in a right-to-left layout. */
    fun buildDescription(context: Context, date: String, size: String, separator: String): String =
        if (context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) size + separator + date
        else date + separator + size

    fun join(context: Context, date: String, size: String, separator: String): String =
        buildDescription(context, date, size, separator)

    /** The options sheet's name for [buildHint]. */
    fun formatLocalized(context: Context, date: String, size: String, separator: String): String = buildHint(context, date, size, separator)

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
