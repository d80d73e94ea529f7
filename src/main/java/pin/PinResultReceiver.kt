package pin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import elvibex.office.viewer.filereader.shortcut.ShortcutHelper

/** The launcher's answer to a pin request: the shortcut was pinned. */
class PinResultReceiver(private val helper: ShortcutHelper) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        helper.pinResult = true
    }
}
