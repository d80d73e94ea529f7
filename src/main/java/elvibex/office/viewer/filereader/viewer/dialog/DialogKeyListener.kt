package elvibex.office.viewer.filereader.viewer.dialog

import android.content.DialogInterface
import android.view.KeyEvent

/** Back on the loading dialog gives up the loading: the dialog's close listener closes the viewer. */
class DialogKeyListener(val dialog: LoadingDialog) : DialogInterface.OnKeyListener {
    override fun onKey(d: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) return keyCode == KeyEvent.KEYCODE_BACK
        dialog.dismissAllowingStateLoss()
        dialog.closeListener?.onClose()
        return true
    }
}
