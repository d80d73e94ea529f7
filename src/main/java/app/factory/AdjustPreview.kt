package app.factory

import elvibex.office.viewer.filereader.scan.ImageAdjustActivity

/**
 * Another version's preview of the adjust screen's page in a mode (app/callback/DeferredActionRunnable 1 applies
 * its mode again once the page's images are dropped): here it shows the page again. Nothing sets
 * [ImageAdjustActivity.preview].
 */
class AdjustPreview(private val screen: ImageAdjustActivity) {
    @JvmField var currentMode: Int = 0

    fun apply(mode: Int) {
        currentMode = mode
        screen.refreshPreview()
    }
}
