/*
 * Invoked with a TextView, it cancels the convert-failure dialog, then calls onCancel on the
 * dialog's callback when one is set.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.widget.TextView
import callback.ConvertCallback

public class ConvertFailCancelAction(
    private val dialog: ConvertFailDialog

) : Function1<TextView, Unit> {
    override fun invoke(textView: TextView) {
        dialog.cancel()

        val callback: ConvertCallback? =
            dialog.callback;
        if (callback != null) {
            callback.onCancel();
        }
    }
}
