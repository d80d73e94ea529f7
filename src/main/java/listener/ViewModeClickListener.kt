package listener

import android.annotation.SuppressLint
import android.view.View
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.main.HomeFragment
import elvibex.office.viewer.filereader.main.home.HomePageLayoutType

/** The home page's list/grid switch: lays the entries out the other way; the choice is kept. */
class ViewModeClickListener(private val fragment: HomeFragment, private val kind: Int) : View.OnClickListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View) {
        val adapter = fragment.adapter ?: return
        if (adapter.layoutType == HomePageLayoutType.GRID) {
            fragment.viewModeIcon?.setImageResource(R.drawable.ic_grid)
            fragment.applyLayoutType(HomePageLayoutType.LINEAR)
        } else {
            fragment.viewModeIcon?.setImageResource(R.drawable.ic_list)
            fragment.applyLayoutType(HomePageLayoutType.GRID)
        }
        adapter.notifyDataSetChanged()
    }
}
