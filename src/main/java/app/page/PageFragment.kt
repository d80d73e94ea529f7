package app.page

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Another version's reader page, as `app/click/ViewActionHandler` 4 (its menu button) knows it: its tip, which the
 * button hides once seen. Nothing here makes it.
 */
class PageFragment : Fragment() {
    var tipView: View? = null

    fun getHostActivity() = activity

    fun hideTip() {
        tipView?.visibility = View.GONE
    }
}
