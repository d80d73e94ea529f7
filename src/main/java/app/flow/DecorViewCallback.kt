package app.flow

import android.view.View
import com.google.android.spw.system.j_2

/**
 * An obfuscator-merged name: another version's find bar of the office viewer (app/flow/InputWatcher 0 shows its
 * [clearButton] while there is text, hides its error, and clears the marks of its [client] when the text is emptied);
 * nothing here makes one.
 */
open class DecorViewCallback {
    @JvmField var clearButton: View? = null
    @JvmField var errorView: View? = null
    var client: j_2? = null

    fun showError(show: Boolean) {
        errorView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
