package app.compare

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import android.widget.TextView

/**
 * The compare screen's two tabs of another version, as `app/click/ClickDispatcher`'s branch 9 knows them (nothing here
 * shows them): which is picked, and each tab's label and check.
 */
class TitleMeasurer(val context: Context) {
    var state = 0
    /** A title that takes two lines where one is too narrow (`app/dispatch/SwitchTask` 17). */
    var titleView: TextView? = null
    var primaryLabel: AppCompatTextView? = null
    var secondaryLabel: AppCompatTextView? = null
    var primaryIcon: AppCompatImageView? = null
    var secondaryIcon: AppCompatImageView? = null
}
