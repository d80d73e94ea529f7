/*
 * Shows the outcome of a compression run as a dialog built from the first entry of the result
 * list. onInit turns that entry's type and page count, plus the service state, into visibility
 * flags. applyWindowSize pins the window to the bottom at full size in portrait, or caps its width
 * in landscape. bindViews then reads those flags to show the matching sections, set their margins
 * and fill in the name, page count, sizes and saving percentage. Factory assigns the listener and
 * mode before calling initDialog.
 */
package app.compress.dialog

import adapter.CompressAdapter
import adapter.ICompress
import adapter.ISimpleListener
import adapter.SimpleAdapter
import adapter.SimpleItem
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.CompressController
import elvibex.office.viewer.filereader.convert.view.RateBannerView
import app.editlog.Analytics
import android.app.Activity
import android.content.res.Configuration
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import filedoc.open.DocumentOpener
import host.ReaderHost
import model.CompressItem
import strings.StringLookup
import app.util.BaseDialog
import util.SizeFormatter

/**
 * Only the first element of compressResults feeds the views, and its path becomes outputPath,
 * which is passed to the listener on share and on dismiss.
 */
class CompressResultDialog(
    val activity: Activity,
    val compressResults: List<CompressItem>
) : BaseDialog(activity) {
    /**
     * Holds the first result, set in onInit; it is null when compressResults is empty, and then
     * every flag below keeps its false default.
     */
    @JvmField
    var compressItem: CompressItem? = null
    var listContainer: ViewGroup? = null
    var rateContainer: ViewGroup? = null
    /**
     * True only for a result whose type is 3 with at most 10 pages, and only while DocumentOpener
     * reports the service as not ready.
     */
    var showRateBanner: Boolean = false

    /**
     * Starts true when mode is INITIAL_STATE or 1, and is flipped by the see-detail click; it
     * drives contentView visibility and the top margins of both lists.
     */
    var isCompactMode = false
    /**
     * True when the first result has more than 10 pages, so 11 pages shows recyclerContainer and
     * 10 does not.
     */
    var hasManyItems = false
    /**
     * True for any first-result type other than 3; it shows listContainer and picks the 30dp
     * margin for recyclerContainer.
     */
    var showStandardList = false
    var contentView: ViewGroup? = null
    var actionContainer: ViewGroup? = null

    var titleText: AppCompatTextView? = null
    var iconImage: AppCompatImageView? = null
    var countText: AppCompatTextView? = null
    var originalSizeText: AppCompatTextView? = null
    var compressedSizeText: AppCompatTextView? = null
    var savedSizeText: AppCompatTextView? = null
    var percentLayout: ViewGroup? = null
    var percentText: AppCompatTextView? = null
    var noChangeView: AppCompatTextView? = null
    var infoLayout: ConstraintLayout? = null

    var mode: Int = INITIAL_STATE
    @JvmField
    var listener: (Listener?) = null

    override fun getLayoutId(): Int = R.layout.dialog_compress_result
    /**
     * Stays empty until bindViews finds a first result, so it is also empty when the list is
     * empty.
     */
    var outputPath: String = ""

    var recyclerContainer: ViewGroup? = null
    var recyclerView: RecyclerView? = null

    /**
     * The listener hears about the dismissal after the base class has closed the dialog, and the
     * OK button routes through here as well.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismissed(outputPath)
    }

    /**
     * Example: type 3 with 5 pages gives showStandardList false, hasManyItems false and a banner
     * unless the service is ready; type 2 gives showStandardList true and never a banner.
     */
    override fun onInit() {
        compressItem = compressResults.firstOrNull()
        compressItem?.let {
            isCompactMode = mode == INITIAL_STATE || mode == 1

            showStandardList = it.type != 3
            hasManyItems = it.pages > 10
            showRateBanner = !(hasManyItems || showStandardList)
                    && DocumentOpener.isServiceReady().not()
        }
    }

    /**
     * Landscape example: 1920px at density 3 is 640dp, capped to 480dp, then 1440px. Any exception
     * is printed and leaves the window as it was.
     */
    override fun applyWindowSize() {
        try {
            // A ReaderHost supplies its own orientation and screen width; any other activity falls
            // back to its resource configuration and display metrics.
            if (activity is ReaderHost) {
                activity.isLandscape().let { isLandscape ->
                    if (isLandscape.not()) {
                        window?.run {
                            setBackgroundDrawableResource(android.R.color.transparent)
                            setGravity(Gravity.BOTTOM)
                            // -1 is MATCH_PARENT, so in portrait the transparent window fills the
                            // screen and the content sits at the bottom.
                            setLayout(-1, -1)
                        }
                    } else {
                        val widthPx = activity.getScreenSize().first
                        // Adding 0.5 before toInt rounds to the nearest dp instead of truncating.
                        val widthDp = (widthPx.toFloat() / activity.resources.displayMetrics.density + 0.5).toInt()
                        // Limit the dialog width to 480dp on wide screens
                        val finalWidthDp = widthDp.toFloat().takeIf { it <= 480f } ?: 480f
                        window?.run {
                            val widthPixels = (finalWidthDp * activity.resources.displayMetrics.density + 0.5).toInt()
                            setLayout(widthPixels, -1)
                            setBackgroundDrawableResource(android.R.color.transparent)
                        }
                    }
                }
            } else {
                if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    window?.run {
                        setBackgroundDrawableResource(android.R.color.transparent)
                        setGravity(Gravity.BOTTOM)
                        setLayout(-1, -1)
                    }
                } else {
                    val widthPx = activity.resources.displayMetrics.widthPixels
                    val widthDp = (widthPx.toFloat() / activity.resources.displayMetrics.density + 0.5).toInt()
                    val finalWidthDp = widthDp.toFloat().takeIf { it <= 480f } ?: 480f
                    window?.run {
                        val widthPixels = (finalWidthDp * activity.resources.displayMetrics.density + 0.5).toInt()
                        setLayout(widthPixels, -1)
                        setBackgroundDrawableResource(android.R.color.transparent)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs again after each see-detail click, so every visibility, margin and text here is
     * recomputed from the current flags.
     */
    override fun bindViews() {
        contentView = findViewById(R.id.mainDialog)
        contentView?.visibility = if (isCompactMode) View.VISIBLE else View.GONE
        // A locale layout direction of 1 (RTL) mirrors the close icon horizontally.
        contentView?.findViewById<AppCompatImageView>(R.id.ivClose)?.scaleX =
            if (TextUtils.getLayoutDirectionFromLocale(activity.resources.configuration.locales[0]) == 1) -1f else 1f
        iconImage = contentView?.findViewById(R.id.ivFileIcon)
        countText = contentView?.findViewById(R.id.tvFileCount)
        originalSizeText = contentView?.findViewById(R.id.tvOriginalSize)
        compressedSizeText = contentView?.findViewById(R.id.tvCompressedSize)
        savedSizeText = contentView?.findViewById(R.id.tvSavedSize)
        percentLayout = contentView?.findViewById(R.id.llPercentBadge)
        percentText = contentView?.findViewById(R.id.tvPercent)
        titleText = contentView?.findViewById(R.id.tvTitle)
        noChangeView = contentView?.findViewById(R.id.dlf)
        infoLayout = contentView?.findViewById(R.id.cl_info)
        contentView?.findViewById<AppCompatTextView>(R.id.tvOk)?.setOnClickListener { dismiss() }
        contentView?.findViewById<AppCompatTextView>(R.id.tvShare)?.setOnClickListener { listener?.onShare(outputPath) }

        recyclerContainer = findViewById(R.id.recyclerContainer)
        recyclerContainer?.visibility = if (hasManyItems) View.VISIBLE else View.GONE
        recyclerView = recyclerContainer?.findViewById(R.id.recycler_view)

        // Top margin: compact mode with the standard list 30dp, without it 70dp; expanded mode
        // 30dp or 18dp respectively. The cast requires a ConstraintLayout parent.
        recyclerContainer?.let { container ->
            val params = container.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = if (isCompactMode) {
                if (showStandardList) context.resources.getDimensionPixelSize(R.dimen._30dp) else context.resources.getDimensionPixelSize(
                    R.dimen._70dp
                )
            } else {
                if (showStandardList) context.resources.getDimensionPixelSize(R.dimen._30dp) else context.resources.getDimensionPixelSize(
                    R.dimen._18dp
                )
            }
            // Assigning the params back is what makes the changed margin take effect.
            container.layoutParams = params
        }


        recyclerView?.run {
            layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )

            adapter = SimpleAdapter(activity, object : ISimpleListener {
                override fun onclickItem(position: Int, item: SimpleItem?) {

                }
            })
        }


        listContainer = findViewById(R.id.cl_image_list)
        listContainer?.visibility = if (showStandardList) View.VISIBLE else View.GONE

        listContainer?.let { container ->
            val params = container.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin =
                if (isCompactMode) context.resources.getDimensionPixelSize(R.dimen._70dp) else context.resources.getDimensionPixelSize(
                    R.dimen._18dp
                )
            container.layoutParams = params
        }

        listContainer?.findViewById<RecyclerView>(R.id.recycler_view)?.run {
            layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            // The adapter receives the first result's type, or 2 when there is no result.
            adapter = CompressAdapter(
                activity,
                compressItem?.type ?: 2,
                object : ICompress {
                    override fun clickDelete(path: String, id: Int) {

                    }
                }
            )
        }

        rateContainer = findViewById(R.id.rate_container)
        rateContainer?.visibility = if (showRateBanner) View.VISIBLE else View.GONE

        // The banner is bound only when the activity is an AppCompatActivity; the title and the
        // analytics event are set either way.
        if (showRateBanner) {
            val rateBannerView =
                rateContainer?.findViewById<RateBannerView>(R.id.rate_banner_view)

            (activity as? AppCompatActivity)?.let { app ->
                rateBannerView?.bind(
                    app, CellOverlay(this),
                    StringLookup.lookup("", "")
                )
            }

            rateBannerView?.setTitle(context.getString(R.string.open_read_title_done))
            Analytics.logEvent("Inquiry_popup", StringLookup.lookup("", ""))
        }

        // The footer shows only with the many-pages list. It uses a 9sp caption style when the
        // standard list is also visible, and a 12sp body style otherwise.
        if (recyclerContainer?.visibility == View.VISIBLE)
            recyclerContainer?.findViewById<AppCompatTextView>(R.id.tv_footer)?.apply {

                if (listContainer?.visibility == View.VISIBLE) {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.resources.getDimension(R.dimen.text_size_9sp)
                    )
                    setTextAppearance(R.style.TextCaption_Regular)
                } else {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        activity.resources.getDimension(R.dimen.text_size_12sp)
                    )
                    setTextAppearance(R.style.TextBody)
                }

                text = activity.getString(R.string.tv_not_recommended)
            }

        actionContainer = contentView?.findViewById(R.id.llSeeDetail)
        // Flipping the flag and re-running bindViews switches the whole layout between compact and
        // detailed.
        actionContainer?.setOnClickListener { isCompactMode = !isCompactMode; bindViews() }

        compressResults.firstOrNull()?.let {
            outputPath = it.path

            val title = "${it.name}${StringLookup.lookup("", "")}"
            titleText?.text = title

            countText?.text = "${it.pages}"
            // Picks the drawable rounded on the start side for RTL locales and on the end side
            // otherwise.
            countText?.background =
                if (TextUtils.getLayoutDirectionFromLocale(activity.resources.configuration.locales[0]) == 1) activity.getDrawable(
                    R.drawable.pw_bg_num_page_corner_4_start
                ) else activity.getDrawable(
                    R.drawable.pw_bg_num_page_corner_4_end
                )

            // The file-access check only chooses which fallback icon Glide shows when the path
            // cannot be loaded as an image.
            val isAccessible = DocumentOpener.checkFileAccess(activity)
            iconImage?.run {
                com.bumptech.glide.Glide.with(activity).load(it.path)
                    .error(if (isAccessible) R.drawable.pw_err_glide_icon_pdf else R.drawable.pw_err_glide_icon_txt)
                    .into(this)
            }

            originalSizeText?.text = SizeFormatter.format(it.originalSize)
            compressedSizeText?.text = SizeFormatter.format(it.compressedSize)
            savedSizeText?.text = SizeFormatter.format(it.compressedSize)

            // Compares the formatted strings, so sizes that differ in bytes but format identically
            // count as unchanged and show the no-change view.
            if (originalSizeText?.text == compressedSizeText?.text) {
                infoLayout?.visibility = View.GONE
                percentLayout?.visibility = View.GONE
                compressedSizeText?.visibility = View.VISIBLE
                savedSizeText?.visibility = View.GONE
                noChangeView?.visibility = View.VISIBLE
            } else {
                compressedSizeText?.visibility = View.GONE
                savedSizeText?.visibility = View.VISIBLE
                percentLayout?.visibility = View.VISIBLE
                noChangeView?.visibility = View.GONE
                // Example: 1000 to 600 gives 40.5, so 40%. 1000 to 998 gives 0.7, so 0, raised
                // below to 1%. A larger output, 1000 to 1100, gives -9, also shown as 1%. An
                // original size of 0 gives 0%.
                val percent =
                    if (it.originalSize > 0) ((((it.originalSize - it.compressedSize) * 100f) / it.originalSize) + 0.5f).toInt() else 0
                // A computed saving is shown as at least 1%
                val finalPercent = if (it.originalSize > 0 && percent < 1) 1 else percent
                percentText?.text = "$finalPercent%"
            }
        }
    }

    /**
     * Of these callbacks, the code written in this class calls only onDismissed and onShare.
     */
    interface Listener {
        fun onDismissed(path: String)

        fun onAction(kind: Int, path: String)

        fun onCancel()

        fun onOpen(path: String)

        fun onResult(kind: Int, path: String, message: String)

        fun onShare(path: String)
    }

    /**
     * mode and listener are stored on the new dialog before initDialog runs, so anything
     * initDialog triggers already sees them.
     */
    object Factory {
        @JvmStatic
        fun create(
            activity: Activity,
            dorriRaManager: CompressController,
            mode: Int,
            compressResult: List<CompressItem>,
            listener: (Listener)
        ): CompressResultDialog {
            return CompressResultDialog(activity, compressResult).apply {
                listener.let {
                    this.listener = it
                }
                this.mode = mode
                this.initDialog()
            }
        }
    }

    companion object {
        /**
         * The default mode; together with mode 1 it makes the dialog open in compact mode.
         */
        const val INITIAL_STATE = 0
    }
}
