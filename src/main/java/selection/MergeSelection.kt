package selection

import app.cache.model.FileModel

/** The PDFs chosen to be merged, in the order chosen; the merge screen takes them from here. */
object MergeSelection {
    val files = ArrayList<FileModel>()
}
