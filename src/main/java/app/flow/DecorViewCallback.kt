package app.flow

import android.view.View
import android.widget.Toast
import com.google.android.spw.system.j_2

/**
 * An obfuscator-merged name: another version's find bar of the office viewer (app/flow/InputWatcher 0 shows its
 * [clearButton] while there is text, hides its error, and clears the marks of its [client] when the text is emptied;
 * app/flow/ActionClickListener 0 runs its job on the [client] through its [overlay], `CallbackAdapter` hides its
 * [loadingView] at the end and tells a failure); nothing here makes one.
 */
open class DecorViewCallback {
    @JvmField var clearButton: View? = null
    @JvmField var errorView: View? = null
    @JvmField var loadingView: View? = null
    @JvmField var overlay: ImageOverlay? = null
    var client: j_2? = null

    /** The hit picked in the find bar (app/flow/IndexRunnable 0); its job can't be read further: none here. */
    fun select(index: Int) {}

    fun showError(show: Boolean) {
        errorView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLoading(loading: Boolean) {
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun showToast(callback: DecorViewCallback, text: Int) {
            val view = callback.clearButton ?: return
            Toast.makeText(view.context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
