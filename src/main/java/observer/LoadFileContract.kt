package observer

import java.io.File

/**
 * What the file watchers report to the file index.
 */
interface LoadFileContract {
    fun onFileCreate(path: String)

    fun onFileDelete(path: String)

    fun onFileChanged(path: String)

    fun onDirectoryScanned(fileDir: File)
}
