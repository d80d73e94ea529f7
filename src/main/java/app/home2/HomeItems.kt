package app.home2

import android.content.Context
import android.graphics.Rect
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.StorageActivity

/**
 * The home tab's entries, in the order the adapter's ordinal tables need: the eight shortcuts
 * (0 to 7, the large tiles), then the tools (8 to 23, the small ones).
 */
enum class HomeItemType {
    ALL, PDF, WORD, EXCEL, PPT, TXT, RECENT, DOWNLOADS,
    IMAGE_TO_PDF, SCANNER, MERGE_PDF, SPLIT_PDF, COMPRESS_PDF, PRINT, PDF_TO_WORD,
    PDF_TO_IMAGE, LOCK_PDF, WORD_TO_PDF, EXCEL_TO_PDF, PPT_TO_PDF, TXT_TO_PDF, PDF_TO_TEXT, SIGN_PDF, MORE;

    /** The entries by the numbers `app/ui/handlers/ActionDispatcher` 2 is given: their places above. */
    companion object {
        val CODE_4 = PPT
        val CODE_5 = TXT
        val CODE_6 = RECENT
        val CODE_7 = DOWNLOADS
        val CODE_8 = IMAGE_TO_PDF
    }
}

/** A home entry: its [count] is the badge ("+n"), [info] the line under its name, [isActive] the "new" tag. */
class HomeItem {
    var type: HomeItemType = HomeItemType.ALL
    var order: String = ""
    var count: Int = 0
    var info: String = ""
    var isActive: Boolean = false

    val showTag: Boolean get() = isActive
    val badgeCount: Int get() = count
}

/** The home sections' titles. */
enum class HeaderType { SHORTCUTS, TOOLS, MORE_TOOLS }

class HeaderItemModel {
    var type: HeaderType = HeaderType.SHORTCUTS
}

/** The home list's two looks: rows, or tiles four (tools) and two (shortcuts) a row. */
enum class LayoutType(val value: Int) { LIST(0), GRID(1) }

/** Space around the home's entries. */
class HomeItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val space = (4 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}

/** The list's height changed: the footer's padding is worked out again. */
class HomeLayoutChangeListener(private val adapter: HomePageAdapter) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (bottom - top != oldBottom - oldTop && adapter.itemCount > 0) {
            v.post { adapter.notifyItemChanged(adapter.itemCount - 1, HomePageAdapter.LINK) }
        }
    }
}

/**
 * A tap on a home entry: a shortcut opens its files (not while the counts load), a tool its
 * screen through the home's own openers, which ask for storage access first where needed.
 */
class ItemClickListener(private val adapter: HomePageAdapter, private val item: HomeItem) : (View) -> Unit {
    override fun invoke(v: View) {
        val fragment = adapter.listener
        val activity = adapter.fragment
        when (item.type) {
            HomeItemType.ALL, HomeItemType.PDF, HomeItemType.WORD, HomeItemType.EXCEL, HomeItemType.PPT, HomeItemType.TXT ->
                if (!fragment.showLoadingToast()) FileListActivity.start(activity, item.type)
            HomeItemType.RECENT -> (activity as? MainActivity)?.selectTab(MainActivity.Tab.FILES)
            HomeItemType.DOWNLOADS -> if (!fragment.showLoadingToast()) StorageActivity.start(
                activity, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            )
            HomeItemType.IMAGE_TO_PDF -> HomeFragment.openImageToPdfWithPermission(activity)
            HomeItemType.SCANNER -> (activity as? MainActivity)?.openScan()
            HomeItemType.MERGE_PDF -> fragment.openMergePdf(activity, false)
            HomeItemType.SPLIT_PDF -> fragment.openSplitPdf(activity, false)
            HomeItemType.COMPRESS_PDF -> fragment.openCompressPdf(activity, false)
            HomeItemType.PDF_TO_WORD -> fragment.openPdfToWord(activity, false)
            HomeItemType.PDF_TO_IMAGE -> fragment.openPdfToImage(activity, false)
            HomeItemType.LOCK_PDF -> fragment.openLockPdf(activity, false)
            HomeItemType.WORD_TO_PDF -> fragment.openWordToPdf(activity, false)
            HomeItemType.EXCEL_TO_PDF -> fragment.openExcelToPdf(activity, false)
            HomeItemType.PPT_TO_PDF -> fragment.openPptToPdf(activity, false)
            HomeItemType.TXT_TO_PDF -> fragment.openTxtToPdf(activity, false)
            HomeItemType.PDF_TO_TEXT -> fragment.openPdfToText(activity, false)
            HomeItemType.SIGN_PDF -> PdfSelectActivity.start(activity, 4)
            HomeItemType.PRINT -> fragment.openPrintPdf(activity, false)
            HomeItemType.MORE -> {}
        }
    }
}
