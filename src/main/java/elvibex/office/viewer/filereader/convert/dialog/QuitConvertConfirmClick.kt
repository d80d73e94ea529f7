/*
 * Quit tapped: cancels the dialog first, then tells the callback, if set, to confirm.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.widget.TextView

class QuitConvertConfirmClick(val dialog: QuitConvertDialog) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        dialog.cancel()
        dialog.callback?.onConfirm()
    }
}
