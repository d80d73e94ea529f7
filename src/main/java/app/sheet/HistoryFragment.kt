package app.sheet

import elvibex.office.viewer.filereader.R

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActionDialogFragment
import app.home.GetIdentifierContinuation
import app.prefs.AppSettings
import storage.PreferenceStore

class HistoryFragment : ActionDialogFragment() {

    var adapter: HistoryAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.item_history_popup
    }

    override fun bindViews(view: View, activity: FragmentActivity) {
        adapter = HistoryAdapter(activity)

        view.findViewById<RecyclerView>(R.id.list)?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@HistoryFragment.adapter
            post(PostRunnable(0, this, this@HistoryFragment))
        }

        val currentAdapter = adapter
        if (currentAdapter != null && currentAdapter.entryCount > 0) {
            AppSettings.instance.load(activity).apply {
                pendingFlag = true
                PreferenceStore.putBoolean(PreferenceStore.from(this.appContext), AppSettings.PENDING_KEY, true)
            }
        }

        view.findViewById<View>(R.id.btn_back)?.setOnClickListener(
            GetIdentifierContinuation(this, activity, 1)
        )
    }
}
