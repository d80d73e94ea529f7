package S

import android.app.Application
import android.content.Context

/** The running app, as the document opener holds it once the app has started. */
class Preferences(val application: Application) {
    /** The app, as the scan's page cache names it. */
    val app: Application get() = application

    /** Whether the scan's AI filter runs here: it runs on a server, so it does wherever the app runs. */
    fun isSupported(context: Context): Boolean = true
}
