/*
 * Opens the recycle bin screen from the given activity, passing 2 as the first argument.
 */
package elvibex.office.viewer.filereader.viewer

import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import android.app.Activity

class OnFileRecycleConfirmAction(
    private val activity: Activity
) : () -> Unit {
    override fun invoke() {
        RecycleBinActivity.start(2, activity)
    }
}
