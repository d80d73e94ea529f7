/*
 * Shows a bottom popup whose list uses a DeferredCell adapter with the default cell factory, binds
 * the back button, and drops the option callback once the view is destroyed.
 */
package app.sheet

import elvibex.office.viewer.filereader.R

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.rename.ClickHandler
import app.base.ActionDialogFragment

class PickerFragment : ActionDialogFragment() {

    companion object {
        const val ZERO = 0
    }

    interface Callback {
        fun onOptionSelected(option: Int)
    }

    var callback: Callback? = null
    var adapter: DeferredCell? = null

    override fun getLayoutResId(): Int {
        return R.layout.item_bottom_popup
    }

    override fun bindViews(view: View, activity: FragmentActivity) {
        // The factory is set before the adapter reaches the list, so it is in place before the
        // list can ask for cells.
        val newAdapter = DeferredCell(activity)
        newAdapter.factory = DefaultCellFactory()
        adapter = newAdapter
        val rv = view.findViewById<RecyclerView>(R.id.list)
        rv?.layoutManager = LinearLayoutManager(activity, 1, false)
        rv?.adapter = adapter
        view.findViewById<View>(R.id.btn_back)?.setOnClickListener(
            ClickHandler(this, activity, 1)
        )
    }

    /**
     * Clearing after super keeps the caller's callback from outliving this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
    }
}
