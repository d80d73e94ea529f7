package observer

import android.content.Context
import android.os.Environment
import elvibex.office.viewer.filereader.utils.FileUtils
import java.io.File

/**
 * Watches shared storage (and an SD card) folder by folder for the file index.
 */
class RecursiveFileObserver(context: Context, contract: LoadFileContract) {
    val observerGroup = FileObserverGroup(contract)

    init {
        observerGroup.watch(Environment.getExternalStorageDirectory(), true)
        FileUtils.getExternalSdCardPath(context)?.let { observerGroup.watch(File(it), true) }
    }
}
