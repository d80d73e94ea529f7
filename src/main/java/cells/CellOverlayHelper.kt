package cells

import overlay.CellOverlay

object CellOverlayHelper {
    /** Puts [value] on the [overlay]. */
    object Updater {
        @JvmStatic
        fun update(overlay: CellOverlay, value: Int) {
            overlay.value = value
        }
    }
}
