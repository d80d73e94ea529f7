/*
 * Continue tapped: tells the callback, if set, of the cancel, then cancels the dialog.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.widget.TextView

class QuitConvertCancelClick(val dialog : QuitConvertDialog) : Function1<TextView, Unit> {
    override fun invoke(view: TextView ) {
        dialog.callback?.onCancel()
        dialog.cancel()
    }
}
