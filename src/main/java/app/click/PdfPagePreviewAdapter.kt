package app.click

import android.app.Dialog

/** Another version's page preview (nothing here makes one; the built one is the convert page preview's): [dismiss] closes its [dialog]. */
class PdfPagePreviewAdapter {
    var dialog: Dialog? = null

    fun dismiss() {
        dialog?.dismiss()
    }
}
