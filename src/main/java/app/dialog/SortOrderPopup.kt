/*
 * A sort-order dialog with ascending, descending and "none" controls. bindViews looks up each
 * control, attaches a click dispatcher built from a kind number and this dialog, and binds the
 * close control through a 600 ms throttled listener. The ascending and descending icons take their
 * selected state from a mode cached on CompatState, which is read from preferences the first time
 * it is needed and defaults to 1. setSortMode records the chosen mode, refreshes the icons, shows
 * the dialog and logs the resulting sort key. Factory builds instances and runs initDialog.
 */
package app.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.ClickActionListener
import app.click.ActionClickListener
import app.click.ClickDispatcher2
import app.click.ClickDispatcher3
import app.dispatch.ClickListenerAction
import app.dispatch.SelectionState
import app.display.DisplayUtils
import strings.StringLookup
import prefs.PreferenceStore
import click.ClickUtils as ViewClickBinder
import app.editlog.Analytics
import elvibex.office.viewer.filereader.data.AppPrefs as CompatState
import app.ui.handlers.UiClickHandler
import app.util.BaseDialog
import elvibex.office.viewer.filereader.R

class SortOrderPopup(
    val activity: Activity
) : BaseDialog(activity) {

    /**
     * These fields are filled in bindViews and stay null if the layout lacks the id, so every use
     * goes through a null check or a safe call.
     */
    var ascendingView: AppCompatImageView? = null
    var descendingView: AppCompatImageView? = null
    var noneView: View? = null
    var headerView: View? = null
    var dismissView: View? = null

    var onChange: ((Boolean) -> Unit)? = null
    /**
     * Read only by getSortKey; the values 0, 2 and 3 each map to their own key, and any other
     * value maps to the last one.
     */
    @JvmField var sortMode: Int = 0
    var showNow: Boolean = false

    override fun getLayoutId(): Int = R.layout.dialog_sort_order

    override fun onInit() {}

    override fun bindViews() {
        headerView = findViewById(R.id.sort_popup_header)

        val headerLayout = headerView
        // Setting layoutParams again is what applies the new weight, because changing the params
        // object alone does not update the view.
        if (DisplayUtils.isTablet(activity) && headerLayout != null) {
            val params = headerLayout.layoutParams as ConstraintLayout.LayoutParams
            params.horizontalWeight = 34.0f
            headerLayout.layoutParams = params
        }

        ascendingView = findViewById(R.id.sort_ascending_icon)
        // Each control gets a different dispatcher class with its own kind; the descending icon
        // uses ClickHandler kind 0, which selects descending.
        ascendingView?.let { view ->
            view.setOnClickListener(ActionClickListener(1, this))
        }

        findViewById<View>(R.id.sort_ascending_row)?.let { view ->
            view.setOnClickListener(ClickDispatcher2(1, this))
        }

        findViewById<View>(R.id.sort_ascending_label)?.let { view ->
            view.setOnClickListener(ClickHandler5(0, this))
        }

        descendingView = findViewById(R.id.sort_descending_icon)
        descendingView?.let { view ->
            view.setOnClickListener(ClickHandler(0, this))
        }

        findViewById<View>(R.id.sort_descending_row)?.let { view ->
            view.setOnClickListener(ClickActionListener(1, this))
        }

        findViewById<View>(R.id.sort_descending_label)?.let { view ->
            view.setOnClickListener(ClickDispatcher3(3, this))
        }

        noneView = findViewById(R.id.sort_none)
        noneView?.let { view ->
            view.setOnClickListener(UiClickHandler(2, this))
        }

        findViewById<View>(R.id.sort_apply)?.let { view ->
            view.setOnClickListener(ClickListenerAction(1, this))
        }

        dismissView = findViewById(R.id.sort_close)
        val dismissTarget = dismissView
        // Binding is skipped when the layout has no close view.
        if (dismissTarget != null) {
            val selectionListener = SelectionState(3, this)
            ViewClickBinder.setThrottledClickListener(dismissTarget, 600L, selectionListener)
        }

        val asc = ascendingView
        if (asc != null) {
            val builder = PreferenceStore.getBuilder()
            val compatState = CompatState.get(activity)
            // The stored mode is read once and cached; 1 is the default.
            if (compatState.selectedMode == null) {
                compatState.selectedMode = builder.forContext(compatState.context).getInt(CompatState.KEY_SELECTED_MODE, 1)
            }
            val storedMode = compatState.selectedMode
            // Ascending tests == 1 and descending tests != 1, so exactly one icon is selected; a
            // stored or default 1 selects ascending, while a stored 2 selects descending.
            val selected: Boolean = (storedMode ?: 1) == 1
            asc.setSelected(selected)
        }

        val desc = descendingView
        if (desc != null) {
            val builder = PreferenceStore.getBuilder()
            val compatState = CompatState.get(activity)
            if (compatState.selectedMode == null) {
                compatState.selectedMode = builder.forContext(compatState.context).getInt(CompatState.KEY_SELECTED_MODE, 1)
            }
            val storedMode = compatState.selectedMode
            val selected: Boolean = (storedMode ?: 1) != 1
            desc.setSelected(selected)
        }
    }

    /**
     * Checks the modes in the order 0, 2, 3, with 1 and any unknown value taking the final lookup.
     */
    fun getSortKey(): String {
        val mode = sortMode
        if (mode != 0) {
            if (mode != 2) {
                if (mode != 3) {
                    var token = StringLookup.lookup("", "")
                    return token
                }
                var token = StringLookup.lookup("", "")
                return token
            }
            var token = StringLookup.lookup("", "")
            return token
        }
        var token = StringLookup.lookup("", "")
        return token
    }

    /**
     * The mode argument changes only sortMode and so the logged key; the icons are still set from
     * the stored CompatState mode, as in bindViews.
     */
    fun setSortMode(mode: Int) {
        sortMode = mode

        val asc = ascendingView
        if (asc != null) {
            val builder = PreferenceStore.getBuilder()
            val compatState = CompatState.get(activity)
            if (compatState.selectedMode == null) {
                compatState.selectedMode = builder.forContext(compatState.context).getInt(CompatState.KEY_SELECTED_MODE, 1)
            }
            val storedMode = compatState.selectedMode
            val selected: Boolean = (storedMode ?: 1) == 1
            asc.setSelected(selected)
        }

        val desc = descendingView
        if (desc != null) {
            val builder = PreferenceStore.getBuilder()
            val compatState = CompatState.get(activity)
            if (compatState.selectedMode == null) {
                compatState.selectedMode = builder.forContext(compatState.context).getInt(CompatState.KEY_SELECTED_MODE, 1)
            }
            val storedMode = compatState.selectedMode
            val selected: Boolean = (storedMode ?: 1) != 1
            desc.setSelected(selected)
        }

        val noneTarget = noneView
        if (noneTarget != null) {
            // The "none" control is always cleared here, whatever the mode.
            noneTarget.setSelected(false)
        }

        // The dialog is shown before the two analytics events are sent.
        show()

        val prefix = StringLookup.lookup("", "")
        val sortKey = getSortKey()
        // The event value is the looked-up prefix joined directly with the sort key for the
        // current sortMode.
        Analytics.logEvent("ajust", prefix + sortKey)
        Analytics.logEvent("ajust", StringLookup.lookup("", ""))
    }

    object Factory {
        /**
         * showNow is set before initDialog, so it already holds its value while the dialog
         * initializes.
         */
        fun create(activity: Activity, showNow: Boolean): SortOrderPopup {
            val dialog = SortOrderPopup(activity)
            dialog.showNow = showNow
            dialog.initDialog()
            return dialog
        }
    }

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Selects ascending and clears descending; any view that is null is skipped.
         */
        fun selectAscending(dialog: SortOrderPopup) {
            dialog.ascendingView?.let { view -> view.setSelected(true) }
            dialog.descendingView?.let { view -> view.setSelected(false) }
        }

        fun selectDescending(dialog: SortOrderPopup) {
            dialog.descendingView?.let { view -> view.setSelected(true) }
            dialog.ascendingView?.let { view -> view.setSelected(false) }
        }

        /** The descending row's other control (`app/callback/ClickActionListener` 1). */
        @JvmStatic
        fun onOrderClick(dialog: SortOrderPopup) = selectDescending(dialog)
    }
}
