package app.helper

import android.content.Context
import elvibex.office.viewer.filereader.base.ProApplication

/** A tool was opened: the home hears that its tags may have changed. */
object ToolBadgeTracker {
    @JvmStatic
    fun record(context: Context) {
        ProApplication.getInstance()?.badgeChanged?.value = true
    }
}
