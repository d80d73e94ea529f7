package app.tools

/** A tool sheet of another version, as `app/click/ClickDispatcher`'s branch 11 knows it: its confirm button. */
interface ToolSheet {
    fun onConfirm()
}
