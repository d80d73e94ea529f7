package app.dialog2

import android.app.Dialog
import android.content.Context

/** Another version's overlay dialog, as `app/dialog2/BackKeyListener` knows it (nothing here shows one): it closes, and tells its listener of the back key. */
class ImageOverlay(context: Context) : Dialog(context) {
    @JvmField
    var listener: Listener? = null

    fun close() = dismiss()

    interface Listener {
        fun onBackPressed()
    }
}
