package androidx.appcompat.app.sdpermission

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

/** The SD card dialog closed without the person going on to pick the card: the waiting job gets false. */
class OnDismissHandler(private val hasConfirm: Ref.BooleanRef) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        if (!hasConfirm.element) {
            BaseSdPermissionActivity2.pendingCallback?.invoke(false)
            BaseSdPermissionActivity2.pendingCallback = null
        }
    }
}
