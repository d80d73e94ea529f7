package lib.pdfeditor

/** What the reader keeps for the document open; a new open empties it (app.pdf.ActionRunnable's last branch). */
object SharedCache {
    @JvmField
    val entries = HashMap<Any, Any>()
}
