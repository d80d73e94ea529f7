package media

import android.content.Context
import android.net.Uri

object UriHelper {

    /** The first row's value of [column] for a content [uri], or null. */
    fun queryColumn(context: Context, uri: Uri, column: String): String? =
        try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(column)
                if (index != -1 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Throwable) {
            null
        }
}
