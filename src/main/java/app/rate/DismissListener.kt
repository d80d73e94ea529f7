/*
 * Reacts to a dialog closing. Kind 0 finishes the inquiry popup's bookkeeping; any other kind
 * hands a CompressOptionDialog's selectedOption to its onDismissed function, if one is set.
 */
package app.rate

import android.content.DialogInterface
import app.compress.dialog.CompressOptionDialog
import app.editlog.Analytics
import host.ActivityHost
import strings.StringLookup
import app.util.BaseDialog

class DismissListener(val owner: BaseDialog, val kind: Int) : DialogInterface.OnDismissListener
{
    override fun onDismiss(di: DialogInterface)
    {
        val target = owner
        when (kind) {
            0 -> {
                val d = target as InquiryPopupDialog
                // submitted is true only after the reject or confirm button, so this logs only for
                // other ways of closing. The host is then told with the negated flag.
                if (!d.submitted) {
                    Analytics.logEvent("Inquiry_popup", StringLookup.resolve("", "") + d.itemId)
                }
                (d.activity as? ActivityHost)?.onInquiryDismissed(1, !d.submitted)
            }
            else -> {
                val c = target as CompressOptionDialog
                c.onDismissed?.invoke(c.selectedOption)
            }
        }
    }
}
