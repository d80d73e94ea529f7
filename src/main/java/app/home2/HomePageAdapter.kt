/*
 * Shows a home screen list that mixes section headers, feature items and one footer link, in
 * either a grid or a list layout. getItemViewType chooses one of six view types from the item's
 * class, layoutType and, in grid mode, the item type ordinal, and onCreateViewHolder inflates the
 * matching layout and holder class. A full bind runs onBindViewHolder, then bindItem (icon, title,
 * tag, download failure state, click) and updateAnimation. A partial bind uses the companion
 * payload keys to refresh only the subtitle, footer padding, badge count, download progress or
 * failure indicator. The mutable fields layoutType, isSelectionMode, downloadProgress and
 * isExpanded are read at bind time, so callers set them before notifying a change.
 */
package app.home2

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.FooterClickAction
import app.download.AppSession
import app.download.LoadState
import app.home.HomeFragment
import app.home2.HomeItem as HomePageItemModel
import app.home2.HomeItemType as HomeItemId
import app.home2.HeaderType as HeaderIdType
import strings.StringLookup
import click.ClickUtils as ViewClickBinder
import com.airbnb.lottie.LottieAnimationView
import elvibex.office.viewer.filereader.R

/**
 * Each entry in items is a HeaderItemModel, a HomePageItemModel or anything else; anything else is
 * shown as the footer row. Positions index items directly, and no header or footer offset is
 * added.
 */
class HomePageAdapter(
    val fragment: FragmentActivity,
    val items: ArrayList<Any>,
    val listener: HomeFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the activity and reused by every onCreateViewHolder call.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(fragment)
    /**
     * Set by bindItem to the frame of the ALL item, and holds the last holder bound for that type.
     */
    var topView: View? = null
    /**
     * Set by bindItem to the frame of the IMAGE_TO_PDF item, in the same way as topView.
     */
    var bottomView: View? = null
    /**
     * Read only by applyFooterPadding to measure the rows above the footer. While it is null, the
     * grid footer gets padding for the whole available height.
     */
    var recyclerView: RecyclerView? = null
    /**
     * When true, updateAnimation shows and plays the Lottie loading animation on Lottie holders,
     * and marks their subtitle INVISIBLE so its space is kept.
     */
    var isSelectionMode: Boolean = false
    /**
     * getItemViewType depends on this field, so after changing it the holders already created stay
     * in place until the adapter is told that its data changed.
     */
    var layoutType: LayoutType = LayoutType.GRID
    /**
     * Caches the index of the DOWNLOADS item; -1 means not found yet.
     */
    private var headerPosition = -1
    /**
     * Used only by the PROGRESS payload: a value in 0..100 shows the progress bar at that value,
     * and any other value (for example -1) hides it.
     */
    var downloadProgress = 0
    /**
     * Used only by the VISIBILITY payload for the DOWNLOADS item. True hides the failure
     * indicator; false shows it and hides the tag.
     */
    var isExpanded: Boolean = false

    // Payload keys for partial rebinds
    companion object {
        /**
         * Each key is matched with payloads.contains, so notifyItemChanged(position, KEY) must
         * pass the same object or an equal string.
         */
        val TEXT = StringLookup.lookup("", "")
        val LINK = StringLookup.lookup("", "")
        val BADGE = StringLookup.lookup("", "")
        val PROGRESS = StringLookup.lookup("", "")
        val VISIBILITY = StringLookup.lookup("", "")
        /** `app/dispatch/ViewActionTask` 5's name for [LINK]. */
        val payloadLink get() = LINK
    }

    /**
     * Scans for the first HomePageItemModel of type DOWNLOADS. After a hit, the index is returned
     * on every later call without scanning again, even if items changes. A miss keeps -1, so the
     * next call scans again.
     */
    fun findHeaderPosition(): Int {
        if (headerPosition >= 0) return headerPosition
        for (i in items.indices) {
            val item = items[i]
            if (item is HomePageItemModel && item.type == HomeItemId.DOWNLOADS) {
                headerPosition = i
                break
            }
        }
        return headerPosition
    }

    /**
     * Both margins come from the same dimension. In grid mode the bottom padding grows so that the
     * footer reaches the bottom of the RecyclerView when the item rows are shorter than the
     * screen. In list mode only the two margins are applied.
     */
    private fun applyFooterPadding(vh: LinkViewHolder) {
        val footerTopMarginPx = vh.container.context.resources.getDimensionPixelSize(R.dimen.cm_dp_16)
        val footerBottomMarginPx = vh.container.context.resources.getDimensionPixelSize(R.dimen.cm_dp_16)

        if (layoutType == LayoutType.GRID) {
            // Deferred with post so that the parent and the item views have been laid out and
            // report real heights; before layout their heights read as 0.
            vh.container.post {
                val recyclerHeight = vh.container.parent.let { parent ->
                    when (parent) {
                        is ViewGroup -> parent.height
                        else -> vh.container.height
                    }
                }

                // Stays 0 if recyclerView is null or no holder height can be read. In that case
                // the else branch below pads by the full available height.
                var totalItemsHeight = 0
                recyclerView?.let { rv ->
                    val lm = rv.layoutManager
                    // Estimates the grid's content height as the number of rows times the tallest
                    // visible item in the first row.
                    if (lm is GridLayoutManager) {
                        val gridManager = lm
                        val spanCount = gridManager.spanCount
                        // Shadows the adapter's itemCount inside this block and leaves out the
                        // footer row. Example: 25 entries gives 24 items; with spanCount 4,
                        // ceil(24/4) = 6 rows.
                        val itemCount = itemCount - 1
                        val itemsPerRow = kotlin.math.ceil(itemCount.toDouble() / spanCount).toInt()
                        val sampleItemHeight = if (itemsPerRow > 0) {
                            var maxHeight = 0
                            // Reads only the holders at positions 0 until min(spanCount,
                            // itemCount) that are currently attached. If none is attached, the
                            // footer's own height is used.
                            for (i in 0 until kotlin.math.min(spanCount, itemCount)) {
                                val holder = rv.findViewHolderForAdapterPosition(i)
                                if (holder != null) {
                                    maxHeight = kotlin.math.max(maxHeight, (holder.itemView).height)
                                }
                            }
                            if (maxHeight > 0) maxHeight else vh.itemView.height
                        } else {
                            vh.itemView.height
                        }
                        // Example: 6 rows of 200 px each give 1200 px.
                        totalItemsHeight = sampleItemHeight * itemsPerRow
                    } else {
                        // In the non-grid case, heights can be summed exactly only when scrolling
                        // is at the top and every row above the footer may be attached. Rows that
                        // are not attached add nothing to the sum.
                        val firstVisiblePosition = (lm as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                        if (firstVisiblePosition == 0) {
                            for (i in 0 until items.size - 1) {
                                val holder = rv.findViewHolderForAdapterPosition(i)
                                (holder?.itemView)?.let { view ->
                                    totalItemsHeight += view.height
                                }
                            }
                        } else {
                            // This itemCount is the adapter's count, because the shadowing val
                            // exists only in the grid branch. The estimate multiplies the footer's
                            // height by the number of non-footer rows.
                            if (itemCount > 1) {
                                val itemHeight = vh.itemView.height
                                totalItemsHeight = (items.size - 1) * itemHeight
                            }
                        }
                    }
                }

                // Example: a parent of 1800 px with two 40 px margins leaves 1720 px.
                val availableHeight = recyclerHeight - footerTopMarginPx - footerBottomMarginPx

                if (totalItemsHeight > 0) {
                    // Continuing the example: 1720 - 1200 = 520 px of filler, plus the 40 px
                    // margin, gives 560 px of bottom padding. Content taller than the available
                    // space clamps the filler to 0.
                    val bottomPadding = kotlin.math.max(availableHeight - totalItemsHeight, 0)
                    vh.container.setPadding(0, footerTopMarginPx, 0, bottomPadding + footerBottomMarginPx)
                } else {
                    // With no measured content, the footer is padded to fill the whole available
                    // height.
                    vh.container.setPadding(0, footerTopMarginPx, 0, availableHeight + footerBottomMarginPx)
                }
            }
        } else {
            // List mode: the footer gets only its fixed top and bottom margins.
            vh.container.setPadding(0, footerTopMarginPx, 0, footerBottomMarginPx)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * View types: 0 = list header, 1 = grid header, 2 = list item, 3 = grid item for ordinals
     * 0..7, 4 = grid item for ordinals 8..23, 5 = footer. onCreateViewHolder must keep the same
     * numbering.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is HeaderItemModel -> if (layoutType == LayoutType.LIST) 0 else 1
            is HomePageItemModel -> if (layoutType == LayoutType.LIST) 2
            else {
                // Ordinals 8..23 are the same range that bindItem gives tool icons and titles, and
                // that updateAnimation treats as having no animation.
                val isCompact = item.type.ordinal in 8..23
                if (isCompact) 4 else 3
            }
            else -> 5
        }
    }

    /**
     * Returns without doing anything when the position does not hold a HomePageItemModel. Every
     * item branch of onBindViewHolder calls this first and then adds holder-specific badge or dim
     * state.
     */
    fun bindItem(holder: HomeItemViewHolder, position: Int) {
        val item = items[position] as? HomePageItemModel ?: return

        // Icon resource by item type ordinal; the first eight are shared by both layouts
        val iconRes = when (layoutType) {
            // Ordinals above 23 throw NoWhenBranchMatchedException in both layouts, so a new item
            // type needs an icon entry in each table and a title entry below.
            LayoutType.LIST -> when (item.type.ordinal) {
                0 -> R.drawable.ic_home_allfile
                1 -> R.drawable.ic_pdf
                2 -> R.drawable.ic_word
                3 -> R.drawable.ic_excel
                4 -> R.drawable.ic_ppt
                5 -> R.drawable.ic_txt
                6 -> R.drawable.ic_home_recent
                7 -> R.drawable.ic_home_directories
                8 -> R.drawable.ic_home_row_image_to_pdf
                9 -> R.drawable.ic_home_row_scanner
                10 -> R.drawable.ic_home_row_merge
                11 -> R.drawable.ic_home_row_split
                12 -> R.drawable.ic_home_row_compress
                13 -> R.drawable.ic_home_row_print
                14 -> R.drawable.ic_home_row_pdf_to_word
                15 -> R.drawable.ic_home_row_pdf_to_image
                16 -> R.drawable.ic_home_row_lock
                17 -> R.drawable.ic_home_row_word_to_pdf
                18 -> R.drawable.ic_home_row_excel_to_pdf
                19 -> R.drawable.ic_home_row_ppt_to_pdf
                20 -> R.drawable.ic_home_row_txt_to_pdf
                21 -> R.drawable.ic_home_row_pdf_to_text
                22 -> R.drawable.ic_home_row_sign
                23 -> R.drawable.ic_home_row_more
                else -> throw NoWhenBranchMatchedException()
            }
            LayoutType.GRID -> when (item.type.ordinal) {
                0 -> R.drawable.ic_home_allfile
                1 -> R.drawable.ic_pdf
                2 -> R.drawable.ic_word
                3 -> R.drawable.ic_excel
                4 -> R.drawable.ic_ppt
                5 -> R.drawable.ic_txt
                6 -> R.drawable.ic_home_recent
                7 -> R.drawable.ic_home_directories
                8 -> R.drawable.ic_home_tile_image_to_pdf
                9 -> R.drawable.ic_home_tile_scanner
                10 -> R.drawable.ic_home_tile_merge
                11 -> R.drawable.ic_home_tile_split
                12 -> R.drawable.ic_home_tile_compress
                13 -> R.drawable.ic_home_tile_print
                14 -> R.drawable.ic_home_tile_pdf_to_word
                15 -> R.drawable.ic_home_tile_pdf_to_image
                16 -> R.drawable.ic_home_tile_lock
                17 -> R.drawable.ic_home_tile_word_to_pdf
                18 -> R.drawable.ic_home_tile_excel_to_pdf
                19 -> R.drawable.ic_home_tile_ppt_to_pdf
                20 -> R.drawable.ic_home_tile_txt_to_pdf
                21 -> R.drawable.ic_home_tile_pdf_to_text
                22 -> R.drawable.ic_home_tile_sign
                23 -> R.drawable.ic_home_tile_more
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // Every HomeItemViewHolder subclass has the icon view, so this applies to all three item
        // holder classes.
        holder.icon.setImageResource(iconRes)

        // Only the grid holder for ordinals 0..7 has a background image. Ordinals without an entry
        // leave whatever image the recycled view last had.
        if (holder is LottieItemViewHolder) {
            val imageResId = when (item.type.ordinal) {
                0 -> R.drawable.bg_home_all
                1 -> R.drawable.bg_home_pdf
                2 -> R.drawable.bg_home_word
                3 -> R.drawable.bg_home_excel
                4 -> R.drawable.bg_home_ppt
                5 -> R.drawable.bg_home_txt
                6 -> R.drawable.bg_home_recent
                7 -> R.drawable.bg_home_downloads
                else -> null
            }
            if (imageResId != null) holder.iconImage.setImageResource(imageResId)
        }

        // Records the frame of these two item types on the adapter for outside use. A rebind of
        // either type overwrites the stored view.
        when (item.type) {
            HomeItemId.ALL -> topView = holder.itemFrame
            HomeItemId.IMAGE_TO_PDF -> bottomView = holder.itemFrame
            else -> {}
        }

        val context = fragment
        // Like the icon tables, this throws for ordinals outside 0..23.
        val titleText = when (item.type.ordinal) {
            0 -> context.getString(R.string.str00ad)
            1 -> StringLookup.lookup("", "")
            2 -> StringLookup.lookup("", "")
            3 -> StringLookup.lookup("", "")
            4 -> StringLookup.lookup("", "")
            5 -> StringLookup.lookup("", "")
            6 -> context.getString(R.string.home_item_recent)
            7 -> context.getString(R.string.home_item_downloads)
            8 -> context.getString(R.string.str0106)
            9 -> context.getString(R.string.home_tool_scanner)
            10 -> context.getString(R.string.home_tool_merge)
            11 -> context.getString(R.string.home_tool_split)
            12 -> context.getString(R.string.home_tool_compress)
            13 -> context.getString(R.string.home_tool_print)
            14 -> context.getString(R.string.home_tool_pdf_to_word)
            15 -> context.getString(R.string.str01b1)
            16 -> context.getString(R.string.home_tool_lock)
            17 -> context.getString(R.string.home_tool_word_to_pdf)
            18 -> context.getString(R.string.home_tool_excel_to_pdf)
            19 -> context.getString(R.string.home_tool_ppt_to_pdf)
            20 -> context.getString(R.string.home_tool_txt_to_pdf)
            21 -> context.getString(R.string.home_tool_pdf_to_text)
            22 -> context.getString(R.string.home_tool_sign)
            23 -> context.getString(R.string.home_tool_more)
            else -> throw NoWhenBranchMatchedException()
        }
        holder.title.setText(titleText)

        // An empty info string hides the subtitle. For Lottie holders, updateAnimation then runs
        // and sets the subtitle visibility again from isSelectionMode.
        if (item.info.isEmpty()) {
            holder.subtitle.setVisibility(View.GONE)
        } else {
            holder.subtitle.setVisibility(View.VISIBLE)
            holder.subtitle.setText(item.info)
        }

        updateAnimation(holder, item)

        // The default tag state; the DOWNLOADS branch below can override it.
        if (item.showTag) holder.tag.setVisibility(View.VISIBLE) else holder.tag.setVisibility(View.GONE)

        // The failure indicator differs by holder: ProgressViewHolder uses badge, and
        // LottieProgressViewHolder uses overlay. LottieItemViewHolder has neither, so for it only
        // the tag changes.
        if (item.type == HomeItemId.DOWNLOADS) {
            val state = AppSession.downloadState
            // While the session's download state is Failed, the tag is hidden so that it does not
            // sit over the failure indicator.
            if (state is LoadState.Failed) {
                holder.tag.setVisibility(View.GONE)
                if (holder is ProgressViewHolder) {
                    holder.badge.setVisibility(View.VISIBLE)
                } else if (holder is LottieProgressViewHolder) {
                    holder.overlay.setVisibility(View.VISIBLE)
                }
            } else {
                // In any state other than Failed, the indicator is hidden and the tag follows
                // showTag again.
                if (holder is ProgressViewHolder) {
                    holder.badge.setVisibility(View.GONE)
                } else if (holder is LottieProgressViewHolder) {
                    holder.overlay.setVisibility(View.GONE)
                }
                if (!item.showTag) holder.tag.setVisibility(View.GONE) else holder.tag.setVisibility(View.VISIBLE)
            }
        } else {
            // Items other than DOWNLOADS clear any progress or failure views left over from a
            // recycled DOWNLOADS row.
            if (holder is ProgressViewHolder) {
                holder.overlay.setVisibility(View.GONE)
                holder.badge.setVisibility(View.GONE)
            } else if (holder is LottieProgressViewHolder) {
                holder.progressBar.setVisibility(View.GONE)
                holder.overlay.setVisibility(View.GONE)
            }
        }

        // A new listener is bound on each bind, so a recycled view always clicks through to the
        // item it currently shows.
        ViewClickBinder.setOnClick(ItemClickListener(this, item), holder.itemView)
    }

    /**
     * Applies to Lottie holders only; ProgressViewHolder passes through unchanged. Every Lottie
     * call is wrapped in try/catch, so a failed load or cancel is only logged.
     */
    private fun updateAnimation(holder: HomeItemViewHolder, item: HomePageItemModel) {
        if (holder is LottieProgressViewHolder) {
            // List-mode tool rows (ordinals 8..23) never animate: their subtitle and animation are
            // hidden and any running animation is stopped.
            if (item.type.ordinal in 8..23) {
                holder.subtitle.setVisibility(View.GONE)
                holder.animation.setVisibility(View.GONE)
                // The view is recycled, so an animation started for an earlier item at this
                // position may still be running.
                if (holder.animation.isAnimating) {
                    try {
                        holder.animation.cancelAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            } else {
                // For the other list-mode items, selection mode swaps the subtitle for the loading
                // animation. INVISIBLE keeps the row height stable.
                holder.subtitle.setVisibility(if (!isSelectionMode) View.VISIBLE else View.INVISIBLE)
                holder.animation.setVisibility(if (isSelectionMode) View.VISIBLE else View.GONE)
                // The isAnimating check stops the animation from restarting on each rebind while
                // it is already playing.
                if (isSelectionMode && !holder.animation.isAnimating) {
                    try {
                        holder.animation.setAnimation(R.raw.loading_homeformat)
                        holder.animation.playAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                } else if (!isSelectionMode && holder.animation.isAnimating) {
                    try {
                        holder.animation.cancelAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (holder is LottieItemViewHolder) {
            // Same swap for grid holders of ordinals 0..7, which have no tool case.
            holder.subtitle.setVisibility(if (!isSelectionMode) View.VISIBLE else View.INVISIBLE)
            holder.animation.setVisibility(if (isSelectionMode) View.VISIBLE else View.GONE)
            if (isSelectionMode && !holder.animation.isAnimating) {
                try {
                    holder.animation.setAnimation(R.raw.loading_homeformat)
                    holder.animation.playAnimation()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else if (!isSelectionMode && holder.animation.isAnimating) {
                try {
                    holder.animation.cancelAnimation()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Payload binds refresh only parts of a row. Several keys in one notification are each handled
     * in turn. The position must hold a HomePageItemModel for the BADGE, PROGRESS and VISIBILITY
     * branches, or the cast throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, RecyclerView's default sends the call to the two-argument full bind
        // below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (payloads.isNotEmpty()) {
            // Refreshes the subtitle text and the selection-mode animation state without touching
            // the icon, title or click listener.
            if (payloads.contains(TEXT) && holder is HomeItemViewHolder) {
                val item = items[position] as HomePageItemModel
                holder.subtitle.setText(item.info)
                updateAnimation(holder, item)
            }

            // Recomputes footer padding, for example after rows above the footer change height or
            // count.
            if (payloads.contains(LINK) && holder is LinkViewHolder) {
                applyFooterPadding(holder)
            }

            // ProgressViewHolder has no count view, so grid tool tiles ignore BADGE.
            if (payloads.contains(BADGE)) {
                if (holder is LottieItemViewHolder) {
                    val item = items[position] as HomePageItemModel
                    val count = item.badgeCount
                    if (count > 0) {
                        // Counts above 99 show a fixed looked-up string, and others show "+N".
                        // Example: 5 shows "+5". Zero or negative hides the count.
                        val text = if (count > 99) StringLookup.lookup("", "") else "+${item.badgeCount}"
                        holder.countText.setText(text)
                        holder.countText.setVisibility(View.VISIBLE)
                    } else {
                        holder.countText.setVisibility(View.GONE)
                    }
                } else if (holder is LottieProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    val count = item.badgeCount
                    if (count > 0) {
                        val text = if (count > 99) StringLookup.lookup("", "") else "+${item.badgeCount}"
                        holder.countText.setText(text)
                        holder.countText.setVisibility(View.VISIBLE)
                    } else {
                        holder.countText.setVisibility(View.GONE)
                    }
                }
            }

            // The progress view differs by holder: ProgressViewHolder shows overlay and sets
            // progressBar, and LottieProgressViewHolder shows progressBar itself. Both hide the
            // failure indicator and tag while progress shows.
            if (payloads.contains(PROGRESS)) {
                if (holder is ProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    if (item.type == HomeItemId.DOWNLOADS) {
                        // Example: downloadProgress 42 shows the bar at 42; -1 hides it and brings
                        // back the tag from showTag.
                        if (downloadProgress in 0..100) {
                            holder.overlay.setVisibility(View.VISIBLE)
                            holder.progressBar.setProgress(downloadProgress)
                            holder.badge.setVisibility(View.GONE)
                            holder.tag.setVisibility(View.GONE)
                        } else {
                            holder.overlay.setVisibility(View.GONE)
                            holder.badge.setVisibility(View.GONE)
                            holder.tag.setVisibility(if (item.showTag) View.VISIBLE else View.GONE)
                        }
                    } else {
                        // A PROGRESS payload sent to an item that is not DOWNLOADS resets it to
                        // its idle state.
                        holder.overlay.setVisibility(View.GONE)
                        holder.badge.setVisibility(View.GONE)
                        holder.tag.setVisibility(if (item.showTag) View.VISIBLE else View.GONE)
                    }
                } else if (holder is LottieProgressViewHolder) {
                    // The LottieProgressViewHolder branch mirrors the one above, but the bar view
                    // is toggled directly and overlay is the failure indicator.
                    val item = items[position] as HomePageItemModel
                    if (item.type == HomeItemId.DOWNLOADS) {
                        if (downloadProgress in 0..100) {
                            holder.progressBar.setVisibility(View.VISIBLE)
                            holder.progressBar.setProgress(downloadProgress)
                            holder.overlay.setVisibility(View.GONE)
                            holder.tag.setVisibility(View.GONE)
                        } else {
                            holder.progressBar.setVisibility(View.GONE)
                            holder.overlay.setVisibility(View.GONE)
                            holder.tag.setVisibility(if (item.showTag) View.VISIBLE else View.GONE)
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE)
                        holder.overlay.setVisibility(View.GONE)
                        holder.tag.setVisibility(if (item.showTag) View.VISIBLE else View.GONE)
                    }
                }
            }

            // Switches the DOWNLOADS row between the idle state and the failure indicator using
            // isExpanded. The progress views are always hidden here.
            if (payloads.contains(VISIBILITY)) {
                if (holder is ProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    if (item.type == HomeItemId.DOWNLOADS) {
                        // isExpanded false shows the failure indicator (badge) and hides the tag.
                        // True restores the idle state.
                        if (isExpanded) {
                            holder.overlay.setVisibility(View.GONE)
                            holder.badge.setVisibility(View.GONE)
                            holder.tag.setVisibility(if (!item.showTag) View.GONE else View.VISIBLE)
                        } else {
                            holder.overlay.setVisibility(View.GONE)
                            holder.badge.setVisibility(View.VISIBLE)
                            holder.tag.setVisibility(View.GONE)
                        }
                    } else {
                        holder.overlay.setVisibility(View.GONE)
                        holder.badge.setVisibility(View.GONE)
                        holder.tag.setVisibility(if (!item.showTag) View.GONE else View.VISIBLE)
                    }
                } else if (holder is LottieProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    // Same rule for the list holder, where overlay is the failure indicator.
                    if (item.type == HomeItemId.DOWNLOADS) {
                        if (isExpanded) {
                            holder.progressBar.setVisibility(View.GONE)
                            holder.overlay.setVisibility(View.GONE)
                            holder.tag.setVisibility(if (!item.showTag) View.GONE else View.VISIBLE)
                        } else {
                            holder.progressBar.setVisibility(View.GONE)
                            holder.overlay.setVisibility(View.VISIBLE)
                            holder.tag.setVisibility(View.GONE)
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE)
                        holder.overlay.setVisibility(View.GONE)
                        holder.tag.setVisibility(if (!item.showTag) View.GONE else View.VISIBLE)
                    }
                }
            }
        }
    }

    /**
     * Matches by item type, not by identity, and refreshes only the first match. The notification
     * carries no payload, so it causes a full rebind. Nothing happens if the type is not present.
     */
    fun refreshItem(item: HomePageItemModel) {
        // Only HomePageItemModel entries are compared, so headers and the footer never match.
        val index = items.indexOfFirst { it is HomePageItemModel && it.type == item.type }
        if (index != -1) notifyItemChanged(index)
    }

    /**
     * Full bind, called for a new holder and for changes without a payload. It dispatches on the
     * holder class chosen by onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val context = fragment

        when (holder) {
            is HeaderViewHolder -> {
                if (item is HeaderItemModel) {
                    // The when over the header type has no else branch, so a new header type must
                    // be added here.
                    holder.titleText.setText(when (item.type) {
                        HeaderIdType.SHORTCUTS -> context.getString(R.string.str0226)
                        HeaderIdType.TOOLS -> context.getString(R.string.str0210)
                        HeaderIdType.MORE_TOOLS -> context.getString(R.string.home_header_more_tools)
                    })
                }
            }
            is LottieProgressViewHolder -> {
                // List-mode rows get the full bindItem plus the badge count and the dim view
                // state.
                bindItem(holder, position)
                if (item is HomePageItemModel) {
                    if (item.badgeCount > 0) {
                        val text = if (item.badgeCount > 99) StringLookup.lookup("", "") else "+${item.badgeCount}"
                        holder.countText.setText(text)
                        holder.countText.setVisibility(View.VISIBLE)
                    } else {
                        holder.countText.setVisibility(View.GONE)
                    }
                    // Only these three types make the dim view INVISIBLE; every other list row
                    // shows it.
                    if (item.type == HomeItemId.IMAGE_TO_PDF || item.type == HomeItemId.PDF_TO_WORD || item.type == HomeItemId.MORE) {
                        holder.dimView.setVisibility(View.INVISIBLE)
                    } else {
                        holder.dimView.setVisibility(View.VISIBLE)
                    }
                }
            }
            is ProgressViewHolder -> {
                // Grid tool tiles have no count view, so bindItem covers everything they show.
                bindItem(holder, position)
            }
            is LottieItemViewHolder -> {
                // Grid rows for ordinals 0..7 add the same badge rule as the BADGE payload.
                bindItem(holder, position)
                if (item is HomePageItemModel) {
                    if (item.badgeCount > 0) {
                        val text = if (item.badgeCount > 99) StringLookup.lookup("", "") else "+${item.badgeCount}"
                        holder.countText.setText(text)
                        holder.countText.setVisibility(View.VISIBLE)
                    } else {
                        holder.countText.setVisibility(View.GONE)
                    }
                }
            }
            is LinkViewHolder -> {
                // Underlines the whole footer text with a span covering 0 to its length.
                val spannable = SpannableString(context.getString(R.string.str00d2))
                spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.linkText.setText(spannable)
                // Binds the click to the separate clickTarget view, not to the whole footer, and
                // passes this adapter to the action.
                ViewClickBinder.setOnClick(FooterClickAction(2, this), holder.clickTarget)
                // Computes the padding from the layout on every full bind of the footer.
                applyFooterPadding(holder)
            }
        }
    }

    /**
     * Must mirror getItemViewType: any type other than 0..4 becomes the footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The list and grid header types share HeaderViewHolder but inflate different layouts.
            0 -> HeaderViewHolder(inflater.inflate(R.layout.item_rcv_home_page_title2, parent, false))
            1 -> HeaderViewHolder(inflater.inflate(R.layout.item_rcv_home_page_title, parent, false))
            2 -> LottieProgressViewHolder(inflater.inflate(R.layout.item_rcv_home_page_linear, parent, false))
            3 -> LottieItemViewHolder(inflater.inflate(R.layout.item_rcv_home_page_grid, parent, false))
            // View type 4 (grid ordinals 8..23) inflates the grid2 layout into ProgressViewHolder,
            // so grid tool tiles carry progress and failure views but no Lottie or count view.
            4 -> ProgressViewHolder(inflater.inflate(R.layout.item_rcv_home_page_grid2, parent, false))
            else -> LinkViewHolder(inflater.inflate(R.layout.item_rcv_home_page_footer, parent, false))
        }
    }

    /**
     * The views shared by all three item holder classes, found once when the holder is created.
     * Every item layout must contain these ids, or findViewById fails at inflation time.
     */
    open class HomeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tag: AppCompatTextView = view.findViewById(R.id.tv_tag)
        val itemFrame: View = view.findViewById(R.id.fl_item)
        val icon: AppCompatImageView = view.findViewById(R.id.iv_icon)
        val title: AppCompatTextView = view.findViewById(R.id.tv_title)
        val subtitle: AppCompatTextView = view.findViewById(R.id.tv_subtitle)
    }

    /**
     * Used only for grid tiles of ordinals 8..23. badge is the failure indicator and overlay is
     * the progress container.
     */
    class ProgressViewHolder(view: View) : HomeItemViewHolder(view) {
        val overlay: View = view.findViewById(R.id.fl_progress)
        val progressBar: ProgressBar = view.findViewById(R.id.pb_download)
        val badge: View = view.findViewById(R.id.iv_failed)
    }

    /**
     * Used only for grid tiles of ordinals 0..7, and the only holder with a background image view.
     */
    class LottieItemViewHolder(view: View) : HomeItemViewHolder(view) {
        val animation: LottieAnimationView = view.findViewById(R.id.lav_item)
        val countText: AppCompatTextView = view.findViewById(R.id.tv_count)
        val iconImage: AppCompatImageView = view.findViewById(R.id.iv_item_bg)
    }

    /**
     * Used for every list-mode item. Here overlay is the failure indicator, progressBar is shown
     * directly during download, and dimView is toggled by item type in the full bind.
     */
    class LottieProgressViewHolder(view: View) : HomeItemViewHolder(view) {
        val animation: LottieAnimationView = view.findViewById(R.id.lav_item)
        val countText: AppCompatTextView = view.findViewById(R.id.tv_count)
        val dimView: View = view.findViewById(R.id.view_divider)
        val progressBar: ProgressBar = view.findViewById(R.id.pb_download)
        val overlay: View = view.findViewById(R.id.view_download_overlay)
    }

    /**
     * The footer row. container takes the computed padding and clickTarget takes the click
     * listener.
     */
    class LinkViewHolder(footer: View) : RecyclerView.ViewHolder(footer) {
        val container: View = footer.findViewById(R.id.ll_footer)
        val linkText: AppCompatTextView = footer.findViewById(R.id.tv_footer_link)
        val clickTarget: View = footer.findViewById(R.id.fl_footer_click)
    }

    /**
     * Shared by both header layouts, which must both provide this title id.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: AppCompatTextView = view.findViewById(R.id.tv_header_title)
    }
}
