/*
 * Reacts to edits of the search field while the search bar is visible. If the typed text no longer
 * matches the current search, the stored result, selection items and reader highlights are reset.
 * It then shows the clear button only for text with non-whitespace content, refreshes the search
 * backward, and clears the pending flags.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import lib.pdfeditor.ReaderView
import lib.pdfeditor.SearchResult
import lib.pdfeditor.SelectionHelper

internal class SearchTextWatcher(
    private val readerView: ReaderView,
    private val activity: PDFPreviewActivity,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val a = activity
        val bar = a.searchBar

        if (bar != null && bar.visibility == View.VISIBLE) {
            val currentSearch = SearchResult.current

            if (currentSearch != null && a.searchInput?.text != null) {
                val inputText = a.searchInput?.text?.toString() ?: ""

                if (!TextUtils.equals(inputText, currentSearch.text)) {
                    SearchResult.current = null
                    SelectionHelper.items.clear()
                    readerView.resetSearch()
                }
            }

            val clearBtn = a.clearButton
            if (clearBtn != null) {
                val str = s.toString()
                var start2 = 0
                var end = str.length - 1
                var middle = false
                // Trims characters up to U+0020 from both ends. For "  ab ", start2 ends at 2 and
                // end at 3, leaving "ab". All-space or empty text leaves start2 past end, giving
                // an empty substring.
                while (start2 <= end) {
                    val c = str[if (!middle) start2 else end]
                    val isSpace = c.code <= 0x20
                    if (!middle) {
                        if (isSpace) {
                            start2++
                        } else {
                            middle = true
                        }
                    } else {
                        if (isSpace) end-- else break
                    }
                }
                clearBtn.visibility = if (TextUtils.isEmpty(str.substring(start2, end + 1))) View.GONE else View.VISIBLE
            }

            a.refreshSearch(forward = false, isTextChanged = false)
            a.searchPending = false
            PDFPreviewActivity.SearchFlags.flag = false
        }
    }
}
