// Stand-in for an ad SDK's full-screen dialog (Moloco's, not rebuilt): app/dialog/CallbackDispatcher 0 closes it,
// telling its [encoder] that the screen under it is back; nothing here shows one.
package app.dialog

import android.app.Dialog
import android.content.Context

class PageBitmap(context: Context) : Dialog(context) {
    fun interface Encoder {
        fun onActivityReady()
    }

    @JvmField var encoder: Encoder? = null
}
