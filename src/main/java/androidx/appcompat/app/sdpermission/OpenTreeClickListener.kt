/*
 * Handles the dialog's confirm. It marks the shared flag, lets the activity prepare, and opens the
 * document-tree picker with pendingPath set, so the result can be checked against that volume.
 */
package androidx.appcompat.app.sdpermission

import android.content.Intent
import kotlin.jvm.internal.Ref

class OpenTreeClickListener(
    private var hasConfirm: Ref.BooleanRef,
    private var activity: BaseSdPermissionActivity2,
    private var path: String
) : SdPermissionDialog.OnConfirmListener {

    override fun onClick() {
        hasConfirm.element = true
        activity.prepareSdPicker()

        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true)

        if (intent.resolveActivity(activity.packageManager) == null) {
            intent.type = "*/*"
        }

        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.pendingPath = path
            activity.startActivityForResult(intent, activity.treeRequestCode)
        }
    }
}
