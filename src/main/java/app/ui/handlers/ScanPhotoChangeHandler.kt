/*
 * Reacts to a scan-photo change by refreshing the image adjust screen's pages, and its current
 * page when that photo is affected.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.ImageAdjustActivity

import app.adjust.repo.AdjustItem as ScanPhotoInfo
import app.adjust.repo.PictureCache as ScanPhotos

class ScanPhotoChangeHandler(private val activity: ImageAdjustActivity) :
    Function2<Any?, Any?, Any?> {

    override operator fun invoke(scanPhotoInfo: Any?, changed: Any?): Any? {
        val photo = scanPhotoInfo as ScanPhotoInfo
        val booleanValue = changed as Boolean

        // A false flag for the very object held as ScanPhotos.current refreshes the current page
        // first. Every call then runs updatePages.
        if (!booleanValue && photo === ScanPhotos.current) {
            val adapter = activity.pageAdapter
            adapter?.refreshCurrent()
        }
        activity.updatePages()
        return Unit
    }
}
