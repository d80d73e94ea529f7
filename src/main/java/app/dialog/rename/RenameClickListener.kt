/*
 * Checks the typed name when the user confirms, then shows an error, closes the dialog or reports
 * the new name through the fragment's listener. The checks run in this order, and the first that
 * applies wins: empty name, unchanged name, validator result, then a name conflict with the target
 * file.
 */
package app.dialog.rename

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.file.FileUtils
import java.io.File

class RenameClickListener(
    private val fragment: RenameDialogFragment,
    private val activity: FragmentActivity,
    private val originalName: String,
    private val extension: String,
    private val target: File,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A missing edit text or text counts as empty, and surrounding spaces are removed, so a
        // name of only spaces is rejected.
        val typed = fragment.nameEditText?.text?.toString()?.let { it.trim() } ?: ""
        when {
            typed.isEmpty() -> {
                fragment.errorText?.text = fragment.getErrorMessage(activity, -1)
                fragment.emptyHint?.visibility = View.VISIBLE
            }
            typed == originalName -> {
                fragment.dismiss()
            }
            else -> {
                // The extension is appended with no separator. Only a result of 1 passes, and any
                // other code becomes the shown error.
                val check = FileUtils.validateFileName(
                    StringBuilder(typed).append(extension).toString(),
                )
                when {
                    check != 1 -> {
                        fragment.errorText?.text = fragment.getErrorMessage(activity, check)
                        fragment.emptyHint?.visibility = View.VISIBLE
                    }
                    !FileUtils.hasConflict(
                        target, typed + extension,
                    ) -> {
                        fragment.fileItem?.let { fragment.listener?.onConfirm(fragment, it, typed + extension) }
                        fragment.dismiss()
                    }
                    else -> {
                        fragment.errorText?.text = fragment.getErrorMessage(activity, -5)
                        fragment.emptyHint?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
