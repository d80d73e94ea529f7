/*
 * Routes view clicks to one of four behaviours chosen by the integer kind, with target and data
 * cast to the types that kind expects. Kind 0 opens the premium screen. Kind 1 shows one of a
 * rotating set of dialogs and advances a shared counter. Kind 2 marks a label as selected in its
 * adapter, and any other kind reports the tapped folder to the folder adapter's listener. Nothing
 * checks the types when the handler is built, so a mismatched target or data only fails with a
 * ClassCastException when the view is clicked.
 */
package app.home

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.imageadapter.FolderAdapter
import listitems.LabelAdapter
import model.LabelType
import app.premium.PremiumActivity
import strings.StringLookup as StringDecoder
import theme.ThemeHelper
import app.editlog.Analytics as Tracker
import kotlin.jvm.internal.Ref
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import ui.dialog.InfoDialog

/**
 * Expected pairs: kind 0 takes a Fragment and a FragmentActivity, 1 an IntRef and a
 * TestDialogActivity, 2 a LabelAdapter and a LabelType, and any other kind a FolderAdapter and a
 * FolderViewHolder.
 */
class ClickHandler(
    private val kind: Int,
    private val target: Any,
    private val data: Any
) : View.OnClickListener {

    /**
     * Builds a kind 2 handler that selects the given label in the given adapter.
     */
    constructor(adapter: LabelAdapter, label: LabelType, ignored: Int) : this(2, adapter, label)

    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                Tracker.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                // If the fragment is detached its activity is null and nothing is launched; the
                // context passed on comes from data, while the theme is read from the fragment's
                // activity.
                val a = (target as Fragment).activity
                a?.let {
                    val context = data as FragmentActivity
                    val text = context.getString(R.string.only_one_time_purchase)
                    val color = context.getColor(R.color.home_banner_color)
                    // ThemeHelper is initialised before currentTheme is read in the start call
                    // below.
                    ThemeHelper.init(context)
                    PremiumActivity.start(
                        context,
                        text,
                        color,
                        ThemeHelper.currentTheme(it)
                    )
                }
            }
            1 -> {
                val b = target as Ref.IntRef
                // cycles through the four test dialogs
                val dialogIndex = (b.element % 4) + 1
                val a = (data as TestDialogActivity)
                // Example: a counter of 5 gives 5 % 4 + 1 = 2, the alert titled with not_have; a
                // negative counter would give an index that matches no branch, though the counter
                // still advances.
                when(dialogIndex) {
                    1 -> {
                        val dialog = InfoDialog(
                            a,
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                        dialog.show()
                    }
                    // All three alerts share the same message and differ only in their title.
                    2, 3, 4 -> {
                        val title = when(dialogIndex) {
                            2 -> a.resources.getString(R.string.not_have)
                            3 -> a.resources.getString(R.string.unknown)
                            else -> a.resources.getString(R.string.not_support)
                        }
                        val builder = AlertDialogBuilder(a)
                        builder.setMessage(a.resources.getString(R.string.no_file_support_edit))
                        builder.setTitle(title)
                        builder.show()
                    }
                }
                // The increment happens after showing and goes through the shared IntRef, so the
                // next click on any handler holding the same ref shows the following dialog.
                b.element++
            }
            2 -> {
                val b = target as LabelAdapter
                val m = data as LabelType
                // The selection is stored before the listener is told and before the redraw, so
                // rebound rows see the new label.
                b.selectedLabel = m
                b.listener.onSelected(m)
                b.notifyDataSetChanged()
            }
            else -> {
                val holder = data as FolderAdapter.FolderViewHolder
                val b = target as FolderAdapter
                // adapterPosition is -1 when the holder is not bound; getOrNull turns that or a
                // stale index into null and the click is dropped.
                val folder = b.folders.getOrNull(holder.adapterPosition)
                folder?.let { fo ->
                    b.listener?.onSelect(fo)
                }
            }
        }
    }
}
