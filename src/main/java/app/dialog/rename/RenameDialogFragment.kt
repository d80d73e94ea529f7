/*
 * Hosts the rename dialog. bindViews looks up the input and hint views, fills the field with the
 * file's name without its extension, and wires the confirm, cancel and clear handlers.
 * RenameClickListener then reads these views together with this fragment's listener and fileItem,
 * and calls getErrorMessage when a check fails. fileItem and listener must be assigned before the
 * views are bound.
 */
package app.dialog.rename

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.cache.model.FileModel
import app.click.ActionClickListener
import app.base.ActionDialogFragment
import app.listener.DialogActionListener
import strings.StringLookup
import app.tasks.ShowKeyboardTask as ViewRunnable
import app.window.WindowStyler as ThemeStyler
import app.files.FileExtensions
import app.window.WindowStyler

class RenameDialogFragment : ActionDialogFragment() {

    /**
     * Assigned by the caller. When it is null, bindViews stops after the view lookups, so no name,
     * watcher or button handlers are set.
     */
    var fileItem: FileModel? = null
    var listener: TestDialogActivity.RenameListener? = null
    /**
     * These view fields stay null until bindViews runs, and RenameClickListener null-checks each
     * one before use.
     */
    var nameEditText: AppCompatEditText? = null
    var clearButton: View? = null
    var emptyHint: View? = null
    var errorText: AppCompatTextView? = null

    override fun getLayoutResId(): Int = R.layout.dialog_rename_file

    override fun bindViews(root: View, activity: FragmentActivity) {
        nameEditText = root.findViewById(R.id.et_file_name)
        clearButton = root.findViewById(R.id.iv_clear_rename)
        emptyHint = root.findViewById(R.id.ll_rename_hint_empty)
        errorText = root.findViewById(R.id.tv_rename_hint_error)

        val item = fileItem ?: return
        val file = item.file
        val originalName = FileExtensions.nameWithoutExtension(file)
        val ext = FileExtensions.extensionOf(file)

        nameEditText?.setText(originalName)
        nameEditText?.setHint(originalName)
        nameEditText?.addTextChangedListener(RenameTextWatcher(this))
        // The clear button keeps its space but is hidden when the name without extension is empty.
        clearButton?.visibility = if (originalName.isEmpty()) View.INVISIBLE else View.VISIBLE
        clearButton?.setOnClickListener(ActionClickListener(5, this))

        root.findViewById<View>(R.id.cl_rename_confirm)?.setOnClickListener(
            RenameClickListener(this, activity, originalName, ext, file),
        )
        root.findViewById<View>(R.id.cl_rename_cancel)?.setOnClickListener(
            DialogActionListener(2, this),
        )
        val window = this.activity
        if (window != null) {
            val editText = nameEditText
            if (editText != null) {
                try {
                    // A failure while posting the task delayed by 120 ms is only printed, and
                    // binding continues.
                    editText.postDelayed(ViewRunnable(9, editText, window), 120L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        this.activity?.let {
            WindowStyler.apply(it)
            ThemeStyler.apply(it)
        }
    }

    @SuppressLint("StringFormatInvalid")
    fun getErrorMessage(activity: FragmentActivity, code: Int): String {
        // Besides choosing the message, every call posts the same delayed task on the edit text
        // again, 120 ms later.
        val soundManager = this.activity
        if (soundManager != null) {
            val editText = nameEditText
            if (editText != null) {
                try {
                    editText.postDelayed(ViewRunnable(9, editText, soundManager), 120L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Maps codes to messages: -5 for a name conflict, -1 for an empty name and -3 for its own
        // hint. Every other code, including any unknown validator result, gets the generic rename
        // error.
        return when (code) {
            -5 -> activity.getString(R.string.file_exists_hint)
            -3 -> activity.getString(R.string.file_short_name_hint, StringLookup.lookup("", ""))
            -1 -> activity.getString(R.string.file_empty_hint)
            else -> activity.getString(R.string.rename_error)
        }
    }

    companion object {
        const val ZERO = 0
    }
}
