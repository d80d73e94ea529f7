/*
 * Finishes a conversion only when the output file exists. It logs whether the file was Word or PPT
 * and maps the activity's openFrom to a source value. It then runs a ConvertFinishAction at once,
 * or defers it to a ResumeObserver on the activity's lifecycle.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import androidx.lifecycle.Lifecycle
import strings.StringLookup as TextCodec
import app.ui.compat.ResumeObserver
import java.io.File

/** Runs the finish step once the activity is resumed. */
class ConvertStartAction(
    private val activity: WordPPT2PdfConvertActivity,
    private val file: File,
    private val isWord: Boolean,
    private val pageCount: Int,
    private val shared: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Cleared before the existence check, so it is false even when no finish step runs.
        activity.activateIfNeeded = false
        val pdfFile = file
        // A missing output file ends the action here: nothing is logged, and the activity is
        // neither finished nor navigated.
        if (pdfFile.exists()) {
            if (isWord) {
                WordPPT2PdfConvertActivity.logWordConverted(activity, TextCodec.decode("", ""))
            } else {
                WordPPT2PdfConvertActivity.logPptConverted(activity, TextCodec.decode("", ""))
            }
            // openFrom 3 maps to 2; 1, 2 and every other value map to 99.
            val from = when (activity.openFrom) {
                1, 2 -> 99
                3 -> 2
                else -> 99
            }
            val owner = activity.lifecycle
            val task = ConvertFinishAction(isWord, activity, pdfFile, pageCount, shared, from)
            // Running the task directly is allowed only in RESUMED; otherwise the observer holds
            // it until the lifecycle reaches that state.
            if (owner.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                task.invoke()
            } else {
                owner.addObserver(ResumeObserver(task, owner))
            }
        }
    }
}
