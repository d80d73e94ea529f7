package app.dialog

import android.view.View
import mivora.request.MivoRaRequestManager

/** The save progress's cancel (0): the pages' AI filter requests stop; their pages fall back to their default filter. */
class CancelClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) MivoRaRequestManager.cancelAll()
    }
}
