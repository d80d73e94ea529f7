/*
 * Routes callbacks to one of fifteen handlers, chosen by an opcode fixed at construction, so one
 * function type can serve many screens, dialogs and ad components. Each branch casts `target` to
 * the receiver it expects and `arg` to the value that receiver's callback passes. An opcode paired
 * with the wrong target or argument type fails with a ClassCastException at the first cast. Most
 * branches return Unit, but opcode 7 returns whatever `Zi_2.a` returns. Any opcode outside 0 to 14
 * falls through to the RetryDialog branch.
 */
package app.ui.handlers

import Ti.a_2
import Vi.Q0_2
import P3.h_2
import S2.h0_2
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.CompressSuccessActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import app.editlog.Analytics
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.dialog2.MessageDialog
import app.home.HomeAdPanel
import app.home.HomeFragment
import app.home2.HomeItemType
import app.iap.logIapEventDefault
import app.pdf.signedit.SizePickerPopup
import elvibex.office.viewer.filereader.data.AppPrefs
import com.inmobi.media.N4_2
import com.inmobi.media.Zi_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.e_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.z_2
import kotlinx.coroutines.launch
import compressdata.CompressResults as CompressedFiles
import java.io.File
import state.SplitState
import strings.StringLookup
import ui.dialog.RetryDialog

/**
 * `opcode` picks the branch and `target` is the object that branch acts on; both are fixed at
 * construction, so each instance serves one callback site.
 */
class ActionDispatcher(
    val opcode: Int,
    val target: Any?,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? = when (opcode) {

        0 -> { // CameraActivity
            // The activity finishes only when the callback reports true; false leaves it open.
            if (arg as Boolean) (target as CameraActivity).finish()
            Unit
        }

        1 -> { // PDFSplitPreviewActivity
            arg as AppCompatTextView
            val pdfSplitPreviewActivity = target as PDFSplitPreviewActivity
            // The split count is read once here, and the same value ends the analytics label
            // below.
            val splitCount = SplitState.splitPdfs.size
            
            if (SplitState.splitPdfs.size > 0) {
                val typeSuffix = pdfSplitPreviewActivity.getSplitTypeSuffix()
                // Logging is skipped when the suffix is empty. For suffix S, prefix P and three
                // split files, the label is the looked-up text followed by "S_P_3".
                if (typeSuffix.isNotEmpty()) {
                    val prefix = PDFSplitPreviewActivity.getItemPrefix()
                    Analytics.logEvent(
                        "split_pdf",
                        StringLookup.lookup("", "") + typeSuffix + "_" + prefix + "_" + splitCount
                    )
                }
                
                // Nothing happens when the helper is null or its host activity has been
                // garbage-collected, since `activityRef` is a weak reference.
                pdfSplitPreviewActivity.backPressHelper?.let { helper ->
                    val hostActivity = helper.activityRef.get()
                    if (hostActivity != null) {
                        val shown = helper.prepare(hostActivity, true)
                        // `isShowing` takes the result of `prepare` even when that result is
                        // false, so it always matches whether `show` was called.
                        helper.isShowing = shown
                        if (shown) {
                            helper.show()
                        }
                    }
                }
            }
            Unit
        }

        2 -> { // HomeFragment
            val itemType = arg as Int
            (target as HomeFragment).apply {
                // Codes 4 to 8 each refresh the matching HomeItemType entry and 100 clears the
                // banner. Any other code is ignored.
                when (itemType) {
                    100 -> updateBanner(null)
                    4 -> refreshItemState(HomeItemType.CODE_4)
                    5 -> refreshItemState(HomeItemType.CODE_5)
                    6 -> refreshItemState(HomeItemType.CODE_6)
                    7 -> refreshItemState(HomeItemType.CODE_7)
                    8 -> refreshItemState(HomeItemType.CODE_8)
                }
            }
            Unit
        }

        3 -> { // HomeAdPanel
            val visible = arg as Boolean
            (target as HomeAdPanel).apply {
                // With no native ad view, neither the visibility nor the first-shown flag changes.
                nativeAdView?.let { adView ->
                    adView.visibility = if (visible) View.VISIBLE else View.GONE
                    // Logged only the first time the ad becomes visible
                    if (visible && !adShownLogged) {
                        adShownLogged = true
                        Analytics.logEvent(
                            StringLookup.lookup("", ""),
                            StringLookup.lookup("", "")
                        )
                    }
                }
            }
            Unit
        }

        4 -> { // serial descriptor of a triple
            val config = arg as a_2
            val serializer = target as Q0_2
            a_2.a(config, "first", serializer.a.descriptor)
            a_2.a(config, "second", serializer.b.descriptor)
            a_2.a(config, "third", serializer.c.descriptor)
            Unit
        }

        5 -> { // state update
            // A new event instance is built from the incoming value's `a`, and the state receives
            // that new object rather than `arg` itself.
            val newState = (arg as h_2).a
            val event = h_2(newState)
            val state = target as h0_2
            state.value = event
            Unit
        }

        6 -> { // ad show error
            val error = arg as d_2
            val adContainer = target as z_2
            // With no show listener set, the converted error is dropped.
            adContainer.adShowListener?.a(e_2.a(error))
            Unit
        }

        7 -> { // InMobi
            // This is the only branch that returns the call's own result instead of Unit.
            Zi_2.a(target as Set<*>, arg as N4_2)
        }

        8 -> { // CompressSuccessActivity
            arg as View
            val compressSuccessActivity = target as CompressSuccessActivity
            compressSuccessActivity.resultViewModel()
            // Only the first compressed result is used. An empty result list skips the action, and
            // a non-File first item fails the cast.
            val config = CompressedFiles.items.firstOrNull() as File?
            if (config != null) {
                compressSuccessActivity.resultActions.setFile(config.path, config.name)
                compressSuccessActivity.resultActions.source = compressSuccessActivity.source
                // The file and source are set before `perform(3)` so the action runs with the
                // current result.
                compressSuccessActivity.resultActions.perform(3)
            }
            Unit
        }

        9 -> { // FileSearchActivity
            // The integer argument is not used; the results are refreshed inside a coroutine
            // launched on the activity.
            arg as Int
            val fileSearchActivity = target as FileSearchActivity
            fileSearchActivity.launch {
                fileSearchActivity.refreshResults()
            }
            Unit
        }

        10 -> { // IapTsActivity
            arg as View
            val logSource = StringLookup.lookup("", "")
            val activity = target as IapTsActivity
            logIapEventDefault(12, logSource, activity.source, null)
            // The IAP event is logged before `finish`, so it records the activity's `source` while
            // the screen is still open.
            activity.finish()
            Unit
        }

        11 -> { // MessageDialog
            arg as TextView
            val dialog = target as MessageDialog
            // The dialog is cancelled before the confirm listener runs, so the listener sees it
            // already closed.
            dialog.cancel()
            dialog.listener?.onConfirm()
            Unit
        }

        12 -> { // PDF2ImgConvertActivity
            arg as ArrayList<*>
            val pdf2Img = target as PDF2ImgConvertActivity
            // The whole branch is skipped while the activity is busy, so the icon, button and rows
            // stay unchanged.
            if (!pdf2Img.isBusy) {
                val list = pdf2Img.pageAdapter().items
                // This is true only for a non-empty list in which every item is rendering. With
                // three items and the second not rendering, the loop stops at the second and the
                // icon shows unchecked. An empty list also shows unchecked.
                var allRendering = false
                if (list.isNotEmpty()) {
                    allRendering = true
                    for (i in list) {
                        if (!i.rendering) {
                            allRendering = false
                            break
                        }
                    }
                }
                
                if (allRendering) {
                    pdf2Img.selectAllIcon?.setImageResource(
                        R.drawable.dr2_ic_menu_move_checked
                    )
                } else {
                    pdf2Img.selectAllIcon?.setImageResource(
                        R.drawable.dr2_ic_menu_move
                    )
                }
                
                // An empty argument list disables the convert button and dims it to 30% opacity.
                // Any entries restore full opacity.
                val isEmpty = arg.isEmpty()
                pdf2Img.convertButton?.setEnabled(!isEmpty)
                pdf2Img.convertButton?.setAlpha(if (!isEmpty) 1.0f else 0.3f)
                // Every row is notified with the current payloads, so the adapter can rebind
                // partially instead of redrawing each item.
                pdf2Img.pageAdapter().notifyItemRangeChanged(
                    0,
                    pdf2Img.pageAdapter().items.size,
                    pdf2Img.payloads.value as ArrayList<*>?
                )
            }
            Unit
        }

        13 -> { // SelectImagePreviewActivity
            arg as AppCompatTextView
            val eventValue = StringLookup.lookup("", "")
            Analytics.logEvent("img_select_view", eventValue)
            val activity = target as SelectImagePreviewActivity
            // The three controls are disabled first so taps cannot act during the exit animation.
            activity.backView?.setEnabled(false)
            activity.nextView?.setEnabled(false)
            activity.editView?.setEnabled(false)
            
            activity.imageList?.let { recycler ->
                activity.animations.value.startChildAnimations(recycler)
            }
            activity.bottomBar?.let { animView ->
                activity.animations.value.fadeOutAndSlide(animView)
                // The activity finishes 200 ms after the bottom bar animation starts, and only
                // when the bottom bar exists.
                animView.postDelayed({
                    activity.finish()
                }, 200L)
            }
            Unit
        }

        14 -> { // SizePickerPopup
            arg as Int?
            val popup = target as SizePickerPopup
            
            // A null size, or one equal to the current size, skips straight to dismissing the
            // popup.
            if (arg != null && arg != popup.currentSize) {
                val proxy = popup.listener
                if (proxy != null) {
                    val newProgress = arg
                    val activity = proxy.activity
                    // While a font is being edited, the size goes to the selected free-text view.
                    // Otherwise, the edit panels close and the reader view applies it.
                    if (activity.editBottomView?.isFontEditing() == true) {
                        val bottomView = activity.editBottomView
                        // Sizes of zero or below are ignored.
                        if (bottomView != null && newProgress > 0) {
                            val page = bottomView.freeTextView
                            // The old size falls back to 0 when there is no text view, and that
                            // value blocks the undo record below.
                            val oldFontSize = page?.getOriginFontSize() ?: 0
                            
                            bottomView.fontSizeText?.setText(newProgress.toString())
                            bottomView.fontSizeBar?.setProgress(newProgress)
                            
                            if (page != null) {
                                page.setFontSize(newProgress, true)
                                page.invalidate()
                            }
                            
                            // The new size is stored in preferences through `setSortIndex` on
                            // every accepted change.
                            AppPrefs.getInstance(bottomView.context).setSortIndex(newProgress)
                            
                            // A change is recorded only for a real old size that differs from the
                            // new one, for example 12 to 16. The colour and text are passed
                            // unchanged as both their before and after values.
                            if (page != null && oldFontSize > 0 && oldFontSize != newProgress) {
                                bottomView.recordFontChange(
                                    page,
                                    page.getTextColor(),
                                    page.getTextColor(),
                                    oldFontSize,
                                    newProgress,
                                    page.getText() ?: "",
                                    page.getText() ?: ""
                                )
                            }
                        }
                    } else {
                        activity.closeEditPanels()
                        activity.readerView?.applyFontSize(newProgress)
                    }
                }
            }
            
            // The popup is dismissed on every path, including an ignored size.
            popup.popupWindow?.dismiss()
            Unit
        }

        else -> { // RetryDialog
            arg as TextView
            val retryListener = target as RetryDialog
            // Unlike the MessageDialog branch, the listener is notified before the dialog is
            // cancelled.
            retryListener.listener?.onCancel()
            retryListener.cancel()
            Unit
        }
    }
}
