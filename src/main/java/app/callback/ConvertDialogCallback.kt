package app.callback

import callback.DialogCallback
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

/**
 * The answer to the PDF to Word screen's message box (`app/dispatch/DispatchRunnable` 1: its PDF did not load): either
 * answer closes the screen.
 */
class ConvertDialogCallback(val activity: PDF2WordConvertActivity) : DialogCallback {
    override fun onCancel() = activity.finish()

    override fun onConfirm() = activity.finish()
}
