/*
 * Turns a mixed list into home-screen rows for a RecyclerView: section titles, file-type and tool
 * entries, and a footer link, each drawn in a linear or grid form. getItemViewType picks a view
 * type from the item's class, the `layoutType` field and, in grid mode, the entry's type.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills titles, entries
 * (through bindItem and updateLoading) or the footer. The `loading` flag, the stored
 * `recyclerView` and the `layoutType` field are shared state read on every bind. Partial rebinds
 * by payload refresh only hints and spinners or only the footer padding, and
 * HomeLayoutChangeListener triggers the footer one when the list's height changes.
 */
package elvibex.office.viewer.filereader.main.home

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import click.ClickUtils
import com.airbnb.lottie.LottieAnimationView

class HomePageAdapter(
    activity: FragmentActivity,
    private val items: ArrayList<Any>, private val listener: ActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // Payload keys for partial rebinds: hint text / loading state and footer padding
        @JvmField
        val payloadText = StringDecoder.decode("", "")
        @JvmField
        val payloadFooter = StringDecoder.decode("", "")

        /**
         * Loads the animation resource and plays it; any Throwable is caught and printed, so a
         * failed load leaves the spinner idle instead of breaking the bind.
         */
        @JvmStatic
        fun startLoadingAnimation(v: LottieAnimationView){
            try {
                v.setAnimation(R.raw.loading_homeformat)
                v.playAnimation()
            }catch (e: Throwable){
                e.printStackTrace()
            }
        }
        /**
         * Cancels the running animation, with the same catch-and-print guard as
         * startLoadingAnimation.
         */
        @JvmStatic
        fun stopLoadingAnimation(v: LottieAnimationView){
            try {
                v.cancelAnimation()
            }catch (e: Throwable){
                e.printStackTrace()
            }
        }
    }

    /**
     * Held as a plain Activity and used for the inflater and for every string and dimension lookup
     * in binding.
     */
    private val activity: Activity = activity
    private val inflater = LayoutInflater.from(this.activity)
    /**
     * Set in bindItem to the guide view of the holder last bound for IMG_TO_PDF (pdfToImgView
     * likewise for PDF_TO_IMG), and stays null until such an entry is bound.
     */
    var imgToPdfView: View? = null
    var pdfToImgView: View? = null

    /**
     * Read by FooterPaddingRunnable; while null, the free space there counts as 0, so the grid
     * footer keeps its current top padding (at least the base value).
     */
    var recyclerView: RecyclerView? = null
    /**
     * Read by updateLoading on each bind; changing it redraws nothing by itself, so visible
     * entries must be rebound, for example with the payloadText payload.
     */
    var loading = false
    /**
     * Decides view types, icon set, title padding and how the footer is padded; because view types
     * depend on it, a change needs every row rebound, not just a flag flip.
     */
    var layoutType = HomePageLayoutType.GRID

    /**
     * Fields shared by all three entry layouts, so each of those layouts needs these ids; open so
     * the two loading holders can add their spinner.
     */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iconView: AppCompatImageView = view.findViewById(R.id.iv_icon)
        val nameText: AppCompatTextView = view.findViewById(R.id.tv_name)
        val hintText: AppCompatTextView = view.findViewById(R.id.tv_hint)
        val guideView: View = view.findViewById(R.id.guideShapeView)
        val newTagText: AppCompatTextView = view.findViewById(R.id.tv_new_tag)

    }

    class LinearLoadingViewHolder(view: View) : ItemViewHolder(view) {

        val loadingView: LottieAnimationView = view.findViewById(R.id.loadingView)

    }

    class GridLoadingViewHolder(view: View) : ItemViewHolder(view) {

        val loadingView: LottieAnimationView = view.findViewById(R.id.loadingView)

    }

    /**
     * Has no spinner, so updateLoading leaves these grid tool entries untouched.
     */
    class Grid2ViewHolder(view: View) : ItemViewHolder(view)

    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val footerLayout: View = view.findViewById(R.id.footerLayout)
        val footerText: AppCompatTextView = view.findViewById(R.id.footerTv)

    }

    class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleText: AppCompatTextView = view.findViewById(R.id.titleTv)

    }

    /**
     * Called from the click handlers that binding attaches to entries and to the footer text.
     */
    interface ActionListener {

        fun onItemClicked(type: HomePageItemType)

        fun onFooterClicked()

    }

    // 0/1: title (linear/grid), 2: linear item, 3: grid item, 4: grid tool item, 5: footer
    override fun getItemViewType(position: Int): Int {
        // Example: PDF_TO_IMG gives 4 in GRID but 2 in LINEAR; any object that is neither a title
        // nor an entry gives 5 and is drawn as the footer.
        val item = items[position]
        return if (item is HomePageTitleItem) {
            when (layoutType) {
                HomePageLayoutType.LINEAR -> 0
                else -> 1
            }
        } else if (item is HomePageItem) {
            when (layoutType) {
                HomePageLayoutType.LINEAR -> 2
                else -> {
                    when (item.type) {
                        HomePageItemType.IMG_TO_PDF,
                        HomePageItemType.EDIT_PDF,
                        HomePageItemType.ADD_TEXT,
                        HomePageItemType.PDF_TO_IMG,
                        HomePageItemType.RECYCLE_BIN -> 4

                        else -> 3
                    }
                }
            }
        } else {
            5
        }
    }

    /**
     * Types 0 and 1 share one layout and differ only in top padding (dp_16 for linear, dp_24 for
     * grid); any number not listed inflates the footer.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = activity
        return when (viewType) {
            0 -> inflater.inflate(R.layout.item_rcv_home_page_title, group, false).let {
                TitleViewHolder(it)
                    .apply {
                        titleText.setPadding(0, activity.resources.getDimensionPixelSize(R.dimen.dp_16), 0, 0)
                    }
            }

            1 -> inflater.inflate(R.layout.item_rcv_home_page_title, group, false).let {
                TitleViewHolder(it)
                    .apply {
                        titleText.setPadding(0, activity.resources.getDimensionPixelSize(R.dimen.dp_24), 0, 0)
                    }
            }

            2 -> inflater.inflate(R.layout.item_rcv_home_page_linear, group, false)
                .let { LinearLoadingViewHolder(it) }

            3 -> inflater.inflate(R.layout.item_rcv_home_page_grid, group, false)
                .let { GridLoadingViewHolder(it) }

            4 -> inflater.inflate(R.layout.item_rcv_home_page_grid2, group, false)
                .let { Grid2ViewHolder(it) }

            else -> inflater.inflate(R.layout.item_rcv_home_page_footer, group, false)
                .let { FooterViewHolder(it) }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val activity = activity

        if (holder is TitleViewHolder) {
            // The safe cast means a non-title item here falls into the else branch and gets the
            // default title rather than throwing.
            val item = item as? HomePageTitleItem
            val titleResId = when (item?.type) {
                HomePageTitleType.DOCUMENTS -> R.string.str0226
                else -> R.string.str0210
            }
            holder.titleText.text = activity.getString(titleResId)
        } else if (holder is LinearLoadingViewHolder || holder is Grid2ViewHolder || holder is GridLoadingViewHolder) {
            bindItem(holder as ItemViewHolder, position)
        } else if (holder is FooterViewHolder) {
            // The whole string is underlined; the span runs from 0 to its full length.
            val fullText: SpannableString = SpannableString(activity.getString(R.string.str00d2))
            fullText.setSpan(UnderlineSpan(), 0, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.footerText.text = fullText
            ClickUtils.onClick(holder.footerText) {
                listener.onFooterClicked()
            }
            setFooterPadding(holder)
        }
    }

    /**
     * Both top and bottom paddings come from cm_dp_30. In GRID the work is posted, so it runs
     * after layout when the list height and the footer's position are known; in LINEAR the padding
     * is set at once.
     */
    private fun setFooterPadding(holder: FooterViewHolder) {
        val footerLayout = holder.footerLayout
        val top = footerLayout.context.resources.getDimensionPixelSize(R.dimen.cm_dp_30)
        val bottom = footerLayout.context.resources.getDimensionPixelSize(R.dimen.cm_dp_30)
        if (layoutType == HomePageLayoutType.GRID) {
            footerLayout.post(FooterPaddingRunnable(this, holder, top, bottom))
            return
        }
        footerLayout.setPadding(0, top, 0, bottom)
    }

    /**
     * An empty payload list means a full bind: the base implementation calls the two-argument
     * onBindViewHolder. Otherwise only the named parts change; payloadText updates hint text and
     * spinner, leaving icon and name as they were.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (payloads.isNotEmpty()) {
            if (payloads.contains(payloadText) && holder is ItemViewHolder) {
                // A hard cast, relying on getItemViewType giving entry holders only to
                // HomePageItem positions.
                val item = items[position] as HomePageItem
                holder.hintText.text = item.hint
                updateLoading(holder, item)
            }
            if (payloads.contains(payloadFooter) && holder is FooterViewHolder) {
                setFooterPadding(holder)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns early if the position holds no HomePageItem. The icon and name `when` expressions
     * cover every item type with no else branch, so a new type needs a branch in each.
     */
    private fun bindItem(holder: ItemViewHolder, position: Int) {
        val item = items[position] as? HomePageItem ?: return
        holder.iconView.setImageResource(
            when (layoutType) {
                HomePageLayoutType.GRID -> {
                    when (item.type) {
                        HomePageItemType.ALL_FILE -> R.drawable.ic_home_allfile
                        HomePageItemType.PDF -> R.drawable.ic_home_pdf
                        HomePageItemType.WORD -> R.drawable.ic_home_word
                        HomePageItemType.EXCEL -> R.drawable.ic_home_excel
                        HomePageItemType.PPT -> R.drawable.ic_home_ppt
                        HomePageItemType.TXT -> R.drawable.ic_home_txt
                        HomePageItemType.DIRECTORIES -> R.drawable.ic_home_directories
                        HomePageItemType.FAVORITES -> R.drawable.ic_home_favorites
                        HomePageItemType.IMG_TO_PDF -> R.drawable.ic_home_imgtopdf
                        HomePageItemType.EDIT_PDF -> R.drawable.ic_home_editpdf
                        HomePageItemType.ADD_TEXT -> R.drawable.ic_home_addtext
                        HomePageItemType.PDF_TO_IMG -> R.drawable.ic_home_pdftoimg
                        HomePageItemType.RECYCLE_BIN -> R.drawable.ic_home_recycle
                    }
                }

                else -> {
                    when (item.type) {
                        HomePageItemType.ALL_FILE -> R.drawable.ic_file
                        HomePageItemType.PDF -> R.drawable.ic_pdf
                        HomePageItemType.WORD -> R.drawable.ic_word
                        HomePageItemType.EXCEL -> R.drawable.ic_excel
                        HomePageItemType.PPT -> R.drawable.ic_ppt
                        HomePageItemType.TXT -> R.drawable.ic_txt
                        HomePageItemType.DIRECTORIES -> R.drawable.ic_directories
                        HomePageItemType.FAVORITES -> R.drawable.ic_favorites
                        HomePageItemType.IMG_TO_PDF -> R.drawable.ic_imgtopdf
                        HomePageItemType.EDIT_PDF -> R.drawable.ic_edit_tool
                        HomePageItemType.ADD_TEXT -> R.drawable.ic_addtext_tool
                        HomePageItemType.PDF_TO_IMG -> R.drawable.ic_pdftoimg
                        HomePageItemType.RECYCLE_BIN -> R.drawable.ic_recycle
                    }
                }
            }
        )
        // Captures the guide view of the two conversion tools so callers can find it, for example
        // to anchor a guide.
        when (item.type) {
            HomePageItemType.IMG_TO_PDF -> {
                imgToPdfView = holder.guideView
            }

            HomePageItemType.PDF_TO_IMG -> {
                pdfToImgView = holder.guideView
            }

            else -> {}
        }
        // Some names come from string resources, others from StringDecoder.
        holder.nameText.text = when (item.type) {
            HomePageItemType.ALL_FILE -> activity.getString(R.string.str00ad)
            HomePageItemType.PDF -> StringDecoder.decode("AURG", "")
            HomePageItemType.WORD -> StringDecoder.decode("", "")
            HomePageItemType.EXCEL -> StringDecoder.decode("", "")
            HomePageItemType.PPT -> StringDecoder.decode("", "")
            HomePageItemType.TXT -> StringDecoder.decode("", "")
            HomePageItemType.DIRECTORIES -> activity.getString(R.string.str009d)
            HomePageItemType.FAVORITES -> activity.getString(R.string.str00c2)
            HomePageItemType.IMG_TO_PDF -> activity.getString(R.string.str0106)
            HomePageItemType.EDIT_PDF -> activity.getString(R.string.str00a7)
            HomePageItemType.ADD_TEXT -> activity.getString(R.string.str0028)
            HomePageItemType.PDF_TO_IMG -> activity.getString(R.string.str01b1)
            HomePageItemType.RECYCLE_BIN -> activity.getString(R.string.str01cb)
        }
        // updateLoading runs next and, for the two loading holders, sets hint visibility again
        // from `loading`; the GONE set here for an empty hint lasts only for Grid2ViewHolder.
        if (item.hint.isEmpty()) {
            holder.hintText.visibility = View.GONE
        } else {
            holder.hintText.visibility = View.VISIBLE
            holder.hintText.text = item.hint
        }
        updateLoading(holder, item)
        if (item.isNew) {
            holder.newTagText.visibility = View.VISIBLE
        } else {
            holder.newTagText.visibility = View.GONE
        }
        // Each bind attaches a handler that reports this entry's type to the listener.
        ClickUtils.onClick(holder.itemView) {
            listener.onItemClicked(item.type)
        }
    }

    /**
     * Linear tool entries always hide hint and spinner. Other linear entries and all grid loading
     * entries show the spinner while loading, with the hint INVISIBLE so it keeps its space, and
     * switch back otherwise. The isAnimating checks avoid restarting a running animation or
     * cancelling an idle one on each rebind.
     */
    private fun updateLoading(holder: ItemViewHolder, item: HomePageItem) {
        if (holder is LinearLoadingViewHolder) {
            when (item.type) {
                HomePageItemType.IMG_TO_PDF,
                HomePageItemType.EDIT_PDF,
                HomePageItemType.ADD_TEXT,
                HomePageItemType.PDF_TO_IMG,
                HomePageItemType.RECYCLE_BIN -> {
                    holder.hintText.visibility = View.GONE
                    holder.loadingView.visibility = View.GONE
                    if (holder.loadingView.isAnimating) {
                        stopLoadingAnimation(holder.loadingView)
                    }
                }

                else -> {
                    holder.hintText.visibility =
                        if (loading) View.INVISIBLE else View.VISIBLE
                    holder.loadingView.visibility =
                        if (loading) View.VISIBLE else View.GONE
                    if (loading && !holder.loadingView.isAnimating) {
                        startLoadingAnimation(holder.loadingView)
                    } else if (!loading && holder.loadingView.isAnimating) {
                        stopLoadingAnimation(holder.loadingView)
                    }
                }
            }
        } else if (holder is GridLoadingViewHolder) {
            holder.hintText.visibility =
                if (loading) View.INVISIBLE else View.VISIBLE
            holder.loadingView.visibility =
                if (loading) View.VISIBLE else View.GONE
            if (loading && !holder.loadingView.isAnimating) {
                startLoadingAnimation(holder.loadingView)
            } else if (!loading && holder.loadingView.isAnimating) {
                stopLoadingAnimation(holder.loadingView)
            }
        }

    }

    /**
     * Matches by type alone and rebinds only the first match; if no entry has that type, nothing
     * is notified. The rebind carries no payload, so it is a full bind.
     */
    fun refreshItem(item: HomePageItem) {
        val pos = items.indexOfFirst { it is HomePageItem && it.type == item.type }
        if (pos < 0) {
            return
        }
        notifyItemChanged(pos)
    }

}

/**
 * Lays the footer out in the grid: when the entries don't fill the list, the room left goes above
 * the footer so that it sits at the bottom.
 */
class FooterPaddingRunnable(
    private val adapter: HomePageAdapter,
    private val holder: HomePageAdapter.FooterViewHolder,
    private val top: Int,
    private val bottom: Int
) : Runnable {
    /**
     * Free space is the list height minus its bottom padding minus the footer row's bottom.
     * Example: height 1000, padding 20, row bottom 800 gives 180, so a top padding of 30 becomes
     * max(30, 30 + 180) = 210. When the list overflows, free is negative and the max falls back to
     * the base top.
     */
    override fun run() {
        val footerLayout = holder.footerLayout
        val list = adapter.recyclerView
        val free = if (list == null) 0 else list.height - list.paddingBottom - holder.itemView.bottom
        footerLayout.setPadding(0, maxOf(top, footerLayout.paddingTop + free), 0, bottom)
    }
}

/** When the list's height changes, the footer is laid out again (see FooterPaddingRunnable). */
class HomeLayoutChangeListener(private val adapter: HomePageAdapter) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Reacts only to height changes and only when there are items. The rebind is posted after
        // layout, targets the last position, and only takes effect if that holder is a
        // FooterViewHolder.
        if (bottom - top != oldBottom - oldTop && adapter.itemCount > 0) {
            v.post { adapter.notifyItemChanged(adapter.itemCount - 1, HomePageAdapter.payloadFooter) }
        }
    }
}
