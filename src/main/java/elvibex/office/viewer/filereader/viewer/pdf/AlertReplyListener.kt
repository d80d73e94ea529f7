/*
 * Sends the user's dialog button choice back to the core. It does so only while the activity still
 * marks the alert as showing, and it always clears the dialog reference first.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.DialogInterface
import lib.pdfeditor.AlertReply

internal class AlertReplyListener(
    private val activity: PDFPreviewActivity,
    private val reply: AlertReply,
    private val options: Array<AlertReply.Option>,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.alertDialog = null
        if (activity.alertShowing) {
            // -3 and -2 are DialogInterface's neutral and negative buttons. Neutral picks
            // options[2], negative options[1], anything else options[0], so a neutral button needs
            // at least three options.
            val index = when (which) {
                -3 -> 2
                -2 -> 1
                else -> 0
            }
            reply.selected = options[index]
            activity.core?.replyToAlert(reply)
            activity.finishAlert()
        }
    }
}
