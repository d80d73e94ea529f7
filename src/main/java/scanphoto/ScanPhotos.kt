package scanphoto

import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache

/**
 * Another version's store of the scanned photos, as `app/ui/handlers/ActionHandler` 0 lets them go when the adjust
 * screen closes: those of the adjust screen (`PictureCache`'s) and the ones picked.
 */
object ScanPhotos {
    val current: AdjustItem? get() = PictureCache.current
    val all: List<AdjustItem> get() = PictureCache.queue
    val selected = ArrayList<AdjustItem>()
}
