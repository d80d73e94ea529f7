package app.ui.handlers

import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity

/**
 * A page's filter has run ([filter] asked): the page is shown where it is on screen, the strip follows; null at
 * the end. A page whose filter fell back (the AI filter failed) is made again under its new filter.
 */
class FilterResultCallback(private val activity: ImageAdjustActivity, private val filter: Int) : (AdjustItem?) -> Unit {
    override fun invoke(item: AdjustItem?) {
        if (item == null) {
            activity.setLoading(false)
            activity.updateControls()
            return
        }
        activity.pageChanged(item, false)
        if (item !== PictureCache.current) return
        val done = PictureCache.rotated[item.id]
        if (done != null) {
            activity.pageView?.setImageBitmap(done)
        } else if (item.filter != filter) {
            activity.pageView?.post { activity.refreshPreview() }
        }
    }
}
