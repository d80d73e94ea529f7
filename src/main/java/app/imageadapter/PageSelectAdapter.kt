/*
 * Binds a list of page thumbnails, one per PageRenderState in pageList, each showing its 1-based
 * page number and selection icons. Each full bind starts an asynchronous pageSource.load for the
 * page when the activity is a CoroutineScope. Taps report the page's own index to listener. Long
 * presses and touches go to PageLongClickListener and PageTouchListener, which get the holder and
 * this adapter. Selection changes are redrawn by the payload bind, which touches only the icons,
 * and recycling cancels the holder's load job.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import filedoc.open.DocumentOpener
import ext.bindDiscreteClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.convert.PageRenderState
import source.ThumbnailPageSource

class PageSelectAdapter(
    val activity: Activity, val pageSource: ThumbnailPageSource, @JvmField val listener: OnPageClickListener
) : RecyclerView.Adapter<PageSelectAdapter.PageSelectViewHolder>() {
    var pageHint: String? = null


    val pageList: ArrayList<PageRenderState> = ArrayList()
    /** [pageList] under the name its listeners read. */
    @JvmField
    val pages = pageList

    val isTablet = DocumentOpener.checkFileAccess(activity)

    val halfWidth: Int
    val thumbHeight: Int

    var pageLabel: String? = null

    @JvmField var isSelecting = false
    var isLoaded = false

    init {
        val dm = activity.resources.displayMetrics
        halfWidth = dm.widthPixels / 2
        // Keeps a 168:200 width-to-height ratio against half the screen width, in integer pixels:
        // a 1080 px wide screen gives halfWidth 540 and thumbHeight 540*200/168 = 642.
        thumbHeight = halfWidth * 200 / 168
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageSelectViewHolder = PageSelectViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_thumbnail,
            parent,
            false)
    )

    @SuppressLint("ClickableViewAccessibility")
    inner class PageSelectViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val thumbView: AppCompatImageView = v.findViewById(R.id.thumbnail)
        val pageNumberView: AppCompatTextView = v.findViewById(R.id.thum_text)
        val clickArea: View = v.findViewById(R.id.click_view)
        val statusIcon: ImageView = v.findViewById(R.id.item_select_close)
        val selectIcon: AppCompatImageView = v.findViewById(R.id.item_select_not)

        // Page index of the bound item, read by the click handlers; -1 until the first bind.
        var boundPosition = -1
        var loadJob: Job? = null


        @JvmField var downX = 0f
        @JvmField var downY = 0f


        init {
            // The click area and the whole item both report the same index, so a tap on either
            // reaches onPageClick the same way.
            clickArea.setOnClickListener {
                listener.onPageClick(boundPosition)
            }

            v.setOnLongClickListener(PageLongClickListener(this, this@PageSelectAdapter))
            v.bindDiscreteClick(600L) {
                listener.onPageClick(boundPosition)
            }
            v.setOnTouchListener(PageTouchListener(this, this@PageSelectAdapter))
        }

    }

    override fun getItemCount(): Int = pageList.size

    override fun onBindViewHolder(holder: PageSelectViewHolder, position: Int) {
        val v = pageList.getOrNull(position) ?: return
        // Stores pageIndex rather than position, so callbacks receive the page's own index even
        // where list order and page order differ.
        holder.boundPosition = v.pageIndex
        // A full bind starts with both icons hidden; only a payload bind shows them, so the status
        // image chosen below stays unseen until then.
        holder.selectIcon.visibility = View.INVISIBLE
        holder.statusIcon.visibility = View.GONE
        val s = (v.pageIndex + 1).toString()
        holder.pageNumberView.text = s


        if (v.visible) {
            holder.statusIcon.setImageResource(R.drawable.ic_select_all_new)
        } else {
            holder.statusIcon.setImageResource(R.drawable.ic_select_not)
        }

        // Picks the gradient behind the page number from the layout direction of the first
        // configured locale.
        val isRtl = TextUtils.getLayoutDirectionFromLocale(activity.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL
        if (isRtl) {
            holder.pageNumberView.background = activity.getDrawable(R.drawable.bg_gradient_item_rl)
        } else {
            holder.pageNumberView.background = activity.getDrawable(R.drawable.bg_gradient_item_ltr)
        }

        // The load runs in the activity's scope, so it ends with that scope unless onViewRecycled
        // cancels it first.
        if (activity is CoroutineScope) {
            holder.loadJob = activity.launch {
                pageSource.load(v)
            }
        }
    }

    override fun onBindViewHolder(
        holder: PageSelectViewHolder, position: Int, payloads: MutableList<Any>
    ) {

        // An empty payload list means a full rebind; RecyclerView's default routes it to the
        // two-argument onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        val v = pageList.getOrNull(position) ?: return
        // 执行局部刷新
        val statusIcon = holder.statusIcon
        val selectIcon = holder.selectIcon
        // Three states: selectionHidden hides both icons; visible shows both with the checked
        // image; otherwise only the status icon shows, with the unchecked image.
        if (v.selectionHidden) {
            selectIcon.visibility = View.INVISIBLE
            statusIcon.visibility = View.GONE
        } else if (v.visible) {
            selectIcon.visibility = View.VISIBLE
            statusIcon.visibility = View.VISIBLE
            statusIcon.setImageResource(R.drawable.ic_select_all_new)
        } else {
            selectIcon.visibility = View.INVISIBLE
            statusIcon.visibility = View.VISIBLE
            statusIcon.setImageResource(R.drawable.ic_select_not)
        }
    }

    override fun onViewRecycled(holder: PageSelectViewHolder) {
        // The placeholder goes in before the view is reused, so it never shows the previous page
        // while the next load runs.
        holder.thumbView.setImageResource(R.drawable.broken_image)
        try {
            holder.loadJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.loadJob = null
        super.onViewRecycled(holder)
    }

    fun interface OnPageClickListener {
        fun onPageClick(position: Int)

        /** A long press or a sideways drag on a page (its listeners): nothing unless the screen says. */
        fun onPageLongClick(position: Int) {}
    }
}
