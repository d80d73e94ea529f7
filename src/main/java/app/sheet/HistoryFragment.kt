/*
 * Shows a history popup as a vertical list backed by LanguageAdapter and binds its back button.
 * When the list has entries at bind time, it raises a pending flag both on AppPrefs and in the
 * preference store.
 */
package app.sheet

import elvibex.office.viewer.filereader.R

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActionDialogFragment
import app.home.GetIdentifierContinuation
import elvibex.office.viewer.filereader.data.AppPrefs
import prefs.PreferenceStore

class HistoryFragment : ActionDialogFragment() {

    @JvmField var adapter: LanguageAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.item_history_popup
    }

    override fun bindViews(view: View, activity: FragmentActivity) {
        adapter = LanguageAdapter(activity)

        // Inside apply the receiver is the RecyclerView, so the fragment's adapter needs the
        // qualified this. The posted task runs after the current main-thread work.
        view.findViewById<RecyclerView>(R.id.list)?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@HistoryFragment.adapter
            post(DeferredTask(0, this, this@HistoryFragment))
        }

        val currentAdapter = adapter
        // An empty or missing adapter leaves both flags untouched.
        if (currentAdapter != null && currentAdapter.itemCount > 0) {
            AppPrefs.getInstance(activity).apply {
                pendingFlag = true
                PreferenceStore.putBoolean(PreferenceStore.from(this.context), AppPrefs.PENDING_KEY, true)
            }
        }

        view.findViewById<View>(R.id.btn_back)?.setOnClickListener(
            GetIdentifierContinuation(this, activity, 1)
        )
    }
}
