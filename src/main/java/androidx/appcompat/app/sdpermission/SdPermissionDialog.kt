package androidx.appcompat.app.sdpermission

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import elvibex.office.viewer.filereader.R

/** Asks the person to pick the SD card's root so that the app may change files on it. */
class SdPermissionDialog(activity: Activity, val listener: OnConfirmListener) : Dialog(activity) {

    interface OnConfirmListener {
        fun onClick()
    }

    init {
        setContentView(R.layout.dialog_sd_permission)
        findViewById<android.view.View>(R.id.tv_confirm).setOnClickListener {
            listener.onClick()
            dismiss()
        }
        findViewById<android.view.View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        updateLayout()
    }

    /** Fits the dialog to the screen's width again (after a rotation). */
    fun updateLayout() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object Factory {
        fun create(activity: Activity, listener: OnConfirmListener) = SdPermissionDialog(activity, listener)
    }
}
