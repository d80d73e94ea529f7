/*
 * Wraps one target so it can be registered as any of several listener interfaces. Each override
 * casts target to the single type it needs, so only the overrides matching the target's real type
 * can run without throwing. Progress reports drive the PDF preview's loading view and zoom changes
 * refresh the conversion screen. Toggles go to the upgrade manager, and the event callback hands
 * the stored video size to each player listener.
 */
package app.callback

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import android.view.View

import com.applovin.impl.m5_2
import com.applovin.impl.x4_2
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import lib.pdfeditor.ReaderView

import functions.Mapper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.util.ListenerSet
import progress.LoadProgressListener
import toggle.ToggleListener
import app.update.UpgradeManager

class ListenerAdapter(
    val target: Any?,
) : LoadProgressListener,
    ListenerSet.Event<Any>,
    Mapper,
    x4_2.b_2,
    ToggleListener,
    FakeLoadingProgressBar.OnProgressListener,
    ReaderView.ZoomChangeListener {
    override fun onProgress(progress: Int) {
        // Only a value of exactly 100 acts: it hides a visible loading view and reports
        // loadResult. Because the view is then gone, a repeated 100 reports nothing more unless
        // the view is shown again.
        if (progress in 80..<100) {
        } else if (progress == 100) {
            val act = target as PDFPreviewActivity
            val loadingFrameLayout = act.loadingView
            if (loadingFrameLayout != null && loadingFrameLayout.visibility == View.VISIBLE) {
                act.loadingView?.setVisibility(View.GONE)
                act.onLoadFinished(act.loadResult)
            }
        }
    }

    override fun a(
        p0: Boolean,
        p1: Any?,
        p2: Any?,
    ) {
        x4_2.c(target as Runnable?, p0, p1, p2)
    }

    override fun apply(p0: Any?): Any? {
        return com.applovin.impl.sdk.ad.b_2.a(target as com.applovin.impl.sdk.ad.b_2, p0 as m5_2)
    }

    override fun onToggle(isExpand: Boolean) {
        (target as UpgradeManager).onVisibilityChanged(isExpand)
    }

    override fun onScaleChanged(scaleX: Float) {
        (target as PDF2WordConvertActivity).let {
            it.refreshProgress()
            it.refreshStatus()
        }
    }

    override fun invoke(p0: Any) {
        (p0 as Player.Listener).onVideoSizeChanged(target as VideoSize)
    }
}
