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

class HomePageAdapter(
    val fragment: FragmentActivity,
    val items: ArrayList<Any>,
    val listener: HomeFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(fragment)
    var topView: View? = null
    var bottomView: View? = null
    var recyclerView: RecyclerView? = null
    var isSelectionMode: Boolean = false
    var layoutType: LayoutType = LayoutType.GRID
    private var headerPosition = -1
    var downloadProgress = 0
    var isExpanded: Boolean = false

    // Payload keys for partial rebinds
    companion object {
        val TEXT = StringLookup.lookup("", "")
        val LINK = StringLookup.lookup("", "")
        val BADGE = StringLookup.lookup("", "")
        val PROGRESS = StringLookup.lookup("", "")
        val VISIBILITY = StringLookup.lookup("", "")
        /** `app/dispatch/ViewActionTask` 5's name for [LINK]. */
        val payloadLink get() = LINK
    }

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

    private fun applyFooterPadding(vh: LinkViewHolder) {
        val footerTopMarginPx = vh.container.context.resources.getDimensionPixelSize(2131165417)
        val footerBottomMarginPx = vh.container.context.resources.getDimensionPixelSize(2131165417)

        if (layoutType == LayoutType.GRID) {
            vh.container.post {
                val recyclerHeight = vh.container.parent.let { parent ->
                    when (parent) {
                        is ViewGroup -> parent.height
                        else -> vh.container.height
                    }
                }

                var totalItemsHeight = 0
                recyclerView?.let { rv ->
                    val lm = rv.layoutManager
                    if (lm is GridLayoutManager) {
                        val gridManager = lm
                        val spanCount = gridManager.spanCount
                        val itemCount = itemCount - 1
                        val itemsPerRow = kotlin.math.ceil(itemCount.toDouble() / spanCount).toInt()
                        val sampleItemHeight = if (itemsPerRow > 0) {
                            var maxHeight = 0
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
                        totalItemsHeight = sampleItemHeight * itemsPerRow
                    } else {
                        val firstVisiblePosition = (lm as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                        if (firstVisiblePosition == 0) {
                            for (i in 0 until items.size - 1) {
                                val holder = rv.findViewHolderForAdapterPosition(i)
                                (holder?.itemView)?.let { view ->
                                    totalItemsHeight += view.height
                                }
                            }
                        } else {
                            if (itemCount > 1) {
                                val itemHeight = vh.itemView.height
                                totalItemsHeight = (items.size - 1) * itemHeight
                            }
                        }
                    }
                }

                val availableHeight = recyclerHeight - footerTopMarginPx - footerBottomMarginPx

                if (totalItemsHeight > 0) {
                    val bottomPadding = kotlin.math.max(availableHeight - totalItemsHeight, 0)
                    vh.container.setPadding(0, footerTopMarginPx, 0, bottomPadding + footerBottomMarginPx)
                } else {
                    vh.container.setPadding(0, footerTopMarginPx, 0, availableHeight + footerBottomMarginPx)
                }
            }
        } else {
            vh.container.setPadding(0, footerTopMarginPx, 0, footerBottomMarginPx)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is HeaderItemModel -> if (layoutType == LayoutType.LIST) 0 else 1
            is HomePageItemModel -> if (layoutType == LayoutType.LIST) 2
            else {
                val isCompact = item.type.ordinal in 8..23
                if (isCompact) 4 else 3
            }
            else -> 5
        }
    }

    fun bindItem(holder: HomeItemViewHolder, position: Int) {
        val item = items[position] as? HomePageItemModel ?: return

        // Icon resource by item type ordinal; the first eight are shared by both layouts
        val iconRes = when (layoutType) {
            LayoutType.LIST -> when (item.type.ordinal) {
                0 -> 2131231618
                1 -> 2131231781
                2 -> 2131231961
                3 -> 2131231592
                4 -> 2131231794
                5 -> 2131231940
                6 -> 2131231570
                7 -> 2131231607
                8 -> 2131231659
                9 -> 2131231673
                10 -> 2131231685
                11 -> 2131231692
                12 -> 2131231681
                13 -> 2131231680
                14 -> 2131231683
                15 -> 2131231663
                16 -> 2131231654
                17 -> 2131231674
                18 -> 2131231689
                19 -> 2131231652
                20 -> 2131231671
                21 -> 2131231658
                22 -> 2131231679
                23 -> 2131231684
                else -> throw NoWhenBranchMatchedException()
            }
            LayoutType.GRID -> when (item.type.ordinal) {
                0 -> 2131231618
                1 -> 2131231781
                2 -> 2131231961
                3 -> 2131231592
                4 -> 2131231794
                5 -> 2131231940
                6 -> 2131231570
                7 -> 2131231607
                8 -> 2131231561
                9 -> 2131231697
                10 -> 2131231856
                11 -> 2131231962
                12 -> 2131231787
                13 -> 2131231785
                14 -> 2131231795
                15 -> 2131231582
                16 -> 2131231518
                17 -> 2131231734
                18 -> 2131231923
                19 -> 2131231515
                20 -> 2131231622
                21 -> 2131231548
                22 -> 2131231783
                23 -> 2131231830
                else -> throw NoWhenBranchMatchedException()
            }
        }
        holder.icon.setImageResource(iconRes)

        if (holder is LottieItemViewHolder) {
            val imageResId = when (item.type.ordinal) {
                0 -> 2131231123
                1 -> 2131231127
                2 -> 2131231130
                3 -> 2131231125
                4 -> 2131231128
                5 -> 2131231129
                6 -> 2131231124
                7 -> 2131231126
                else -> null
            }
            if (imageResId != null) holder.iconImage.setImageResource(imageResId)
        }

        when (item.type) {
            HomeItemId.ALL -> topView = holder.itemFrame
            HomeItemId.IMAGE_TO_PDF -> bottomView = holder.itemFrame
            else -> {}
        }

        val context = fragment
        val titleText = when (item.type.ordinal) {
            0 -> context.getString(2131952015)
            1 -> StringLookup.lookup("", "")
            2 -> StringLookup.lookup("", "")
            3 -> StringLookup.lookup("", "")
            4 -> StringLookup.lookup("", "")
            5 -> StringLookup.lookup("", "")
            6 -> context.getString(2131951969)
            7 -> context.getString(2131952087)
            8 -> context.getString(2131951932)
            9 -> context.getString(2131952209)
            10 -> context.getString(2131952549)
            11 -> context.getString(2131952964)
            12 -> context.getString(2131952213)
            13 -> context.getString(2131952556)
            14 -> context.getString(2131952442)
            15 -> context.getString(2131951996)
            16 -> context.getString(2131951737)
            17 -> context.getString(2131952343)
            18 -> context.getString(2131952719)
            19 -> context.getString(2131951665)
            20 -> context.getString(2131952135)
            21 -> context.getString(2131951903)
            22 -> context.getString(2131952314)
            23 -> context.getString(2131952600)
            else -> throw NoWhenBranchMatchedException()
        }
        holder.title.setText(titleText)

        if (item.info.isEmpty()) {
            holder.subtitle.setVisibility(View.GONE)
        } else {
            holder.subtitle.setVisibility(View.VISIBLE)
            holder.subtitle.setText(item.info)
        }

        updateAnimation(holder, item)

        if (item.showTag) holder.tag.setVisibility(View.VISIBLE) else holder.tag.setVisibility(View.GONE)

        if (item.type == HomeItemId.DOWNLOADS) {
            val state = AppSession.downloadState
            if (state is LoadState.Failed) {
                holder.tag.setVisibility(View.GONE)
                if (holder is ProgressViewHolder) {
                    holder.badge.setVisibility(View.VISIBLE)
                } else if (holder is LottieProgressViewHolder) {
                    holder.overlay.setVisibility(View.VISIBLE)
                }
            } else {
                if (holder is ProgressViewHolder) {
                    holder.badge.setVisibility(View.GONE)
                } else if (holder is LottieProgressViewHolder) {
                    holder.overlay.setVisibility(View.GONE)
                }
                if (!item.showTag) holder.tag.setVisibility(View.GONE) else holder.tag.setVisibility(View.VISIBLE)
            }
        } else {
            if (holder is ProgressViewHolder) {
                holder.overlay.setVisibility(View.GONE)
                holder.badge.setVisibility(View.GONE)
            } else if (holder is LottieProgressViewHolder) {
                holder.progressBar.setVisibility(View.GONE)
                holder.overlay.setVisibility(View.GONE)
            }
        }

        ViewClickBinder.setOnClick(ItemClickListener(this, item), holder.itemView)
    }

    private fun updateAnimation(holder: HomeItemViewHolder, item: HomePageItemModel) {
        if (holder is LottieProgressViewHolder) {
            if (item.type.ordinal in 8..23) {
                holder.subtitle.setVisibility(View.GONE)
                holder.animation.setVisibility(View.GONE)
                if (holder.animation.isAnimating) {
                    try {
                        holder.animation.cancelAnimation()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            } else {
                holder.subtitle.setVisibility(if (!isSelectionMode) View.VISIBLE else View.INVISIBLE)
                holder.animation.setVisibility(if (isSelectionMode) View.VISIBLE else View.GONE)
                if (isSelectionMode && !holder.animation.isAnimating) {
                    try {
                        holder.animation.setAnimation(2131886103)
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
            holder.subtitle.setVisibility(if (!isSelectionMode) View.VISIBLE else View.INVISIBLE)
            holder.animation.setVisibility(if (isSelectionMode) View.VISIBLE else View.GONE)
            if (isSelectionMode && !holder.animation.isAnimating) {
                try {
                    holder.animation.setAnimation(2131886103)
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (payloads.isNotEmpty()) {
            if (payloads.contains(TEXT) && holder is HomeItemViewHolder) {
                val item = items[position] as HomePageItemModel
                holder.subtitle.setText(item.info)
                updateAnimation(holder, item)
            }

            if (payloads.contains(LINK) && holder is LinkViewHolder) {
                applyFooterPadding(holder)
            }

            if (payloads.contains(BADGE)) {
                if (holder is LottieItemViewHolder) {
                    val item = items[position] as HomePageItemModel
                    val count = item.badgeCount
                    if (count > 0) {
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

            if (payloads.contains(PROGRESS)) {
                if (holder is ProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    if (item.type == HomeItemId.DOWNLOADS) {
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
                        holder.overlay.setVisibility(View.GONE)
                        holder.badge.setVisibility(View.GONE)
                        holder.tag.setVisibility(if (item.showTag) View.VISIBLE else View.GONE)
                    }
                } else if (holder is LottieProgressViewHolder) {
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

            if (payloads.contains(VISIBILITY)) {
                if (holder is ProgressViewHolder) {
                    val item = items[position] as HomePageItemModel
                    if (item.type == HomeItemId.DOWNLOADS) {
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

    fun refreshItem(item: HomePageItemModel) {
        val index = items.indexOfFirst { it is HomePageItemModel && it.type == item.type }
        if (index != -1) notifyItemChanged(index)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val context = fragment

        when (holder) {
            is HeaderViewHolder -> {
                if (item is HeaderItemModel) {
                    holder.titleText.setText(when (item.type) {
                        HeaderIdType.SHORTCUTS -> context.getString(2131951681)
                        HeaderIdType.TOOLS -> context.getString(2131951930)
                        HeaderIdType.MORE_TOOLS -> context.getString(2131951993)
                    })
                }
            }
            is LottieProgressViewHolder -> {
                bindItem(holder, position)
                if (item is HomePageItemModel) {
                    if (item.badgeCount > 0) {
                        val text = if (item.badgeCount > 99) StringLookup.lookup("", "") else "+${item.badgeCount}"
                        holder.countText.setText(text)
                        holder.countText.setVisibility(View.VISIBLE)
                    } else {
                        holder.countText.setVisibility(View.GONE)
                    }
                    if (item.type == HomeItemId.IMAGE_TO_PDF || item.type == HomeItemId.PDF_TO_WORD || item.type == HomeItemId.MORE) {
                        holder.dimView.setVisibility(View.INVISIBLE)
                    } else {
                        holder.dimView.setVisibility(View.VISIBLE)
                    }
                }
            }
            is ProgressViewHolder -> {
                bindItem(holder, position)
            }
            is LottieItemViewHolder -> {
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
                val spannable = SpannableString(context.getString(2131952111))
                spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.linkText.setText(spannable)
                ViewClickBinder.setOnClick(FooterClickAction(2, this), holder.clickTarget)
                applyFooterPadding(holder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(inflater.inflate(2131558888, parent, false))
            1 -> HeaderViewHolder(inflater.inflate(2131558887, parent, false))
            2 -> LottieProgressViewHolder(inflater.inflate(2131558886, parent, false))
            3 -> LottieItemViewHolder(inflater.inflate(2131558884, parent, false))
            4 -> ProgressViewHolder(inflater.inflate(2131558885, parent, false))
            else -> LinkViewHolder(inflater.inflate(2131558883, parent, false))
        }
    }

    open class HomeItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tag: AppCompatTextView = view.findViewById(2131364525)
        val itemFrame: View = view.findViewById(2131362633)
        val icon: AppCompatImageView = view.findViewById(2131363054)
        val title: AppCompatTextView = view.findViewById(2131364516)
        val subtitle: AppCompatTextView = view.findViewById(2131364487)
    }

    class ProgressViewHolder(view: View) : HomeItemViewHolder(view) {
        val overlay: View = view.findViewById(2131362416)
        val progressBar: ProgressBar = view.findViewById(2131362417)
        val badge: View = view.findViewById(2131363020)
    }

    class LottieItemViewHolder(view: View) : HomeItemViewHolder(view) {
        val animation: LottieAnimationView = view.findViewById(2131363507)
        val countText: AppCompatTextView = view.findViewById(2131364524)
        val iconImage: AppCompatImageView = view.findViewById(2131361984)
    }

    class LottieProgressViewHolder(view: View) : HomeItemViewHolder(view) {
        val animation: LottieAnimationView = view.findViewById(2131363507)
        val countText: AppCompatTextView = view.findViewById(2131364524)
        val dimView: View = view.findViewById(2131362085)
        val progressBar: ProgressBar = view.findViewById(2131362417)
        val overlay: View = view.findViewById(2131362415)
    }

    class LinkViewHolder(footer: View) : RecyclerView.ViewHolder(footer) {
        val container: View = footer.findViewById(2131362603)
        val linkText: AppCompatTextView = footer.findViewById(2131362604)
        val clickTarget: View = footer.findViewById(2131362602)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: AppCompatTextView = view.findViewById(2131364242)
    }
}
