package app.preload

import android.content.Context
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import state.ConvertState

/** Readies image to PDF's chooser for a new conversion from the home: no image chosen yet. */
object ConvertPreloader {
    @JvmStatic
    fun preload(context: Context) {
        ImageConvertDataRepository.clearSelection()
        ConvertState.isFromHome = true
    }
}
