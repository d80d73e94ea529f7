package manager

import document.DocumentInfo
import filedoc.open.DocumentOpener

/** Another version's document opener (`app/dispatch/ViewActionTask` 15): the document screen's file opens in its reader. */
class DocumentManager private constructor() {
    fun open(document: DocumentInfo) {
        document.uri?.path?.let { DocumentOpener.openFile(document, it) }
    }

    companion object {
        private val instance = DocumentManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
