package document

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Another version's document screen, with the members the built dispatchers use (app/dispatch/ViewUpdateTask 12 hides
 * its loading view; app/callback/ViewActionFunction 7 shares its document; app/callback/DelayedRunnable 9 refreshes its
 * info on the main thread); nothing here makes one.
 */
class DocumentInfo : AppCompatActivity(), CoroutineScope by MainScope() {
    var loadingView: View? = null
    /** Another version's banner (`app/dispatch/DispatchTask` 13 colours it); none here. */
    var bannerView: View? = null
    var uri: Uri? = null
    /** The screen it was opened from, for the event log. */
    var source = ""
    var actionTaken = false
    /** Another version's document info (`app/dispatch/StateResetAction` 7 hands it on); nothing here sets it. */
    @JvmField var data: Any? = null

    fun sourceName(): String = source

    /** The document's type, its name's extension (app/listeners/PageClickDispatcher 7 names it in its event). */
    fun getDocumentType(): String = uri?.lastPathSegment?.substringAfterLast('.', "") ?: ""

    /** The info shown again: this class holds none of another version's info, so nothing changes. */
    fun refreshInfo() {}

    companion object {
        const val TAG = "DocumentInfo"

        /** app/dispatch/ActivityRunnable 22: the info shown again. */
        fun update(info: DocumentInfo) = info.refreshInfo()
    }
}
