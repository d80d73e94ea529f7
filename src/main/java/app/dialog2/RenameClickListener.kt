/*
 * Handles the rename confirm click. It trims the typed name into the owning dialog and shows an
 * error for an empty, invalid or conflicting name. It dismisses the dialog when the name is
 * unchanged. Otherwise it switches the dialog to its loading views and passes the owner, its item
 * and the name joined with the extension to the owner's listener.
 */
package app.dialog2

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import java.io.File
import app.file.FileUtils
import app.util.FileTypeNames

class RenameClickListener(
    val owner: FolderNameDialog,
    val fragment: FragmentActivity,
    val originalName: String,
    val extension: String,
    val targetFile: File,
    val primaryView: View,
    val secondaryView: View?,
    val loadingContainer: ViewGroup?,
    val animationView: LottieAnimationView?,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = owner
        // The name is stored before any check, so the owner keeps the trimmed text even when the
        // click stops on an error.
        context.currentName = context.nameInput?.text?.toString()?.trim().orEmpty()

        if (context.currentName!!.isEmpty()) {
            context.errorText?.text = context.errorMessageFor(fragment, -1)
            context.errorView?.visibility = View.VISIBLE
            return
        }

        // This comparison uses the base name alone, because the extension is only added
        // afterwards.
        if (context.currentName == originalName) {
            context.dismissDialog()
            return
        }

        // 1 means the name passed validation; anything else is an error code
        val validationResult = FileUtils.validateFileName(context.currentName + extension)

        if (validationResult != 1) {
            context.errorText?.text = context.errorMessageFor(fragment, validationResult)
            context.errorView?.visibility = View.VISIBLE
            return
        }

        val newFullName =
            FileTypeNames.appendTo(StringBuilder(), context.currentName, extension)

        // The conflict check runs on the joined full name against targetFile.
        if (FileUtils.hasConflict(targetFile, newFullName)) {
            context.errorText?.text = context.errorMessageFor(fragment, -5)
            context.errorView?.visibility = View.VISIBLE
            return
        }
        // A missing item ends the click with no error shown and the dialog still interactive.
        val item = context.item ?: return

        context.dialog?.setCanceledOnTouchOutside(false)
        primaryView.visibility = View.INVISIBLE
        secondaryView?.visibility = View.INVISIBLE
        loadingContainer?.visibility = View.VISIBLE
        animationView?.playAnimation()
        val listener = context.listener
        val appendedName = FileTypeNames.appendTo(
            StringBuilder(),
            context.currentName,
            extension,
        )
        listener?.onConfirm(context, item, appendedName)
    }
}
