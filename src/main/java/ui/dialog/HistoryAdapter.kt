package ui.dialog

import elvibex.office.viewer.filereader.convert.data.ImageFolder

/** Holds the listener of the other version's image folder list (app/imageadapter/FolderAdapter). */
class HistoryAdapter {
    /** Hears the folder tapped (app/home/ClickHandler 3). */
    fun interface ClickListener {
        fun onSelect(folder: ImageFolder)
    }
}
