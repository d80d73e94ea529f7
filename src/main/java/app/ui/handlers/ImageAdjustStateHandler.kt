/*
 * Handles two kinds of update for the image adjust screen. Kind 0 takes a filter number and shows
 * a short custom toast that the filter was applied. Any other kind takes a ScanState and drives
 * the progress dialog and the end of a scan. The toast is built on the shared toast and handler in
 * ToastHelper. A ready scan either finishes through onScanFinished or, when every output file
 * exists, may report a save failure after a free-space check.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity.Companion.ScanState
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.adjust.repo.AdjustItem
import app.dialog.ActionDialog
import app.convert.ImageItem
import logging.Logger
import app.editlog.Analytics
import strings.StringLookup
import app.ui.compat.ActivityUtils
import app.util.StorageInfo
import app.util.ToastUtils as ToastHelper
import app.util.ToastShowRunnable
import java.io.File
import java.util.ArrayList
import elvibex.office.viewer.filereader.R

class ImageAdjustStateHandler(private val activity: ImageAdjustActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        when (this.kind) {
            0 -> {
                val intValue = state as Int
                // Filter 13 logs an event and picks the AI filter message. Any other number picks
                // the generic applied message.
                if (intValue == 13) {
                    Analytics.logEvent(Analytics.instance, "ajust",
                        StringLookup.decode("", ""))
                }
                val str: String? = this.activity.getString(if (intValue == 13) R.string.scan_ai_filter_on else R.string.scan_filter_applied)
                val dimensionPixelSize: Int = this.activity.resources.getDimensionPixelSize(R.dimen.toast_top_offset)
                if (str != null) {
                    try {
                        // Nothing is shown for an empty message or when ToastHelper is not ready.
                        if (str.isNotEmpty() && ToastHelper.isReady()) {
                            val h: Handler? = ToastHelper.handler
                            // Pending callbacks are cleared and the current toast is cancelled
                            // first, so an earlier queued show does not fire over the new one.
                            if (h != null) {
                                h.removeCallbacksAndMessages(null as Any?)
                            }
                            val toast = ToastHelper.toast
                            if (toast != null) {
                                toast.cancel()
                            }
                            val inflate: View = LayoutInflater.from(this.activity).inflate(
                                R.layout.layout_icon_toast, null as ViewGroup?)
                            val appCompatImageView: AppCompatImageView? = inflate.findViewById(R.id.iv_icon)
                            val appCompatTextView: AppCompatTextView? = inflate.findViewById(R.id.tv_toast_text)
                            if (appCompatImageView != null) {
                                appCompatImageView.visibility = View.VISIBLE
                                appCompatImageView.setImageResource(R.drawable.ic_toast_done)
                                // The icon's end margin is replaced with dialog_fit_margin, which
                                // requires the icon's layout params to be MarginLayoutParams.
                                val layoutParams: ViewGroup.MarginLayoutParams = appCompatImageView.layoutParams as ViewGroup.MarginLayoutParams
                                layoutParams.marginEnd = this.activity.resources.getDimensionPixelSize(R.dimen.dialog_fit_margin)
                                appCompatImageView.layoutParams = layoutParams
                            }
                            if (appCompatTextView != null) {
                                appCompatTextView.text = str
                            }
                            ToastHelper.toast?.setView(inflate)
                            // The toast sits at the top of the screen, pushed down by
                            // toast_top_offset.
                            ToastHelper.toast?.setGravity(Gravity.TOP, 0, dimensionPixelSize)
                            ToastHelper.toast?.setDuration(Toast.LENGTH_SHORT)
                            // ToastShowRunnable is posted to the same handler to run 100 ms later.
                            ToastHelper.handler?.postDelayed(ToastShowRunnable(), 100L)
                        }
                    } catch (th: Throwable) {
                        Logger.log(StringLookup.decode("",
                            ""), th)
                    }
                }
            }

            else -> {
                val a: ScanState = state as ScanState
                // Nothing is done once ActivityUtils reports the activity unavailable.
                if (ActivityUtils.isUnavailable(this.activity)) {
                    return
                }
                // A state that matches none of the three branches changes nothing.
                when (a) {
                    is ScanState.Loading -> {
                        this.activity.progressDialog?.updateProgress(a.progress,
                            this.activity)
                    }

                    is ScanState.Failed -> {
                        this.activity.progressDialog?.dismiss()
                        // A failure closes the dialog and passes the failed item to
                        // onPhotoProcessed with true, whereas case 0 of ActivityActionHandler
                        // passes false.
                        this.activity.onPhotoProcessed(a.item, true)
                    }

                    is ScanState.Ready -> {
                        val filteredItems: ArrayList<AdjustItem> = a.items
                        val allItems: List<ImageItem>? = a.images
                        // When images are present the scan finishes at once. When there are none,
                        // each adjusted item's output file is checked first.
                        if (allItems == null || allItems.isEmpty()) {
                            val iterator: Iterator<AdjustItem> = filteredItems.iterator()
                            while (true) {
                                if (!iterator.hasNext()) {
                                    // Every output file exists: check the free space against the total size
                                    this.activity.progressDialog?.dismiss()
                                    // With no items the loop ends at once and the total size is 0,
                                    // so the dialog appears whenever more than 20 MB are free.
                                    val available = StorageInfo.getInstance().availableMegabytes()
                                    var totalSize = 0.0f
                                    for (item in filteredItems) {
                                        totalSize += item.fileSize.toFloat()
                                    }
                                    // Sizes are in bytes, converted to decimal megabytes with 20
                                    // MB spare, so three 5,000,000-byte files need more than 35 MB
                                    // free. The failure dialog appears only when there is enough
                                    // space; with less, the method returns without showing it.
                                    if (available > totalSize / 1000.0f / 1000.0f + 20) {
                                        val fVar: ActionDialog = ActionDialog(this.activity)
                                        fVar.listener = MenuListener()
                                        fVar.setMessage(this.activity.getString(R.string.scan_save_failed))
                                        fVar.show()
                                    }
                                    return
                                }
                                val next: AdjustItem = iterator.next()
                                // The first item with an empty path or a missing file ends the
                                // check and finishes the scan with the null or empty image list.
                                if (next.path.isEmpty() || !File(next.path).exists()) {
                                    this.activity.onScanFinished(allItems,
                                        filteredItems)
                                    return
                                }
                            }
                        }
                        this.activity.onScanFinished(allItems,
                            filteredItems)
                    }
                }
                return
            }
        }
    }
}
