package document

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Another version's document screen, with the members the built dispatchers use (app/dispatch/ViewUpdateTask 12 hides
 * its loading view; app/callback/DelayedRunnable 9 refreshes its info on the main thread); nothing here makes one.
 */
class DocumentInfo : CoroutineScope by MainScope() {
    var loadingView: View? = null

    /** The info shown again: this class holds none of another version's info, so nothing changes. */
    fun refreshInfo() {}
}
