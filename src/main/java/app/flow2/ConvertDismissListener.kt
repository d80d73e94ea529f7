/*
 * Logs a convert event when the dialog is dismissed while changes exist and no conversion has been
 * recorded.
 */
package app.flow2

import android.content.DialogInterface
import strings.StringLookup as TextCodec
import app.editlog.Analytics
import kotlin.jvm.internal.Ref

class ConvertDismissListener(
    private val hasChanges: Boolean,
    private val converted: Ref.BooleanRef,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The shared ref is read at dismiss time, so any later write through the same ref is seen.
        if (!hasChanges || converted.element) {
            return
        } else {
            Analytics.logConvertEvent(TextCodec.decode("", ""))
        }
    }
}
