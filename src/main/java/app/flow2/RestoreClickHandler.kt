/*
 * Handles a tap on the open button of the recover result panel. It marks the shared ref as clicked
 * and hides the result panel. It then opens the single recovered file, or for several files starts
 * MainActivity followed by a FileListActivity showing all files.
 */
package app.flow2

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import androidx.appcompat.widget.AppCompatTextView
import app.cache.model.FileModel
import strings.StringLookup as TextCodec
import app.editlog.Analytics
import app.files.FileOpenHelper
import app.home2.HomeItemType
import kotlin.jvm.internal.Ref

/** Opens the recovered file, or the file list when several files were recovered. */
class RestoreClickHandler(
    private val clicked: Ref.BooleanRef,
    private val activity: RecycleBinActivity,
    private val files: List<FileModel>,
) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        // Set first, so the countdown and close actions that hold this same ref can see that the
        // open button was used.
        clicked.element = true
        activity.hideRecoverResult()
        if (files.size == 1) {
            Analytics.logRecycleEvent(TextCodec.decode("", ""))
            val file = files[0]
            // When interceptOpen returns true, it has taken over the file, and openFile is
            // skipped.
            if (FileOpenHelper.interceptOpen(activity, file)) {
                return
            }
            // Reached only for a single recovered file that interceptOpen did not claim.
            FileOpenHelper.openFile(activity, file, 0)
        } else {
            Analytics.logRecycleEvent(TextCodec.decode("", ""))
            MainActivity.start(activity)
            FileListActivity.start(activity, HomeItemType.ALL, 2)
        }
    }
}
