package elvibex.office.viewer.filereader.utils

import android.content.Context
import elvibex.office.viewer.filereader.R

/** The home page's folder count: the number, then the unit (a space between, or none for compact languages). */
object FileFormatUtil {

    fun format(context: Context, count: Int): String =
        "$count " + context.resources.getQuantityString(R.plurals.folder_unit, count)

    fun formatCompact(context: Context, count: Int): String =
        "$count" + context.resources.getQuantityString(R.plurals.folder_unit, count)
}
