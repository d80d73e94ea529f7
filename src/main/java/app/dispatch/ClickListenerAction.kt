package app.dispatch

import android.view.View
import app.dialog.SortOrderPopup
import app.dialog2.DeleteConfirmDialog
import elvibex.office.viewer.filereader.data.AppPrefs
import prefs.PreferenceStore

/**
 * Click listener by [id]; only the branch the built code makes is written. 1: the sort popup's apply,
 * written from the popup's fields (its lines don't show it): the order marked is kept (1 ascending, 2 descending)
 * and handed to [SortOrderPopup.onChange].
 */
class ClickListenerAction(private val id: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            1 -> {
                val popup = target as SortOrderPopup
                val ascending = popup.ascendingView?.isSelected != false
                val prefs = AppPrefs.get(popup.activity)
                val mode = if (ascending) 1 else 2
                prefs.selectedMode = mode
                PreferenceStore.getInstance(prefs.context).putInt(AppPrefs.KEY_SELECTED_MODE, mode)
                popup.dismiss()
                popup.onChange?.invoke(ascending)
            }
            8 -> {
                val dialog = target as DeleteConfirmDialog
                dialog.items?.let { dialog.confirmListener?.onConfirmed(it) }
                dialog.dismissDialog()
            }
        }
    }
}
