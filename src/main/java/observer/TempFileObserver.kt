package observer

import android.content.Context
import storage.AppDirs

/**
 * Watches only the app's own folder, for when the app may not read the rest of storage.
 */
class TempFileObserver(context: Context, contract: LoadFileContract) {
    val observerGroup = FileObserverGroup(contract)

    init {
        observerGroup.watch(AppDirs.getDir(context), true)
    }
}
