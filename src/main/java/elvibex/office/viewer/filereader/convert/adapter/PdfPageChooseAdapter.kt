/*
 * Binds a list of PDF pages to thumbnail cells, each showing a one-based page badge, a selection
 * frame and a selection marker. A full bind resets the cell, then starts a coroutine in the
 * activity's scope. That coroutine collects page bitmaps from PdfPageConvertDataRepository,
 * applies each one on the main thread and records failed loads in PageItem.hasError. A bind with
 * payloads only redraws the selection visuals from PageItem.selected and hasError, without
 * reloading the bitmap. Recycling a cell cancels its load job, and tapping a cell opens
 * PdfPagePreviewActivity for that page and then notifies the listener.
 */
package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import elvibex.office.viewer.filereader.convert.vm.PdfPageViewModel
import app.editlog.Analytics as EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ext.throttleClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ThemeHelper as DarkModeUtils

class PdfPageChooseAdapter(
    private val activity: PDF2ImgConvertActivity,
    private val viewModel: PdfPageViewModel,
    listener: PDF2ImgConvertActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a PDF2ImgConvertActivity to PageSelectListener compiles only because that activity
     * implements the interface.
     */
    val listener: PageSelectListener = listener
    /**
     * Backing list for the adapter; the getOrNull lookups below return early for any position past
     * its end instead of throwing.
     */
    val pages = ArrayList<PageItem>()
    /** [pages] under the name `app/ui/handlers/ActionDispatcher` 12 reads. */
    val items: List<PageItem> get() = pages
    private val isDarkMode = DarkModeUtils.isDarkMode(activity)
    private val halfWidth: Int = activity.resources.displayMetrics.widthPixels / 2
    /**
     * The thumbnail size is fixed at construction: half the screen width, with a 168:200
     * width-to-height ratio. On a 1080-pixel-wide screen, halfWidth is 540 and thumbHeight is 540
     * * 200 / 168 = 642 after integer division.
     */
    private val thumbHeight: Int = halfWidth * 200 / 168
    /** Whether a page pick was logged (`app/factory/ClickListener`'s last branch logs the first). */
    var hasLogged = false
    var isSelectionEnabled = false
    var isMultiSelect = false
    var documentPath: String? = null
    var documentKey: String? = null

    /**
     * Callbacks to the host; of these, only onPreviewOpened is called here, right after the
     * preview activity is started.
     */
    interface PageSelectListener {
        fun onPageSelected(position: Int)
        fun onPreviewOpened()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ip_item_pdf_page_chooser, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val page = pages.getOrNull(position) ?: return

        // Initialize with defaults
        holder.selectFrameView.visibility = View.INVISIBLE
        holder.selectAreaView.visibility = View.GONE
        holder.pageIndexView.text = (page.index + 1).toString()
        holder.selectAreaView.setImageResource(
            if (page.selected) R.drawable.ic_select_pdftoimg else R.drawable.ip_ic_selection
        )

        // RTL support
        val ctx: Context = activity
        // API 24 and up take the first entry of the locale list, while older versions read the
        // single locale field. An RTL locale gets the mirrored badge background.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ctx.resources.configuration.locales[0]
        } else {
            ctx.resources.configuration.locale
        }
        val isRtl = TextUtils.getLayoutDirectionFromLocale(locale) ==
                View.LAYOUT_DIRECTION_RTL
        val badgeDrawable = if (isRtl) {
            R.drawable.ip_bg_convert_index_rtl
        } else {
            R.drawable.ip_bg_convert_index
        }
        holder.pageIndexView.background = ContextCompat.getDrawable(
            ctx, badgeDrawable
        )

        // The context is cast to CoroutineScope, so the activity must implement it or the bind
        // throws. The job is stored on the holder so onViewRecycled can cancel it. With no
        // documentPath the job ends at once and the cell keeps its current image.
        holder.loadJob = (ctx as CoroutineScope).launch {
            if (documentPath == null) return@launch
            // boundPosition stores the page index, not the adapter position, and the collect guard
            // compares result.index against it, so a result for a page this holder no longer shows
            // is dropped.
            holder.boundPosition = page.index

            val bitmapFlow = PdfPageConvertDataRepository.getPdfPageBitmapByIndex(
                page.index, halfWidth, thumbHeight
            )
            // A null bitmap shows the error placeholder and sets hasError, which makes the payload
            // bind keep the selection hidden; a later successful result clears the flag.
            bitmapFlow.collect { result ->
                withContext(Dispatchers.Main) {
                    // Guard: view may have been recycled or repurposed
                    if (result.index != holder.boundPosition) return@withContext

                    if (result.bitmap != null) {
                        holder.itemIconView.setImageDrawable(
                            BitmapDrawable(activity.resources, result.bitmap)
                        )
                        holder.selectFrameView.visibility =
                            if (page.selected) View.VISIBLE else View.INVISIBLE
                        holder.selectAreaView.visibility = View.VISIBLE
                        page.hasError = false
                    } else {
                        holder.itemIconView.setImageResource(
                            if (isDarkMode) R.drawable.ip_ic_load_photo_error_dark
                            else R.drawable.ip_ic_load_photo_error
                        )
                        holder.selectFrameView.visibility = View.INVISIBLE
                        holder.selectAreaView.visibility = View.GONE
                        page.hasError = true
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads go to super, which calls the full bind above and restarts the thumbnail
        // load. Any payload only redraws the selection from the page's current flags, leaving the
        // image and the load job untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            holder as ViewHolder
            val page = pages.getOrNull(position) ?: return
            if (page.hasError) {
                holder.selectFrameView.visibility = View.INVISIBLE
                holder.selectAreaView.visibility = View.GONE
            } else {
                holder.selectFrameView.visibility =
                    if (page.selected) View.VISIBLE else View.INVISIBLE
                holder.selectAreaView.visibility = View.VISIBLE
                holder.selectAreaView.setImageResource(
                    if (page.selected) R.drawable.ic_select_pdftoimg
                    else R.drawable.ip_ic_selection
                )
            }
        }
    }

    override fun getItemCount(): Int = pages.size

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as ViewHolder
        // The loading placeholder replaces the old image so a reused cell does not briefly show
        // the previous page. Cancelling the job stops its results from reaching this holder.
        holder.itemIconView.setImageResource(R.drawable.ip_ic_img_loading)
        holder.loadJob?.let {
            try {
                it.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        holder.loadJob = null
        super.onViewRecycled(holder)
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemIconView: AppCompatImageView =
            itemView.findViewById(R.id.itemIconIv)
        val pageIndexView: AppCompatTextView =
            itemView.findViewById(R.id.pageIndex)
        val selectFrameView: AppCompatImageView =
            itemView.findViewById(R.id.selectFrameIv)
        val selectAreaView: ImageView =
            itemView.findViewById(R.id.selectArea)
        val clickAreaView: View =
            itemView.findViewById(R.id.clickArea)

        var downX = 0f
        var downY = 0f
        var loadJob: Job? = null
        /**
         * Starts at -1, meaning no page has been bound yet; each full bind that has a documentPath
         * overwrites it.
         */
        var boundPosition = -1

        init {

            // Click, long-press and touch handling go to separate listener objects that receive
            // both the adapter and this holder.
            clickAreaView.setOnClickListener(
                ItemLongClickListener(
                    this@PdfPageChooseAdapter,
                    this
                )
            )

            itemView.setOnLongClickListener(
                ItemLongPressListener(
                    this@PdfPageChooseAdapter,
                    this
                )
            )

            // Throttled click opens the page preview
            itemView.throttleClick(600L) { view ->
                val page = pages.getOrNull(adapterPosition) ?: return@throttleClick
                EventTracker.logEvent(StringDecoder.decode("", ""))
                val context = view.context
                // The preview is started with the document path, its key and the page's zero-based
                // index as extras.
                val intent = Intent(context, PdfPagePreviewActivity::class.java).apply {
                    putExtra(StringDecoder.decode("", ""), documentPath)
                    putExtra(StringDecoder.decode("", ""), documentKey)
                    putExtra(StringDecoder.decode("", ""), page.index) // last: the preview reads the index, the keys being one
                }
                context.startActivity(intent)
                listener.onPreviewOpened()
            }

            itemView.setOnTouchListener(
                ItemTouchListener(
                    this@PdfPageChooseAdapter,
                    this
                )
            )
        }
    }
}
