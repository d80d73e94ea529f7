package selection

import app.cache.model.FileModel

/** The PDFs chosen to be merged, in the order chosen; the merge screen takes them from here. */
object MergeSelection {
    val files = ArrayList<FileModel>()

    /** The passwords of the locked ones that the picker already asked, by path. */
    val passwords = HashMap<String, String>()

    fun reset() {
        files.clear()
        passwords.clear()
    }
}
