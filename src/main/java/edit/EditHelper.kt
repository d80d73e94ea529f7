package edit

import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity

/** Another version's start of editing (`app/dispatch/ViewActionTask` 20): the editor's screen goes into its edit state. */
class EditHelper private constructor() {
    fun start(activity: PdfEditActivity) = activity.prepareEditing()

    companion object {
        @JvmStatic
        fun from(activity: PdfEditActivity) = EditHelper()
    }
}
