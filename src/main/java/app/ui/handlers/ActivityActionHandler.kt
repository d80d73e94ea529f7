/*
 * Routes a one-argument callback to one of six actions chosen by caseId. It casts the stored
 * target and the argument p1 to the types each action needs. The actions are: a finished adjusted
 * photo, a file refresh after a true result, two calls pairing p1 with a text target, a call on
 * the target with a fixed string, a call whose result is returned for a Throwable, and starting a
 * page-number task. Any caseId other than 0 to 5 opens the recycle-bin delete dialog. A cast
 * throws ClassCastException when caseId, target and p1 do not match.
 */
package app.ui.handlers

import B3.B_2
import B3.y_2
import mivora.request.MivoRaRequestManager
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import android.graphics.PointF
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.adjust.repo.AdjustItem
import app.listeners.CaseDispatchSupplier
import app.editlog.Analytics as PageLogger
import app.editlog.Analytics
import app.pagenumber.PageNumberTask
import app.pagestyle.PageNumberColor
import app.pagestyle.PageNumberPosition
import app.dialog2.TimedFileDialog
import strings.StringLookup
import app.tasks.ActivityActionLambda
import com.inmobi.media.hg_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.n0_2

class ActivityActionHandler(private val caseId: Int, private val target: Any) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.caseId) {
            0 -> {
                val adjustItem = p1 as AdjustItem
                // Only status 3 is handled, and nothing runs once MivoRaRequestManager.stopped is
                // set. The second argument is false here, while ImageAdjustStateHandler passes
                // true on ScanState.Failed.
                if (adjustItem.status == 3 && !MivoRaRequestManager.stopped) {
                    val activity = this.target as ImageAdjustActivity
                    activity.onPhotoProcessed(adjustItem, false)
                }
            }

            1 -> {
                // p1 must be a Boolean, and false does nothing. The activity is registered with
                // the funnel analytics before its files are refreshed.
                if (p1 as Boolean) {
                    val mainActivity = this.target as MainActivity
                    app.funnel.Analytics.getInstance(mainActivity).register(mainActivity)
                    mainActivity.refreshFiles()
                    PageLogger.log(StringLookup.decode("", "") + "MainActivity")
                }
            }

            2 -> {
                val receiver = p1 as B_2
                val text = this.target as String
                y_2.a(receiver, text)
                y_2.c(receiver, text)
            }

            3 -> {
                p1 as String
                val renderer = this.target as n0_2
                renderer.a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
            }

            4 -> {
                // This is the only case that returns the call's own result instead of Unit.
                return hg_2.a(this.target as hg_2, p1 as Throwable)
            }

            5 -> {
                p1 as AppCompatImageView
                Analytics.logEvent(Analytics.instance, "organize_page", StringLookup.decode("", ""))
                val activity3 = this.target as PDFPageOrganizeActivity
                // isLoading is set before anything else in this case. hideTask is posted to run
                // 200 ms later, but only when it is not null.
                activity3.isLoading = true
                val runnable = activity3.hideTask
                if (runnable != null) {
                    activity3.handler.postDelayed(runnable, 200L)
                }
                // A NONE position is sent as (-1, -1). Otherwise each coordinate of the position's
                // point goes through toPageRatio, and a null position or point gives 0.
                val pointF =
                    if (activity3.pageNumberPosition == PageNumberPosition.NONE) PointF(-1.0f, -1.0f) else PointF(
                        PDFPageOrganizeActivity.toPageRatio(
                            activity3.pageNumberPosition?.point?.x ?: 0.0f
                        ), PDFPageOrganizeActivity.toPageRatio(activity3.pageNumberPosition?.point?.y ?: 0.0f)
                    )
                // DEFAULT is sent as red -1, which no real channel value (0 to 255) can match.
                // Other colours take the red, green and blue bytes of the packed int and drop
                // alpha, so 0xFF3366CC gives (51, 102, 204).
                val fromColorItem: Triple<Int, Int, Int> =
                    if (activity3.pageNumberColor == PageNumberColor.DEFAULT) Triple(-1, 0, 0) else {
                        val color = activity3.resources.getColor(activity3.pageNumberColor.colorRes)
                        Triple(
                            color shr 16 and 255, color shr 8 and 255, color and 255
                        )
                    }
                // The page task runs with an ActivityActionLambda of case 9 and a
                // CaseDispatchSupplier of case 7, both bound to the same activity.
                activity3.runPageTask(
                    PageNumberTask(
                        activity3, pointF, fromColorItem.first, fromColorItem.second,
                        fromColorItem.third
                    ),
                    ActivityActionLambda(9, activity3),
                    CaseDispatchSupplier(7, activity3)
                )
            }

            else -> {
                p1 as View
                app.editlog.Analytics.track(StringLookup.decode("", ""))
                val activity4 = this.target as RecycleBinActivity
                // With a null adapter the click does nothing beyond the first tracking call.
                val recycleAdapter = activity4.adapter
                if (recycleAdapter != null) {
                    val selectedItems = recycleAdapter.selectedItems()
                    // With no selection the method returns before building the dialog and skips
                    // the second tracking call.
                    if (selectedItems.isEmpty()) {
                        return Unit
                    }
                    // The dialog gets the selected files, the activity as listener and a
                    // DeleteCallback bound to the activity as removeCallback. It is shown through
                    // the activity's supportFragmentManager.
                    val deleteCallback = RecycleBinActivity.DeleteCallback(activity4)
                    val timedFileDialog = TimedFileDialog()
                    timedFileDialog.files = selectedItems
                    timedFileDialog.listener = activity4
                    timedFileDialog.removeCallback = deleteCallback
                    val supportFragmentManager = activity4.supportFragmentManager
                    timedFileDialog.showDialog(supportFragmentManager)
                    app.editlog.Analytics.track(StringLookup.decode("", ""))
                }
            }
        }
        return Unit
    }
}
