/*
 * Starts LoadFileRepo's file observer in a GlobalScope coroutine, so the work is not tied to any
 * caller's lifecycle and runs off the calling thread.
 */
package elvibex.office.viewer.filereader.utils

import android.content.Context
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Util {

    fun startFileOberver(context: Context) {
        GlobalScope.launch {
            val loadFileRepo = LoadFileRepo.getInstance(context)
            loadFileRepo.beginFileObserver()
        }
    }
}
