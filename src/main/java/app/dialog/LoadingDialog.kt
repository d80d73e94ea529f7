/*
 * A loading dialog with a transparent style that spans the screen width, can block cancelling, and
 * swallows any exception thrown while it is shown or dismissed.
 */
package app.dialog

import elvibex.office.viewer.filereader.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.ui.handlers.ActionHandler2
import click.ClickUtils

class LoadingDialog(
  context: Context,
  val cancelable: Boolean
) : Dialog(context, R.style.TransparentDialog) {

  var messageView: AppCompatTextView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // A non-cancelable dialog ignores both back presses and touches outside it; a cancelable one
    // keeps the Dialog defaults.
    if (!cancelable) {
      setCancelable(false)
      setCanceledOnTouchOutside(false)
    }

    setContentView(R.layout.dialog_loading)

    // The cancel text is optional in the layout; if the view is missing it simply gets no click
    // handler.
    findViewById<View?>(R.id.cancelText)?.let { ClickUtils.setClickListener(ActionHandler2(12, this), it) }

    // Stays null until onCreate has run.
    messageView = findViewById<AppCompatTextView?>(R.id.text)

    window?.attributes?.apply {
      width = ViewGroup.LayoutParams.MATCH_PARENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  /**
   * Any exception from the platform call is printed instead of reaching the caller; dismiss below
   * does the same.
   */
  override fun show() {
    try {
      super.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun dismiss() {
    try {
      super.dismiss()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
