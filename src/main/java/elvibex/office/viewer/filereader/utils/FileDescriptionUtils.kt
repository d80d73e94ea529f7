package elvibex.office.viewer.filereader.utils

import android.content.Context
import android.view.View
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

    fun buildHint(context: Context, date: String, size: String, separator: String): String =
        buildDescription(context, date, size, separator)
}
