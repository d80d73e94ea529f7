package storage

import java.io.File

/** Where the removable card is: files on it are written through the app's own folders. */
object SdStorageHelper {

    /** [path] lies on the card whose root is [sdRoot]. */
    fun isInSdStorage(path: String, sdRoot: String): Boolean =
        sdRoot.isNotEmpty() && (path == sdRoot || path.startsWith(sdRoot.trimEnd('/') + "/"))

    /** No card root is known, or it is not there. */
    fun isSdRootInvalid(sdRoot: String): Boolean = sdRoot.isEmpty() || !File(sdRoot).exists()
}
