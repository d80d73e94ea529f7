/*
 * Shows a vertical picker popup backed by ScanModeAdapter, routes the back button through
 * MultiActionClickListener, and clears the item callback when the view goes away.
 */
package app.sheet

import elvibex.office.viewer.filereader.R

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.rename.MultiActionClickListener
import app.base.ActionDialogFragment

class SecondPickerFragment : ActionDialogFragment() {

  interface ItemCallback {
    fun onOptionPicked(option: Int)
  }

  var callback: ItemCallback? = null
  var adapter: ScanModeAdapter? = null

  override fun getLayoutResId(): Int {
    return R.layout.item_picker_vertical_popup
  }

  override fun bindViews(view: View, activity: FragmentActivity) {
    adapter = ScanModeAdapter(activity)

    // Within apply, adapter means the RecyclerView's own property, so the fragment's field is
    // reached with the qualified this.
    view.findViewById<RecyclerView>(R.id.list)?.apply {
      layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
      adapter = this@SecondPickerFragment.adapter
    }

    view.findViewById<View>(R.id.btn_back)?.setOnClickListener(
        MultiActionClickListener(this, activity, 1)
    )
  }

  /**
   * Callers set the callback, and it is null again once the view is destroyed, so it must be set
   * anew for a recreated view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    callback = null
  }

  companion object {
    const val DEFAULT_SPAN = 0
  }
}
