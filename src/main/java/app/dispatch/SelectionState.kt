package app.dispatch

import elvibex.office.viewer.filereader.create.CreatePdfActivity
import model.ColorItem
import app.dialog.SortOrderPopup

/** What a choice in a list leads to, by [id]; also a throttled click (3: the sort popup's close). */
class SelectionState(private val id: Int, private val target: Any) : (Any) -> Unit {
    override fun invoke(item: Any) = onSelected(item)

    fun onSelected(item: Any) {
        when (id) {
            0 -> (target as CreatePdfActivity).applyColor(item as ColorItem)
            3 -> (target as SortOrderPopup).dismiss()
        }
    }
}
