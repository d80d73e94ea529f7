package storage

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import java.io.File

/**
 * Where the removable card is, and the folder-tree grant that lets the app write to it before
 * Android 11 (kept in the app's preferences once the person picked the card's root).
 */
class SdStorageHelper(val context: Context) {

    private val prefs get() = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The root of the first removable volume, or "" when there is none. */
    fun sdRoot(): String =
        context.getExternalFilesDirs(null).drop(1).firstOrNull()?.absolutePath?.substringBefore("/Android/") ?: ""

    fun getSavedTreeUri(): String = prefs.getString(KEY_TREE_URI, "") ?: ""

    fun saveTreeUri(uri: String) = prefs.edit().putString(KEY_TREE_URI, uri).apply()

    /** Before Android 11 the card is written only through a tree grant. */
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.R

    /** [path] lies on the card (the card the saved grant is for, once one is saved). */
    fun isSamePath(path: String, savedUri: String): Boolean = isInSdStorage(path, sdRoot())

    /** The saved grant is still held for writing. */
    fun isTreeUriValid(savedUri: String): Boolean = savedUri.isNotEmpty() &&
        context.contentResolver.persistedUriPermissions.any { it.uri.toString() == savedUri && it.isWritePermission }

    /** The card's root can be written directly. */
    fun hasSdPermission(): Boolean = sdRoot().let { it.isNotEmpty() && File(it).canWrite() }

    /** [path] is on the card, which can't be written yet: the person has to grant its tree first. */
    fun needsTreeGrant(path: String): Boolean {
        val saved = getSavedTreeUri()
        return isScopedStorage() && isSamePath(path, saved) && !(isTreeUriValid(saved) || hasSdPermission())
    }

    fun isTreeUri(uri: Uri): Boolean = DocumentsContract.isTreeUri(uri)

    companion object {
        private const val PREFS = "sd_storage"
        private const val KEY_TREE_URI = "tree_uri"

        /** [path] lies on the card whose root is [sdRoot]. */
        fun isInSdStorage(path: String, sdRoot: String): Boolean =
            sdRoot.isNotEmpty() && (path == sdRoot || path.startsWith(sdRoot.trimEnd('/') + "/"))

        /** No card root is known, or it is not there. */
        fun isSdRootInvalid(sdRoot: String): Boolean = sdRoot.isEmpty() || !File(sdRoot).exists()
    }
}
