/*
 * Confirm tapped: closes the dialog, reports the ticked option if there is one, then confirms, so
 * onItemSelected, when called, comes before onConfirm.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.widget.TextView

class SelectItemConfirmClick(val dialog: SelectItemDialog) : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        dialog.cancel()
        dialog.selectedItem?.let { selectedItems ->
            dialog.listener?.onItemSelected(selectedItems)
        }
        dialog.callback?.onConfirm()
    }
}
