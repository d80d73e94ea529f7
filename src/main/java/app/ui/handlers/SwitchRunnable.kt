package app.ui.handlers

import android.view.View
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity

/**
 * What runs after a delay, by [id]: 0 (`SwitchFunction1` 0, once the picked photos' panel has faded) takes the
 * panel away; what else the other version did then can't be read from its lines.
 */
class SwitchRunnable(private val id: Int, private val target: Any) : Runnable {
    override fun run() {
        when (id) {
            0 -> (target as SelectPhotosPreviewActivity).selectPanel?.visibility = View.GONE
        }
    }
}
