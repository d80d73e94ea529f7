package dialog

import android.app.Dialog
import android.content.Context
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting

/** Another version's sort choice; its confirm (`app/click/ActionClickListener` 13) keeps it in AppPrefs. Nothing here shows it. */
class SortDialog(
    context: Context,
    var sortContentType: SortContentSetting,
    var sortOrderType: SortOrderSetting,
    val listener: Listener
) : Dialog(context) {

    fun interface Listener {
        fun onSortChanged()
    }
}
