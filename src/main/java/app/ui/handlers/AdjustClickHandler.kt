/*
 * Handles two clicks on the image adjust screen, chosen by a fixed mode. Mode 0 leaves adjustment:
 * it clears images in adjust state 1, then, when every ad and cache condition holds, either opens
 * the purchase page or, the first time, shows a guide and records that it was shown. In all other
 * cases it finishes adjusting. Any other mode opens the image chooser to add more pages, after
 * enforcing an image cap for source type 3.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.utils.debug.DebugConfig

import android.view.View

import adsettings.AdSettings
import app.editlog.Analytics as EventLogger
import apphelper.AppHelper
import guide.AdjustGuidePrefs
import prefs.PreferenceStore as PrefsHelper
import logging.Logger
import pagedata.SelectedImages
import purchase.IapManager
import purchase.PurchasePage
import app.adjust.repo.PictureCache as ScanImageManager
import strings.StringLookup as StringCodec
import app.util.ToastUtils
import elvibex.office.viewer.filereader.R

/**
 * mode 0 selects the leave-adjustment path; any other value selects the add-images path.
 */
class AdjustClickHandler(
    val activity: ImageAdjustActivity,
    val mode: Int
) : (View) -> Unit {
    override fun invoke(value: View) {
        when (mode) {
            0 -> {
                val im = activity
                // Resets every cached image left in adjust state 1 back to 0 before editing is
                // turned off.
                for (image in ScanImageManager.images) {
                    if (image.adjustState == 1) {
                        image.setAdjustState(0)
                    }
                }
                im.setEditing(false)
                val appState = AppHelper.state
                if (appState != null) {
                    val settings = AdSettings.getInstance()
                    val app = appState.application
                    // The purchase or guide path needs all of these: ads enabled in settings,
                    // IapManager allowing ads, and either the always-on setting or the app state
                    // permitting an ad now.
                    if (settings.isEnabled(app) && IapManager.getInstance(app).canShowAds() &&
                        (AdSettings.getInstance().isAlwaysOn() || appState.canShowAd(app))
                    ) {
                        // The image cache must also be idle and ready. If any condition fails,
                        // control falls through to finishAdjust.
                        if (!ScanImageManager.isProcessing.get() && ScanImageManager.isReady()) {
                            // After the guide has been shown once, each later click opens the
                            // purchase page and counts the showing in showCount.
                            if (AdjustGuidePrefs.getInstance(im).hasShownGuide()) {
                                val currentState = AppHelper.state
                                if (currentState != null) {
                                    DebugConfig.init(currentState.application)
                                }
                                if (AppHelper.state != null) {
                                    PurchasePage.open(im, StringCodec.decode("", ""))
                                }
                                im.adShown = true
                                ScanImageManager.showCount++
                                Logger.log(StringCodec.decode("", "") + ScanImageManager.showCount)
                            } else {
                                val source = if (im.sourceType == 3) StringCodec.decode("", "") else im.getPageName()
                                val itemId = StringCodec.decode("", "") + source
                                EventLogger.logEvent("ajust", itemId)
                                EventLogger.logEvent("ajust", StringCodec.decode("", ""))
                                val guidePrefs = AdjustGuidePrefs.getInstance(im)
                                // The flag is set in memory and also saved to preferences, so
                                // later clicks, even after a restart, take the purchase-page path.
                                guidePrefs.guideShown = true
                                PrefsHelper.getInstance(guidePrefs.context)
                                    .putBoolean(AdjustGuidePrefs.KEY_GUIDE_SHOWN, true)
                                im.showGuide()
                                im.updateGuide()
                            }
                            // Both outcomes return here, so finishAdjust is skipped and the user
                            // stays on the screen.
                            return
                        }
                    }
                }
                // Reached only when some ad or cache condition failed.
                im.finishAdjust()
            }
            else -> {
                val im = activity
                if (im.sourceType == 3) {
                    // A null selection counts as 0 selected images.
                    val selected = SelectedImages.images.value as ArrayList<*>?
                    val selectedCount = selected?.size ?: 0
                    // At most 50 images in total
                    if (ScanImageManager.images.size + selectedCount >= 50) {
                        ToastUtils.showWithOffset(
                            im, im.getString(R.string.scan_page_limit), 1,
                            im.resources.getDimensionPixelSize(R.dimen.toast_top_offset)
                        )
                        return
                    }
                }
                im.trackClick(StringCodec.decode("", ""))
                val selectionMode = im.sourceType
                val filter = im.isRetake
                // The chooser gets the source type and whether this is a retake, so it can pick
                // images the same way.
                Img2PDFChooseActivity.start(im, selectionMode, filter)
            }
        }
    }
}
