package observer

import android.os.FileObserver
import elvibex.office.viewer.filereader.utils.IoUtils
import java.io.File
import java.util.Stack

/**
 * One FileObserver per watched folder. A file made, moved in, written, deleted or moved out is
 * reported to the file index by its full path; a new folder is watched too.
 */
class FileObserverGroup(private val contract: LoadFileContract) {
    val observers = ArrayList<FileObserver>()

    /** Watches [root] and, when [deep], every folder below it that the scan enters. */
    fun watch(root: File, deep: Boolean) {
        val stack = Stack<File>()
        stack.push(root)
        while (stack.isNotEmpty()) {
            val dir = stack.pop()
            if (!dir.isDirectory || IoUtils.isSkippedDir(dir)) continue
            synchronized(observers) { observers.add(FolderObserver(dir, deep)) }
            if (deep) dir.listFiles()?.forEach { if (it.isDirectory) stack.push(it) }
        }
    }

    private inner class FolderObserver(private val dir: File, private val deep: Boolean) :
        FileObserver(dir.path, MASK) {
        override fun onEvent(event: Int, path: String?) {
            path ?: return
            val file = File(dir, path)
            when {
                event and (CREATE or MOVED_TO) != 0 -> if (file.isDirectory) {
                    if (deep) {
                        val before = synchronized(observers) { observers.size }
                        watch(file, true)
                        synchronized(observers) {
                            observers.subList(before, observers.size).forEach { it.startWatching() }
                        }
                        // What was put in it before its watching began (a folder copied in whole) is made known too
                        file.walk().onEnter { !IoUtils.isSkippedDir(it) }.filter { it.isFile }.forEach { contract.onFileCreate(it.path) }
                    }
                    contract.onDirectoryScanned(file)
                } else {
                    contract.onFileCreate(file.path)
                }
                event and (DELETE or MOVED_FROM) != 0 -> {
                    contract.onFileDelete(file.path)
                    synchronized(observers) {
                        val gone = observers.filter { it is FolderObserver && it.dir.startsWith(file) }
                        gone.forEach { it.stopWatching() }
                        observers.removeAll(gone)
                    }
                }
                event and CLOSE_WRITE != 0 -> contract.onFileChanged(file.path)
            }
        }
    }

    companion object {
        private const val MASK = FileObserver.CREATE or FileObserver.MOVED_TO or FileObserver.DELETE or
            FileObserver.MOVED_FROM or FileObserver.CLOSE_WRITE
    }
}
