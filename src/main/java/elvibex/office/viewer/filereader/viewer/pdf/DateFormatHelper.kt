/*
 * Holds the shared list of date patterns and the state of a date-format popup, plus stateless
 * helpers in DateUtils. The popup fields (window, container, list, offset, picked pattern) are
 * public for the code that builds and shows the popup. The helpers use only the companion list:
 * one matches a date string to a pattern, one formats a timestamp, and one looks a pattern up by
 * its string. Empty or unknown patterns fall back to the first list entry.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import pdfedit.DatePopupCallback
import signedit.DatePattern
import strings.StringLookup
import app.convert.ChildBox

class DateFormatHelper(val activity: Activity) {

    companion object {
        val DATE_PATTERNS = listOf(
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
            DatePattern(StringLookup.decode("", ""), StringLookup.decode("", "")),
        )
        /**
         * The first entry is the fallback for every lookup that finds no match, so the order of
         * DATE_PATTERNS matters.
         */
        val DEFAULT_PATTERN = DATE_PATTERNS[0]
        val patterns get() = DATE_PATTERNS
    }

    var popupWindow: PopupWindow? = null
    var container: ViewGroup? = null
    var recyclerView: RecyclerView? = null
    private var menuHelper: ChildBox? = null
    private val itemWidth = activity.resources.getDimensionPixelSize(R.dimen.date_grid_item_width)
    private val itemHeight = activity.resources.getDimensionPixelSize(R.dimen.date_grid_item_height)
    private var selectedPattern: String = DEFAULT_PATTERN.pattern
    private var timestamp = 0L

    // The format popup of the editor's date (app/dialog/CallbackDispatcher's last branch): the bar hears it through
    // [callback]; [pattern] is the one picked; [dismissTime] the time of the touch outside that closed it.
    var callback: DatePopupCallback? = null
    var pattern: DatePattern = DEFAULT_PATTERN
    val itemPadding = activity.resources.getDimensionPixelSize(R.dimen.date_popup_item_padding)
    var verticalOffset = 0
    var dismissTime = 0L

    object DateUtils {
        // Returns the first pattern that parses the text strictly and formats it back unchanged
        fun parseDate(date: String?): Pair<DatePattern, Long>? {
            if (date.isNullOrEmpty()) return null
            for (item in DATE_PATTERNS) {
                try {
                    val sdf = java.text.SimpleDateFormat(item.pattern, java.util.Locale.getDefault())
                    // Non-lenient parsing rejects out-of-range fields, such as day 32, instead of
                    // rolling them into the next month.
                    sdf.isLenient = false
                    val dt = sdf.parse(date)
                    // The round-trip check rejects text that parse accepts only partly. Patterns
                    // are tried in list order, so the first that round-trips wins.
                    if (dt != null && sdf.format(dt) == date) {
                        return Pair(item, dt.time)
                    }
                } catch (_: Exception) {}
            }
            return null
        }

        fun formatDate(timestamp: Long, pattern: String): String {
            return try {
                val sdf = java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault())
                val date = java.util.Date(timestamp)
                sdf.format(date)
            } catch (e: Exception) {
                // Any formatting failure, such as an invalid pattern, yields the raw millisecond
                // number instead of throwing.
                timestamp.toString()
            }
        }

        fun findDatePattern(pattern: String): DatePattern {
            if (pattern.isEmpty()) return DEFAULT_PATTERN
            return DATE_PATTERNS.find { it.pattern == pattern } ?: DEFAULT_PATTERN
        }
    }
}
