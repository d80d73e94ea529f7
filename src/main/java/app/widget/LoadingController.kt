package app.widget

import android.view.View

/** Another version's loading [view]: [setShowing] shows or hides it (`app/dispatch/CodeDispatchRunnable`'s last branch). Nothing here makes one. */
class LoadingController(@JvmField val view: View?) {
    fun setShowing(showing: Boolean) {
        view?.visibility = if (showing) View.VISIBLE else View.GONE
    }
}
