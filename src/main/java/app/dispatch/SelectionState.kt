package app.dispatch

import elvibex.office.viewer.filereader.create.CreatePdfActivity
import model.ColorItem

/** What a choice in a list leads to, by [id]. */
class SelectionState(private val id: Int, private val target: Any) {
    fun onSelected(item: Any) {
        when (id) {
            0 -> (target as CreatePdfActivity).applyColor(item as ColorItem)
        }
    }
}
