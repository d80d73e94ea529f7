package click

import android.view.View

/** A tap held back until later (`app/dispatch/SwitchTask` 5 performs it once); nothing here holds one back. */
class PendingClick(val view: View) {
    var pending = false
}
