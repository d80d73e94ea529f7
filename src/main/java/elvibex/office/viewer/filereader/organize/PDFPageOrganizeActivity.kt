package elvibex.office.viewer.filereader.organize

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.callback.OrganizeCallback
import app.callback.OrganizeResultCallback
import app.organize.model.EditState
import app.organize.model.OrganizeMode
import app.pagenumber.PageNumberTask
import app.pagestyle.PageNumberColor
import app.pagestyle.PageNumberPosition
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

    // Its loading, as `app/tasks/ActivityActionLambda` 9 knows it: the task, posted on the page numbers' apply, that shows the
    // loading view if the work takes long (`app/dispatch/DispatchRunnable` 8), removed when the work ends.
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

    // Its page numbers (`app/ui/handlers/ActivityActionHandler` 5): the document, where and in which colour, and the tool
    // whose close `app/listeners/CaseDispatchSupplier` 7 reports (the other version's tools can't be read; nothing sets one).
    var filePath: String? = null
    var pageNumberPosition: PageNumberPosition? = PageNumberPosition.NONE
    var pageNumberColor = PageNumberColor.DEFAULT
    var selectedTool: Enum<*>? = null

    /** Runs [task] off the main thread, then [onDone] when it wrote the numbers, else [onFailed]. */
    fun runPageTask(task: PageNumberTask, onFailed: () -> Any?, onDone: () -> Any?) {
        lifecycleScope.launch {
            val done = withContext(Dispatchers.IO) { runCatching { task.run() }.getOrDefault(false) }
            if (done) onDone() else onFailed()
        }
    }

    companion object {
        /** A place given in percent of the page, as the ratio `PageNumberTask` takes. */
        @JvmStatic
        fun toPageRatio(percent: Float) = percent / 100f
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
