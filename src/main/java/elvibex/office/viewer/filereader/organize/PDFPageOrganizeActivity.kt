package elvibex.office.viewer.filereader.organize

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.callback.OrganizeCallback
import app.callback.OrganizeResultCallback
import app.organize.model.EditState
import app.organize.model.OrganizeMode
import app.task.OrganizeTask
import elvibex.office.viewer.filereader.R

/**
 * The page-number organize screen of another version, as `app/rate/ActionClickListener`'s branch 4 (its back) knows it;
 * nothing here starts it: its mode, whether its pages changed, and the dialog its back shows when they did.
 */
class PDFPageOrganizeActivity : AppCompatActivity() {
    var organizeMode = OrganizeMode.NORMAL
    var editState = EditState.UNCHANGED

    // Its select mode, as `app/dialog/ClickHandler` 6 (the select button) knows it: the page bar, the mode, the pages picked.
    var bottomBar: View? = null
    val viewModel = PageSelection()

    fun resetSelection() {
        viewModel.selected.clear()
    }

    fun switchMode(mode: Int) {
        viewModel.mode = mode
        bottomBar?.visibility = if (mode == 1) View.VISIBLE else View.GONE
    }

    // Its loading, as `app/tasks/ActivityActionLambda` 9 knows it: the task that hides the loading view and shows the content.
    val handler = Handler(Looper.getMainLooper())
    var hideTask: Runnable? = null
    var loadingView: View? = null
    // and as app/dispatch/DispatchRunnable 8 shows it: while loading, since when
    var isLoading = false
    var loadingShownAt = 0L
    @JvmField
    var contentView: View? = null // a field: a property would clash with setContentView

    /** Its pages drawn again (`app/dispatch/CodeDispatchRunnable` 15). */
    fun refreshPages() {
        contentView?.invalidate()
    }

    class PageSelection {
        var mode = 0
        val selected = HashSet<Int>()
    }

    /** Asks whether to leave with the changes not saved: [leave] on yes; [stay] and a cancel keep the screen. */
    fun showExitDialog(leave: OrganizeTask, stay: OrganizeCallback, cancel: OrganizeResultCallback) {
        AlertDialog.Builder(this).setMessage(R.string.organize_exit_message)
            .setPositiveButton(R.string.edit_exit_discard) { _, _ -> leave.run() }
            .setNegativeButton(R.string.dialog_cancel, stay)
            .setOnCancelListener(cancel)
            .show()
    }
}
