package pdfedit

import android.app.Activity

/** The editor's side of the text dialog: the screen it belongs to, and what an empty new text does. */
interface PdfEditCallback {
    val host: Activity

    /** The new text was left empty: nothing is added. */
    fun onCancel()
}
