package app.search

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.home.HomeFragment
import elvibex.office.viewer.filereader.pages.FileSearchActivity

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses: 1, the home's
 * search button opens the file search, unless the counts are loading (as app/factory/ClickListener's branch 1).
 */
class SearchClickListener(private val kind: Int, private val target: Any, private val activity: FragmentActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            1 -> if (!(target as HomeFragment).showLoadingToast()) FileSearchActivity.start(activity, 1, 0)
        }
    }
}
