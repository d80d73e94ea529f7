package app.imageadapter

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import io.getstream.photoview.OnMatrixChangedListener
import io.getstream.photoview.PhotoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A zoomed or moved page: the sharp patch follows the page shown, and a new one is asked for when needed. */
class PhotoMatrixChangeListener(
    val holder: PdfOrganizePagePreviewAdapter.PhotoPageViewHolder,
    val adapter: PdfOrganizePagePreviewAdapter
) : OnMatrixChangedListener {
    override fun onMatrixChanged(rect: RectF?) {
        PdfOrganizePagePreviewAdapter.refreshPatch(holder, adapter)
    }
}

/**
 * The page's touches go on to the zoom (the view's own listener); while a finger is down no sharp patch is drawn,
 * and once the last one is lifted the patch for the part shown is drawn after a short pause (ScheduleHqRenderJob).
 */
class PhotoTouchListener(
    val holder: PdfOrganizePagePreviewAdapter.PhotoPageViewHolder,
    val adapter: PdfOrganizePagePreviewAdapter
) : View.OnTouchListener {
    // PhotoView keeps its zoom handler to itself; the page's listener replaces it, so it hands each touch on.
    private val zoom = runCatching {
        PhotoView::class.java.getDeclaredField("attacher").apply { isAccessible = true }.get(holder.photo) as View.OnTouchListener
    }.getOrNull()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val handled = zoom?.onTouch(v, event) ?: false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> PdfOrganizePagePreviewAdapter.cancelHqJob(holder)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> schedule()
        }
        return handled
    }

    private fun schedule() {
        val photo = holder.photo
        val rect = photo.displayRect ?: return
        if (!holder.isReady || photo.width <= 0 || photo.height <= 0 || photo.scale <= 1.01f) return
        PdfOrganizePagePreviewAdapter.cancelHqJob(holder)
        val job = ScheduleHqRenderJob(adapter, holder, holder.boundPosition, RectF(rect), photo.width, photo.height, null)
        @Suppress("UNCHECKED_CAST")
        holder.hqJob = adapter.activity.launch(block = job as suspend CoroutineScope.() -> Unit)
    }
}
