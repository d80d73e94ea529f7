/*
 * Handles the end of a save. It hides the loading indicator and treats only a HighlightRect result
 * as success. On success it runs the caller's action, resets edit tracking, queues a popup
 * dismissal and shows a toast. The timeout is removed and saveFinished is posted on every outcome.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import elvibex.office.viewer.filereader.R
import android.widget.Toast
import app.editlog.EditModeTracker
import signedit.AnnotPopupDismissListener
import signedit.HighlightRect
import signedit.TextCharVisitor
import app.util.ToastUtils

internal class SaveResultListener(
    private val activity: PdfEditActivity,
    private val onSaved: Runnable,
) : PdfEditActivity.SaveCallback {

    override fun onSaveResult(result: TextCharVisitor) {
        activity.hideLoading()

        val isSuccess = result is HighlightRect

        if (isSuccess) {
            try {
                // A throwing callback is only logged, so the cleanup below still runs.
                onSaved.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            EditModeTracker.reset()
            activity.handler.post(AnnotPopupDismissListener(activity, 1))
        }

        val handler = activity.handler
        handler.removeCallbacks(activity.saveTimeout)
        handler.post(activity.saveFinished)

        if (isSuccess) {
            ToastUtils.showIconToastSafe(
                activity,
                activity.getString(R.string.saved_successfully),
                Toast.LENGTH_SHORT,
            )
        }
    }
}
