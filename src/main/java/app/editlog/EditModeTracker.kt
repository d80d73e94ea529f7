package app.editlog

import android.content.Context

/**
 * The editor's edit state while it is open: its mode 0 nothing done, 1 editing, 2 the document has
 * changes not yet saved; [pending]/[queued] are the text editor's one-shot flags.
 */
object EditModeTracker {
    @JvmField
    var pending = false

    @JvmField
    var queued = false

    private var mode = 0

    @JvmStatic
    fun setMode(mode: Int) {
        this.mode = mode
    }

    /** The document was saved or closed: nothing is left unsaved. */
    @JvmStatic
    fun reset() {
        mode = 0
        pending = false
        queued = false
    }

    @JvmStatic
    fun hasChanges(): Boolean = mode >= 2

    @JvmStatic
    fun logEvent(phase: String) {
        Analytics.logEvent("pdf_edit", phase)
    }

    @JvmStatic
    fun trackToolsEnter(context: Context) {
        Analytics.logEvent("pdf_edit", "tools_enter")
    }
}
