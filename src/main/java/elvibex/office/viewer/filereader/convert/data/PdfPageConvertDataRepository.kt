/*
 * Holds the shared state for turning PDF pages into images: the open document, LiveData for page
 * and selection lists, one-shot flags for password and load errors, and thumbnail sizes.
 * loadPdfAndInitPageInfo must run first, because it sets pdfDocument and the thumbnail dimensions
 * that getPdfPageBitmapByIndex reads. Rendering runs on the IO dispatcher, and the selection
 * helpers keep a 1-based order in each item's selectedIndex.
 */
package elvibex.office.viewer.filereader.convert.data

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.utils.UnPeekLiveData
import android.graphics.Bitmap
import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import lib.pdfeditor.ZjPDFCore as PdfDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlin.math.max

object PdfPageConvertDataRepository {
    internal val operateResult by lazy { ArrayList<ConvertResult>() }

    val pages = MutableLiveData<List<PageItem>>()
    val selectedPages = MutableLiveData<ArrayList<PageItem>>()
    val passwordRequired = UnPeekLiveData(false)
    val loadFailed = UnPeekLiveData(false)

    internal var thumbnailWidth: Int = 0
    internal var thumbnailHeight: Int = 0

    internal var pdfDocument: PdfDocument? = null

    /**
     * The flow is collected inside this function, so the emitted page count or -1 goes nowhere;
     * callers learn the outcome through passwordRequired, loadFailed and the fields set here.
     */
    suspend fun loadPdfAndInitPageInfo(activity: PDF2ImgConvertActivity, filePath: String, password: String?) = flow {
        pdfDocument = PdfDocument(activity, filePath)
        if (pdfDocument?.needsPassword() == true) {
            // A missing or empty password, or one that fails authentication, posts
            // passwordRequired and stops before the thumbnail sizes are set.
            if (password?.isNotEmpty() != true || pdfDocument?.authenticatePassword(password) != true) {
                passwordRequired.postValue(true)
                emit(-1)
                return@flow
            }
        }
        thumbnailWidth = activity.resources.getDimensionPixelSize(R.dimen.dp_200)
        thumbnailHeight = activity.resources.getDimensionPixelSize(R.dimen.dp_168)
        emit(pdfDocument!!.countPages())
    }
        .flowOn(Dispatchers.IO)
        .catch {
            // Any exception from opening the file or counting pages ends up here.
            loadFailed.postValue(true)
            it.printStackTrace()
        }
        .collect()

    class PageBitmap(val index: Int, val bitmap: Bitmap?)

    fun getPdfPageBitmapByIndex(index: Int, width: Int, height: Int): Flow<PageBitmap> = flow {
        // A width or height of zero or less falls back to the thumbnail size.
        val viewWidth = width.takeIf { it > 0 } ?: thumbnailWidth
        val viewHeight = height.takeIf { it > 0 } ?: thumbnailHeight
        var pageBitmap: Bitmap? = null
        val document = pdfDocument
        if (document != null) {
            val size = document.getPageSize(index)
            // Scale the page so that it covers the requested area
            val pageScale = max(viewWidth / size.x, viewHeight / size.y)
            val point = Point((size.x * pageScale).toInt(), (size.y * pageScale).toInt())
            val bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888)
            val pageFinish = document.drawPage(
                bitmap,
                index,
                point.x, point.y,
                0,
                0,
                point.x, point.y,
                document.Cookie()
            )
            // An unfinished draw frees the bitmap, and the emitted PageBitmap then has a null
            // bitmap.
            if (!pageFinish) {
                bitmap.recycle()
            } else {
                pageBitmap = bitmap
            }
        }
        emit(PageBitmap(index, pageBitmap))
    }
        .flowOn(Dispatchers.IO)
        .catch {
            it.printStackTrace()
        }
        .cancellable()

    fun selectPage(pageItem: PageItem) {
        // The existing list is changed in place and then set again so that observers are notified.
        val newList = selectedPages.value ?: ArrayList()
        pageItem.isSelected = true
        pageItem.selectedIndex = newList.size + 1
        newList.add(pageItem)
        selectedPages.value = newList
    }

    fun deselectPage(pageItem: PageItem) {
        val deselectedIndex = pageItem.selectedIndex
        pageItem.isSelected = false
        val newList = selectedPages.value ?: ArrayList()
        newList.remove(pageItem)
        newList.forEach {
            // With A=1, B=2 and C=3, deselecting B makes C 2.
            if (it.isSelected && deselectedIndex != -1 && it.selectedIndex > deselectedIndex) {
                it.selectedIndex -= 1
            }
        }
        selectedPages.value = newList
    }

    /**
     * True only while neither list has ever been given a value.
     */
    fun isUnloaded() = pages.value == null && selectedPages.value == null
}
