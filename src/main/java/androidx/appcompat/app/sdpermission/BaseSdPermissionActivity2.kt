/*
 * Decides whether a path on removable storage needs a document-tree grant, and if it does, runs
 * the grant flow. checkSdPermission answers at once when access is already covered. Otherwise it
 * shows SdPermissionDialog and parks the caller's callback in the companion, so every instance
 * shares it. Confirming the dialog goes through OpenTreeClickListener, which records pendingPath
 * and opens the system tree picker. onActivityResult checks the picked tree against the volume id
 * in pendingPath, persists the grant, and then resolves and clears the callback.
 */
package androidx.appcompat.app.sdpermission

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast
import kotlin.jvm.internal.Ref
import java.util.regex.Pattern
import host.ConvertHost
import storage.SdStorageHelper

abstract class BaseSdPermissionActivity2 : ConvertHost() {

    val sdStorage by lazy { SdStorageHelper(this) }
    val treeRequestCode = 500
    var dialog: SdPermissionDialog? = null

    var pendingPath = ""


    fun checkSdPermission(path: String, onResult: (Boolean) -> Unit) {
        val savedUriStr = sdStorage.getSavedTreeUri()
        // The dialog is considered only under scoped storage and only when isSamePath accepts the
        // path against the saved tree URI.
        val hasSamePath = sdStorage.isScopedStorage() && sdStorage.isSamePath(path, savedUriStr)
        val hasSdPermission = sdStorage.isTreeUriValid(savedUriStr)
                ||
                sdStorage.hasSdPermission()

        // The dialog is needed only when that path check passes and neither the saved tree nor
        // hasSdPermission gives access. In every other case the caller gets true synchronously.
        val showSdDialog = hasSamePath && !hasSdPermission

        if (showSdDialog) {
            runOnUiThread {
                showSdPermissionDialog(path)
            }
        }

        if (showSdDialog) {
            // The callback stays parked until onActivityResult invokes it once and clears it. A
            // later call replaces it.
            pendingCallback = onResult
        } else {
            onResult(true)
        }
    }

    fun showSdPermissionDialog(path: String) {
        if (isDestroyed || isFinishing) return

        // This is a mutable flag shared by reference. OpenTreeClickListener sets it to true on
        // confirm, and the same object goes to the dismiss handler.
        val hasConfirm = Ref.BooleanRef()
        dialog = SdPermissionDialog.Factory.create(this, OpenTreeClickListener(
            hasConfirm, this, path
        ))

        dialog?.setOnDismissListener(
            OnDismissHandler(
                hasConfirm
            )
        )
        dialog?.show()
        onSdDialogShown()
    }

    abstract fun prepareSdPicker()

    abstract fun onSdAccessGranted()

    abstract fun onSdDialogShown()


    companion object {
        var pendingCallback: ((Boolean) -> Unit)? = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Volume id (XXXX-XXXX) taken from the pending path; the picked tree has to contain it
        var xPath = ""
        try {
            // For "/storage/ABCD-1234/x", indices 9 to 17 give "ABCD-1234". A path shorter than 18
            // characters throws here, which leaves xPath empty.
            xPath = pendingPath.substring(9, 18)
        } catch (ignored: Exception) {

        }
        val pattern = Pattern.compile("^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$")

        if (requestCode == treeRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                // Operator precedence makes this "empty or not an id, or (an id and contained in
                // the returned URI)". The tree is checked against the volume only when a
                // well-formed id was extracted.
                val isRight =
                    xPath.isEmpty() || !pattern.matcher(xPath).matches() || pattern.matcher(
                        xPath
                    ).matches() && data.dataString!!.contains(
                        xPath
                    )
                // The picked tree is saved and its read/write grant is made persistable, so a
                // later checkSdPermission finds it valid. The callback is resolved before the
                // subclass hook runs.
                if (sdStorage.isTreeUri(data.data!!) && isRight) {
                    data.data?.let {
                        val uriString = it.toString()
                        sdStorage.saveTreeUri(uriString)
                        applicationContext.contentResolver.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                    pendingCallback?.invoke(true)
                    pendingCallback = null
                    onSdAccessGranted()
                } else {
                    // On a wrong tree, the toast shows and the picker reopens with the same
                    // request code. The callback stays pending across the retry.
                    Toast.makeText(
                        this,
                        R.string.str0228,
                        Toast.LENGTH_SHORT
                    ).show()
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                        requestCode
                    )
                }
            } else {
                // Cancel, or a result with no URI, resolves the parked callback as false.
                pendingCallback?.invoke(false)
                pendingCallback = null
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The dialog is relaid out only while it is showing.
        dialog?.takeIf { it.isShowing }?.updateLayout()
    }
}
