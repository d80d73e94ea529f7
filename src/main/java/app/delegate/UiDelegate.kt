package app.delegate

import android.content.Context
import app.util.ToastUtils

/** Shows the app's messages. */
class UiDelegate {
    fun showToast(context: Context, message: String) = ToastUtils.show(context, message, null)
}
