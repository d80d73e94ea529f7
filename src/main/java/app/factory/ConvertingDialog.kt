package app.factory

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Another version's convert dialog: its message, actions and close button, or its progress while converting
 * (`app/dispatch/DispatchTask`'s last branch switches it to the progress); nothing here shows one.
 */
class ConvertingDialog(context: Context) : Dialog(context) {
    val loadingLayout: View = ProgressBar(context)
    val actionLayout: View = LinearLayout(context)
    val messageText: TextView = TextView(context)
    val closeButton: ImageView = ImageView(context)

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(closeButton)
            addView(messageText)
            addView(actionLayout)
            addView(loadingLayout)
        })
        loadingLayout.visibility = View.GONE
    }
}
