/*
 * Loads the device's images into the chooser's folders, showing the loading view until browsing
 * ends.
 */
package elvibex.office.viewer.filereader.convert

import android.view.View
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import kotlinx.coroutines.CoroutineScope
import media.MediaLibraryBrowser
import java.util.TreeMap
import kotlin.coroutines.Continuation

/** The chooser's load of the device's images (`app/click/CallbackDispatcher` 13): its loading view shows meanwhile. */
class ImageLoadTask(val activity: SingleImgChooseActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.loadingView?.visibility = View.VISIBLE
        // The callback's folder map replaces the activity's folders as it is; a null map clears
        // them.
        MediaLibraryBrowser.browse(activity, object : MediaLibraryBrowser.Callback {
            override fun onBrowseMediaLibraryResult(folderMap: TreeMap<String, MutableList<ConvertImage>>?) {
                activity.folders = folderMap
            }

            override fun onCleared() {}

            override fun onItemChanged(index: Int) {}
        })
        // Hidden once browse returns, which may come before the folder map arrives if browse
        // doesn't wait for its callback.
        activity.loadingView?.visibility = View.GONE
    }
}
