/*
 * Keeps writes to removable SD card paths behind a user-granted document tree permission on
 * devices below Android 11 (API 30). requestSdPermission checks the path and current access, then
 * either answers its callback at once or starts the prompt and parks the callback in a shared
 * slot. The system folder picker reports back through onActivityResult, which checks the chosen
 * tree against the expected volume, persists the grant, and then resolves and clears the parked
 * callback.
 */
package androidx.appcompat.app.d

import elvibex.office.viewer.filereader.R
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.widget.Toast
import kit.core.page.base.activity.BaseActivity
import lib.common.base.sdcard.RequestSdPermissionRunnable
import lib.common.base.sdcard.SdPermissionDialog
import lib.common.base.sdcard.storage.SdStorageHelper
import java.util.regex.Pattern

abstract class BaseSdPermissionActivity : BaseActivity() {

    companion object {
        /**
         * Lives in the companion, so one slot serves every instance, and a newer request replaces
         * a callback that has not been answered yet.
         */
        var pendingCallback: ((Boolean) -> Unit)? = null
    }

    internal val requestCode: Int = 500
    /**
     * Read in onActivityResult, where characters 9 to 17 are taken as the expected volume id; a
     * value shorter than 18 characters turns the root check off.
     */
    internal var storageRootUri: String = ""
    internal var permissionDialog: SdPermissionDialog? = null

    abstract fun onRequestStart()

    abstract fun onStorageGranted()

    abstract fun onStorageCancelled()

    val sdStorage: SdStorageHelper by lazy { SdStorageHelper(this) }

    /**
     * Returns true when a prompt was started, and then the callback waits for onActivityResult;
     * otherwise the callback receives true before this returns.
     */
    fun requestSdPermission(path: String, callback: (Boolean) -> Unit): Boolean {
        var sdStorage = sdStorage
        // A prompt is skipped from API 30 upward, or when the path is off the SD card, or when a
        // tree grant exists, or when direct writes work.
        var isNeedRequestSdPermission =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.R && sdStorage.isSdCardPath(path)
                    && !sdStorage.hasTreeUriPermission()
                    && !sdStorage.canWriteDirectly()
        if (isNeedRequestSdPermission) {
            runOnUiThread(RequestSdPermissionRunnable(this, path))
        }
        if (isNeedRequestSdPermission) {
            pendingCallback = callback
        } else {
            callback(true)
        }
        return isNeedRequestSdPermission
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // part of the stored path that should hold the SD card's volume id
        val volumeId = try {
            // This yields nine characters, the length of the XXXX-XXXX form checked below; a
            // shorter string throws and leaves volumeId empty.
            storageRootUri.substring(9, 18)
        } catch (e: Exception) {
            ""
        }
        val pattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && resultData != null && resultData.data != null) {
                // When volumeId fits the pattern, such as 1A2B-3C4D, the picked tree's URI string
                // must contain it; otherwise any valid tree passes.
                val isRightRoot = if (volumeId.isNotEmpty() && pattern.matcher(volumeId).matches()) {
                    pattern.matcher(volumeId).matches() && resultData.dataString!!.contains(volumeId)
                } else {
                    true
                }
                if (sdStorage.isValidTreeUri(resultData.data!!) && isRightRoot) {
                    val treeUri = resultData.data
                    if (treeUri != null) {
                        sdStorage.saveTreeUri(treeUri.toString())
                        applicationContext.contentResolver.takePersistableUriPermission(
                            treeUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    // The callback is resolved before onStorageGranted and then cleared, so a
                    // later result cannot fire it a second time.
                    pendingCallback?.invoke(true)
                    pendingCallback = null
                    onStorageGranted()
                } else {
                    Toast.makeText(this, R.string.wrong_root_selected, Toast.LENGTH_SHORT).show()
                    // The picker reopens without answering the callback, which stays pending until
                    // a valid root is picked or the user cancels.
                    startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode)
                }
            } else {
                // A cancelled or empty result answers false, and onStorageCancelled is not called
                // on this path.
                pendingCallback?.invoke(false)
                pendingCallback = null
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        (permissionDialog as? Dialog)?.takeIf { it.isShowing }?.let {
            permissionDialog?.refreshLayout()
        }
    }
}
