package app.dialog2

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import elvibex.office.viewer.filereader.pages.MenuActivityHost

/**
 * A file's menu of another version, as `app/factory/ActionClickListener` 3 opens it: whether it shows the details, the
 * screen it acts for. Its items are in no first-commit line.
 */
class FileMenuDialog : DialogFragment() {
    var showDetails = false
    var listener: MenuActivityHost? = null

    fun showDialog(fragmentManager: FragmentManager) = show(fragmentManager, "FileMenuDialog")
}
