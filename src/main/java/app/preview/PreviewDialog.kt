package app.preview

import android.app.Dialog
import android.content.Context

/** A preview shown in a dialog; app/listeners/ClickDispatcher 12 closes it. */
open class PreviewDialog(context: Context) : Dialog(context)
