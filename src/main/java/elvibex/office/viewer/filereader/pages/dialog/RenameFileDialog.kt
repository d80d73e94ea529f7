package elvibex.office.viewer.filereader.pages.dialog

import androidx.fragment.app.FragmentManager
import app.cache.model.FileModel
import app.dialog2.FileNameDialog
import java.io.File

/** A rename under way: the built [FileNameDialog] in its edit mode, the input locked on the name being given. */
class RenameFileDialog {
    var initialName = ""
    var initialPath = ""
    private val dialog = FileNameDialog().apply { editMode = true }

    fun show(fragmentManager: FragmentManager) {
        dialog.item = FileModel.fromFile(File(initialPath))
        dialog.currentName = initialName
        dialog.showFragment(fragmentManager)
    }

    fun dismissDialog() {
        if (dialog.isAdded) dialog.dismissAllowingStateLoss()
    }

    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager)

    companion object {
        @JvmStatic
        fun newInstance(filePath: String, fileName: String) = RenameFileDialog().also {
            it.initialPath = filePath
            it.initialName = fileName
        }
    }
}
