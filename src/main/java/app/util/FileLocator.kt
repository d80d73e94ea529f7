package app.util

import android.content.Context

/** The AI filter's request payload as it is sent: the JSON as it is (no envelope is known here). */
object FileLocator {
    @JvmStatic
    fun resolve(context: Context, payload: String): String? = payload
}
