package elvibex.office.viewer.filereader.pages.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import app.click.ClickDispatcher
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import storage.SdStorageHelper

/**
 * Asks before files are removed: with "move to recycle bin" ticked (the recycle mode) they go to the
 * bin, else they are deleted for good. The listener does the work and closes the dialog.
 */
class FileActionDialog : ActionDialogFragment(), SdOperationDialog {

    var files: List<FileModel> = emptyList()
    var listener: FileActionListener? = null
    var recycle = true

    override fun getLayoutResId(): Int = R.layout.dialog_file_action

    override fun bindViews(view: View, activity: FragmentActivity) {
        val name = if (files.size == 1) files[0].name else files.size.toString()
        view.findViewById<AppCompatTextView>(R.id.tv_title)?.text = activity.getString(R.string.file_action_delete_confirm, name)
        val recycleBox = view.findViewById<AppCompatCheckBox>(R.id.cb_recycle)
        // the mode is the dialog's own: a view state kept from an earlier showing must not turn it back
        recycleBox?.isSaveEnabled = false
        recycleBox?.isChecked = recycle
        recycleBox?.setOnCheckedChangeListener { _, checked -> recycle = checked }
        view.findViewById<View>(R.id.tv_cancel)?.setOnClickListener { dismissDialog() }
        view.findViewById<View>(R.id.tv_confirm)?.setOnClickListener(ClickDispatcher(16, this))
    }

    /** The confirm button (`app/click/ClickDispatcher`'s branch 16): the listener does the work. */
    fun onConfirm() {
        val l = listener ?: return
        // a file on the SD card before Android 11: the listener asks for the card's grant, then shows this again
        val onCard = files.firstOrNull { SdStorageHelper(requireActivity()).needsTreeGrant(it.path) }
        if (onCard != null && l is DeleteConfirmDialog.FileDeleteListener) {
            l.onSdCardPermission(this, recycle, onCard.path)
            return
        }
        if (recycle) l.onFileRecycleConfirm(this, files) else l.onFileDeleteConfirm(this, files)
    }

    fun showRecycleDialog(fragmentManager: FragmentManager) {
        recycle = true
        showFragment(fragmentManager)
    }

    fun showDeleteDialog(fragmentManager: FragmentManager) {
        recycle = false
        showFragment(fragmentManager)
    }

    /** The recycle and delete asks under the names app/flow2/FavoriteDialogCallback gives them (as `OnSdCardPermissionAction`'s). */
    fun showPrimary(fragmentManager: FragmentManager) = showRecycleDialog(fragmentManager)

    fun showSecondary(fragmentManager: FragmentManager) = showDeleteDialog(fragmentManager)

    fun showDialog(fragmentManager: FragmentManager) = showFragment(fragmentManager)

    override fun resume(fragmentManager: FragmentManager) = showFragment(fragmentManager)

    override fun pendingCount(): Long = files.size.toLong()

    override fun proceed() {
        val l = listener ?: return
        if (recycle) l.onFileRecycleConfirm(this, files) else l.onFileDeleteConfirm(this, files)
    }

    companion object {
        fun newInstance(files: List<FileModel>, listener: FileActionListener) = FileActionDialog().also {
            it.files = files
            it.listener = listener
        }
    }
}
