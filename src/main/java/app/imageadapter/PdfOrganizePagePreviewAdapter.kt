/*
 * Shows each PageRenderState of pagesRenderList as a zoomable PhotoView and, once zoomed in, lays
 * over it a bitmap of the visible area rendered at the current zoom size.
 * PhotoMatrixChangeListener and PhotoTouchListener receive each holder and this adapter.
 * refreshPatch moves an existing patch to follow the current display rect and, unless hasReq is
 * set, launches loadHqPatch. That clips the request to the view, renders on IO with
 * HqPatchRenderCoroutine and hands the bitmap to RenderHqPatchJob on Main. Patch state lives on
 * the holder, and bind and recycle cancel any patch job before resetting it.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.organize.PdfOrganizePagePreviewActivity
import io.getstream.photoview.PhotoView
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import filedoc.open.DocumentOpener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.convert.PageRenderState
import source.PageSource
import animation.ViewUtils
import kotlin.math.max
import kotlin.math.min

class PdfOrganizePagePreviewAdapter(
    val activity: PdfOrganizePagePreviewActivity,
    val pageSource: PageSource,
    val pagesRenderList: MutableList<PageRenderState>
) : RecyclerView.Adapter<PdfOrganizePagePreviewAdapter.PhotoPageViewHolder>() {
    val isTablet = DocumentOpener.checkFileAccess(activity)

    @SuppressLint("ClickableViewAccessibility")
    inner class PhotoPageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val photo: PhotoView = v.findViewById(R.id.photo_item)
        // Overlay for the patch; MATRIX scale type makes it follow the imageMatrix set in
        // refreshPatch.
        val hqLayer: AppCompatImageView = AppCompatImageView(v.context).apply {
            scaleType = ImageView.ScaleType.MATRIX
        }

        var boundPosition: Int = -1
        var loadJob: Job? = null

        var hqJob: Job? = null
        val hqMatrix = Matrix()
        val hqRect = RectF()
        var hqBitmap: Bitmap? = null

        // Offsets of the patch as placed; refreshPatch scales them along with the page to follow
        // pans and zooms, and resetHolder zeroes them.
        var lastOx = 0f
        var lastOy = 0f
        var hasReq = false
        var isReady = false

        init {
            // Fills the item in both directions and is added last, so it draws over the photo;
            // nothing is added if the item root is not a ViewGroup.
            if (v is ViewGroup) v.addView(hqLayer, FrameLayout.LayoutParams(-1, -1))
            photo.setOnMatrixChangeListener(PhotoMatrixChangeListener(this, this@PdfOrganizePagePreviewAdapter))
            photo.setOnTouchListener(PhotoTouchListener(this, this@PdfOrganizePagePreviewAdapter))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoPageViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_pdf_preview_page, parent, false)
    )

    override fun getItemCount(): Int = pagesRenderList.size

    override fun onBindViewHolder(holder: PhotoPageViewHolder, position: Int) {
        // 拆包数据
        val item = pagesRenderList.getOrNull(position) ?: return

        // Cancelling before the reset stops a render for the page this holder showed before, and
        // the reset clears and recycles that page's patch.
        cancelHqJob(holder)
        resetHolder(holder)

        // 数据更新逻辑
        holder.apply {
            hasReq = false
            boundPosition = position
            isReady = false
            photo.setImageResource(R.drawable.broken_image)
            photo.scale = 1f
        }

        // Launched on the activity, which must be a CoroutineScope since launch is called on it
        // directly.
        holder.loadJob = activity.launch {
            pageSource.load(item)
        }
    }

    override fun onViewRecycled(holder: PhotoPageViewHolder) {
        cancelHqJob(holder)
        resetHolder(holder)
        holder.isReady = false
        holder.photo.setImageResource(R.drawable.broken_image)
        try {
            holder.loadJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.loadJob = null
        super.onViewRecycled(holder)
    }

    companion object {
        fun cancelHqJob(holder: PhotoPageViewHolder) {
            try {
                holder.hqJob?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            holder.hqJob = null
        }

        fun resetHolder(holder: PhotoPageViewHolder) {
            // The drawable is cleared before recycle so the overlay is not left drawing a recycled
            // bitmap.
            holder.hqLayer.setImageDrawable(null)
            holder.hqBitmap?.recycle()
            holder.hqBitmap = null
            holder.hqRect.setEmpty()
            holder.lastOx = 0f
            holder.lastOy = 0f
        }

        /**
         * Each call first cancels any pending patch render, so only the most recent request can
         * reach the holder.
         */
        fun refreshPatch(holder: PhotoPageViewHolder, adapter: PdfOrganizePagePreviewAdapter) {
            cancelHqJob(holder)
            if (!holder.isReady) {
                resetHolder(holder)
                return
            }
            val photo = holder.photo
            if (photo.drawable == null) {
                resetHolder(holder)
                return
            }
            // At scale 1.01 or below no patch is kept or requested.
            if (photo.scale <= 1.01f) {
                resetHolder(holder)
                return
            }
            // 已有补丁图时，跟随当前显示区域调整补丁的矩阵
            if (holder.hqBitmap != null && !holder.hqRect.isEmpty) {
                val curRect = photo.displayRect
                if (curRect != null) {
                    // Maps the patch from the display rect it was rendered for (hqRect) to the
                    // current one: if the page grew from 1000 to 2000 px wide, scaleX is 2.
                    val scaleX = curRect.width() / holder.hqRect.width()
                    val scaleY = curRect.height() / holder.hqRect.height()
                    val ox1 = ViewUtils.scaleOffset(holder.lastOx, holder.hqRect.left, scaleX, curRect.left)
                    val oy1 = ViewUtils.scaleOffset(holder.lastOy, holder.hqRect.top, scaleY, curRect.top)
                    val mat = holder.hqMatrix
                    mat.reset()
                    mat.postScale(scaleX, scaleY)
                    mat.postTranslate(ox1, oy1)
                    holder.hqLayer.imageMatrix = mat
                }
            }
            // hasReq is not set in this method; while it is false a patch is requested for the
            // current display rect and view size, with the page index captured now so a later
            // rebind does not change it.
            if (!holder.hasReq) {
                val displayRect = photo.displayRect ?: return
                val req = RectF(displayRect)
                val width = photo.width
                val height = photo.height
                if (width > 0 && height > 0) {
                    val pageIndex = holder.boundPosition
                    holder.hqJob = adapter.activity.launch {
                        loadHqPatch(adapter, holder, pageIndex, req, width, height)
                    }
                }
            }
        }

        /**
         * 请求并生成高清补丁图
         * 在 IO 线程渲染，在主线程提交
         */
        suspend fun loadHqPatch(
            adapter: PdfOrganizePagePreviewAdapter,
            h: PhotoPageViewHolder,
            pageIndex: Int,
            req: RectF,
            vw: Int,
            vh: Int
        ) {
            // Clips the page's display rect to the view: req (-200,-100,1800,2900) in a 1080x1920
            // view gives fullW 2000, fullH 3000, px 200, py 100, pw 1080, ph 1920, so only the
            // visible part of a 2000x3000 rendering is drawn.
            val left = max(0f, req.left)
            val top = max(0f, req.top)
            val right = min(vw.toFloat(), req.right)
            val bottom = min(vh.toFloat(), req.bottom)
            val fullW = req.width().toInt()
            val fullH = req.height().toInt()
            val px = (left - req.left).toInt()
            val py = (top - req.top).toInt()
            val wBase = (right - left).toInt()
            val hBase = (bottom - top).toInt()
            val pw = min(wBase, fullW - px)
            val ph = min(hBase, fullH - py)
            // A page lying wholly outside the view leaves pw or ph at zero or below, and nothing
            // is rendered.
            if (pw <= 0 || ph <= 0) return

            val renderer = HqPatchRenderCoroutine(
                adapter = adapter,
                pageIndex = pageIndex,
                fullW = fullW,
                fullH = fullH,
                px = px,
                py = py,
                pw = pw,
                ph = ph
            )
            // Runs on IO and passes its scope so render can drop the bitmap after cancellation; a
            // null result ends here without touching the holder.
            val bmp = withContext(Dispatchers.IO) { renderer.render(this) } ?: return
            val submitter = RenderHqPatchJob(
                h,
                pageIndex,
                req,
                bmp,
                left,
                top, null
            )
            // Back on Main, RenderHqPatchJob receives the bitmap together with req and the clipped
            // left and top for this holder.
            withContext(Dispatchers.Main) { submitter.invokeSuspend(Unit) }
        }
    }
}
