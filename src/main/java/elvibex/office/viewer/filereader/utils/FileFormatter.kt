package elvibex.office.viewer.filereader.utils

import android.content.Context
import android.text.format.Formatter

object FileFormatter {

    /** A file size in the units the system shows (KB, MB, ...). */
    fun formatSize(context: Context, size: Long): String = Formatter.formatFileSize(context, size)
}
