package pagedata

import app.cache.model.FileModel

/** The files picked in another version's files tab, which its tools tab counts (`app/ui/handlers/ActionHandler2` 2). */
object SelectedFiles {
    val files = ArrayList<FileModel>()

    fun list() = files
}
